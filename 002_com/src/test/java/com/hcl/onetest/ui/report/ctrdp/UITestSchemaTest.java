package com.hcl.onetest.ui.report.ctrdp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.fluent.schema.base.Element;
import com.hcl.onetest.results.log.lib.LogClient;

class UITestSchemaTest {

    @Test
    void scriptIterationAndStepsWithResourcesReachTheSink(@TempDir Path dir) throws IOException {
        final Path trace = dir.resolve("trace.log");
        final IClientLog client = LogClient.withConfiguration("trace:" + trace).createLog();
        final UITestSchema factory = UITestSchema.newFactory(client);

        final Element suite = factory.getParent("suite-1");
        factory.aut(suite, Map.of("name", "calculator"));
        final UIScript script = factory.createUIScript(null, "ui", "agent", "Login", "PASS", "/tests/Login", 1000L);
        final UIIteration iteration = script.createUIIteration("it1", "first", "u1", "iteration", 1000L, 2000L);
        final UIStep step = iteration.createUIStep("click", "click OK", "u2", "step");
        step.setEventState("done");
        client.close();

        final String text = Files.readString(trace);
        assertTrue(text.contains("Register schema: com.hcl.onetest.ui.results.ctrdp:1.14"), text);
        final int aut = text.indexOf("{name=calculator}");
        final int scriptStart = text.indexOf("name=Login");
        final int iterationStart = text.indexOf("name=it1");
        final int stepStart = text.indexOf("name=click");
        final int state = text.indexOf("eventState=done");
        assertTrue(aut >= 0 && scriptStart > aut && iterationStart > scriptStart && stepStart > iterationStart
                && state > stepStart, text);
    }
}
