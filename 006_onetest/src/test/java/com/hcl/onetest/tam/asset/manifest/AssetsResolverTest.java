package com.hcl.onetest.tam.asset.manifest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssetsResolverTest {

    @Test
    void assetIdIsReadFromTheManifestOfAParentDirectory(@TempDir Path dir) throws IOException {
        Files.writeString(dir.resolve("ASSETS.MF"), "tests/login.script=asset-42\n");
        final Path script = Files.createDirectories(dir.resolve("tests")).resolve("login.script");
        Files.writeString(script, "content");
        final Path other = Files.writeString(dir.resolve("tests/other.script"), "content");

        assertEquals("asset-42", AssetsResolver.getAssetId(script.toString()));
        assertNull(AssetsResolver.getAssetId(other.toString()));
    }
}
