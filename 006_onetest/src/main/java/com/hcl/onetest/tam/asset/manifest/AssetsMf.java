package com.hcl.onetest.tam.asset.manifest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents the list of assets defined by an ASSETS.MF manifest file.
 */
@RequiredArgsConstructor
@Slf4j
public class AssetsMf {

  /**
   * Loads the given manifest file.
   *
   * @param manifest the manifest file from which to load mappings.
   * @return the loaded assets mapping, which may be empty.
   * @throws IOException if an I/O error occurs while reading the manifest file.
   */
  public static AssetsMf load(Path manifest) throws IOException {

    // Keys become relative Paths so lookups match the Path built by the resolver, e.g. "dir/a.txt"
    // maps through Paths.get.
    Map<Path, String> ret = new HashMap<>();

    log.debug("Processing manifest {}", manifest);

    Properties properties = new Properties();
    // The file is read as UTF-8 through a Reader, not Properties' default ISO-8859-1 byte loading,
    // so non-Latin paths and IDs survive.
    try (InputStream inputStream = new FileInputStream(manifest.toFile());
         InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)
    ) {
      properties.load(reader);
    }

    properties.stringPropertyNames().forEach(key -> {
      log.trace("Processing key {} - {}", key, properties.getProperty(key));
      // Each key appears once in Properties, so no two entries share a path; two paths may still
      // share an ID.
      ret.put(Paths.get(key), properties.getProperty(key));
    });

    // The base is made absolute here, unlike in empty(); getParent() returns null for a bare file
    // name and would then throw.
    return new AssetsMf(manifest.getParent().toAbsolutePath(), ret);
  }

  /**
   * Creates an empty assets mapping from asset path to its ID which maps nothing.
   *
   * @param manifest the manifest file whose directory is used as base.
   * @return a new mapping between asset paths to their IDs.
   */
  public static AssetsMf empty(Path manifest) {
    // Used when loading fails so the manifest is cached as mapping nothing and not re-read each
    // time.
    return new AssetsMf(manifest.getParent(), Collections.emptyMap());
  }

  /**
   * The base directory to which all managed assets paths are relative. This is usually
   * the directory in which the manifest file is found.
   */
  private final Path base;

  /**
   * The mapping between managed assets paths to their IDs.
   */
  private final Map<Path, String> entries;

  /**
   * Retrieves the ID of the asset to which the given path points to.
   *
   * @param localPath the path of the asset, relative to the base directory.
   * @return the asset's ID, or {@code null} if the path is not part of this assets map.
   */
  public @Nullable String getId(Path localPath) {
    return entries.get(localPath);
  }

  /**
   * Retrieves the relative path of the asset to which the given ID points to.
   *
   * @return the relative path of the asset, or {@code null} if the ID is not part of this assets map.
   */
  public @Nullable Path getRelativePath(String id) {
    // Reverse lookup scans all entries; with duplicate IDs findAny may return any matching path.
    return entries
      .entrySet()
      .stream()
      .filter(e -> id.equals(e.getValue()))
      .map(Map.Entry::getKey)
      .findAny()
      .orElse(null);
  }

  /**
   * Retrieves the local path of the asset to which the given ID points to, resolved
   * against the base directory.
   *
   * @return the local path of the asset, or {@code null} if the ID is not part of this assets map.
   */
  public @Nullable Path getAbsolutePath(String id) {

    Path relativePath = getRelativePath(id);

    if (relativePath == null)
      return null;

    // E.g. base /proj and relative dir/a.txt give /proj/dir/a.txt.
    return base
      .resolve(relativePath);
  }

}
