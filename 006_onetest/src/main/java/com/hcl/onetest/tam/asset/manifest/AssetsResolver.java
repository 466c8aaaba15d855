package com.hcl.onetest.tam.asset.manifest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Resolution of local asset paths to IDs of asset entities.
 * <p>
 * Paths are resolved using the ASSETS.MF manifest files present in the parent
 * directories of these assets.
 * <p>
 * If no resolution can be established, the {@code null} ID is returned.
 */
@UtilityClass
@Slf4j
public class AssetsResolver {

  /**
   * The name of the file that contains the resolution mapping.
   */
  private static final String MANIFEST_NAME = "ASSETS.MF";

  /**
   * All ASSETS.MF manifests loaded so far, to be used for successive path resolutions.
   */
  private static final Map<Path, AssetsMf> MANIFEST_MAP = Collections.synchronizedMap(new WeakHashMap<>());

  /**
   * Retrieves the asset ID of the asset that is pointed to by the local path, or, if
   * not found, {@code null}.
   * <p>
   * If the path points to something that does not exist on the filesystem, then
   * {@code null} is returned.
   *
   * @param localPath the path of the asset whose ID is to be resolved.
   * @return the asset ID if known, or {@code null}.
   */
  public static @Nullable String getAssetId(String localPath) {

    log.trace("Looking up asset ID for local path {}", localPath);

    // Don't resolve assets that might not exist.
    Path path = Paths.get(localPath);
    // A missing file yields null before any manifest is read, even if a manifest lists the path.
    if (!Files.exists(path)) {
      log.warn("Not resolving asset path {} because the file does not exist", localPath);
      return null;
    }

    // Walk up the tree and find the manifest to resolve the asset.

    Path current = path.getParent();
    // A bare file name has no parent, so the absolute form supplies the starting directory.
    if (current == null)
      current = path.toAbsolutePath().getParent();
    Path relativePath = path.getFileName();

    // Stops once the accumulated relative path becomes "..", which happens when the walk passes
    // through a ".." segment.
    while (!("..").equals(relativePath.toString())) {

      Path manifest = current.resolve(MANIFEST_NAME);
      if (Files.exists(manifest)) {

        String id = findAssetId(relativePath, manifest);
        log.debug("Resolved asset path {} to ID {}", localPath, id);
        // The first manifest with a match wins; deeper manifests take priority over those in
        // ancestor directories.
        if (id != null)
          return id;
        log.debug("No ID found for asset {} in manifest {}", localPath, manifest);
      }

      // Prepends the directory name, e.g. a.txt under /p/dir becomes dir/a.txt before /p is
      // checked.
      relativePath = current
        .getFileName()
        .resolve(relativePath);

      current = current.getParent();

      // Ends at the filesystem root, whose name count is zero, so the root directory itself is
      // never searched for a manifest.
      if (current == null || current.getNameCount() <= 0)
        break;
    }

    log.warn("Not resolving asset path {} because it was not found in any manifest file with name {}", localPath, MANIFEST_NAME);
    return null;
  }

  /**
   * Returns the asset ID of the relative asset file path if it exists in the given
   * manifest, or {@code null} otherwise.
   *
   * @param relativePath the relative file path.
   * @param manifest     the manifest file to look the path up in.
   * @return the resolved ID of the asset, or {@code null}.
   */
  private static @Nullable String findAssetId(Path relativePath, Path manifest) {
    log.trace("Looking up asset ID for relative path {} in manifest {}", relativePath, manifest);
    return getAssetsMf(manifest)
      .getId(relativePath);
  }

  private static AssetsMf getAssetsMf(Path manifest) {

    // The cache is a synchronized WeakHashMap, so concurrent callers may load the same manifest
    // twice but cannot corrupt the map.
    AssetsMf ret = MANIFEST_MAP.get(manifest);

    if (ret == null) {
      try {
        ret = AssetsMf.load(manifest);
      }
      catch (IOException e) {
        log.error("Unable to load manifest file {}", manifest, e);
        // Caching the empty mapping means an unreadable manifest stays unreadable until its key is
        // collected.
        ret = AssetsMf.empty(manifest);
      }
      MANIFEST_MAP.put(manifest, ret);
    }

    return ret;
  }
}
