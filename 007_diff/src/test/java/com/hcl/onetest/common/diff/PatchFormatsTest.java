package com.hcl.onetest.common.diff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.hcl.onetest.common.diff.model.Patch;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class PatchFormatsTest {
  static final byte[] SOURCE = "alpha\nbeta\ngamma\ndelta\n".getBytes(StandardCharsets.UTF_8);
  static final byte[] TARGET = "alpha\nBETA\ngamma\ndelta\nepsilon\n".getBytes(StandardCharsets.UTF_8);

  @ParameterizedTest
  @EnumSource(PatchFormats.class)
  void patchCreatedFromTwoInputsTurnsTheFirstIntoTheSecond(PatchFormats format) throws Exception {
    Patch patch = format.creator().create(SOURCE, TARGET);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (RandomAccessInput input = RandomAccessInput.from(SOURCE)) {
      format.applier().apply(patch, input, out);
    }
    assertArrayEquals(TARGET, out.toByteArray());
  }
}
