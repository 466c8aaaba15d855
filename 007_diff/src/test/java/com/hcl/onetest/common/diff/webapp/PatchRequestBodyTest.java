package com.hcl.onetest.common.diff.webapp;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.hcl.onetest.common.diff.PatchFormats;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.model.FilePatch;
import com.hcl.onetest.common.diff.model.MemoryPatch;
import com.hcl.onetest.common.diff.model.Patch;
import com.hcl.onetest.common.diff.spring.PatchApplicationService;
import com.hcl.onetest.common.diff.spring.PatchMessageConverter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/** A small host application that gets the diff library only through its auto-configuration. */
@SpringBootTest
@AutoConfigureMockMvc
class PatchRequestBodyTest {
  static final byte[] SOURCE = "one\ntwo\nthree\n".getBytes(StandardCharsets.UTF_8);
  static final byte[] TARGET = "one\n2\nthree\nfour\n".getBytes(StandardCharsets.UTF_8);

  @SpringBootApplication
  @RestController
  static class HostApp {
    @Autowired
    PatchApplicationService patches;

    @PostMapping("/apply")
    byte[] apply(@RequestBody Patch patch) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      patches.apply(patch, RandomAccessInput.from(SOURCE), out);
      return out.toByteArray();
    }

    @PostMapping("/apply-memory")
    byte[] applyMemory(@RequestBody MemoryPatch patch) throws Exception {
      return apply(patch);
    }

    @PostMapping("/apply-file")
    byte[] applyFile(@RequestBody FilePatch patch) throws Exception {
      return apply(patch);
    }
  }

  @Autowired
  MockMvc mvc;

  @Autowired
  RequestMappingHandlerAdapter adapter;

  @ParameterizedTest
  @EnumSource(names = {"BSDIFF", "UNIFIED_DIFF"})
  void patchBodyReachesTheControllerAsPatch(PatchFormats format) throws Exception {
    assertInstanceOf(PatchMessageConverter.class, adapter.getMessageConverters().get(0));

    Patch patch = format.creator().create(SOURCE, TARGET);
    mvc.perform(post("/apply").contentType(patch.contentType()).content(patch.getInputStream().readAllBytes()))
        .andExpect(status().isOk())
        .andExpect(content().bytes(TARGET));
  }

  @ParameterizedTest
  @ValueSource(strings = {"/apply-memory", "/apply-file"})
  void patchBodyBindsToTheRequestedPatchClass(String path) throws Exception {
    Patch patch = PatchFormats.BSDIFF.creator().create(SOURCE, TARGET);
    mvc.perform(post(path).contentType(patch.contentType()).content(patch.getInputStream().readAllBytes()))
        .andExpect(status().isOk())
        .andExpect(content().bytes(TARGET));
  }
}
