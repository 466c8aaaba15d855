package com.hcl.onetest.results.log.fluent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.fluent.annotations.LogActivity;
import com.hcl.onetest.results.log.fluent.annotations.LogEndEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogEvent;
import com.hcl.onetest.results.log.fluent.annotations.LogProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.lib.LogClient;

class FluentLogTest {

    @LogActivity
    public interface Job {
        @LogEvent
        void progress(@LogProperty int percent);

        @LogEndEvent
        void done(@LogProperty String outcome);
    }

    @LogSchema(namespace = "test.fluent", version = 1, revision = 0)
    public interface JobSchema {
        Job startJob(Job parent, @LogProperty String name);
    }

    @LogSchema(namespace = "test.fluent.bad", version = 1, revision = 0)
    public interface NoActivityParameterSchema {
        Job startJob(@LogProperty String name);
    }

    @Test
    void activitiesPropertiesAndEventsReachTheSink(@TempDir Path dir) throws IOException {
        final Path trace = dir.resolve("trace.log");
        final IClientLog client = LogClient.withConfiguration("trace:" + trace).createLog();
        long[] clock = {100};
        final JobSchema logger = FluentLog.from(JobSchema.class).newLogger(client, () -> clock[0]++);

        final Job job = logger.startJob(null, "build");
        job.progress(50);
        job.done("ok");
        client.close();

        final String text = Files.readString(trace);
        final int start = text.indexOf("100[null: test.fluent:1.0/Job::startJob] {}\n  -> test.fluent:1.0/Job#0 {name=build}");
        final int progress = text.indexOf("101[test.fluent:1.0/Job#0: test.fluent:1.0/Job::progress] {percent=50}");
        final int done = text.indexOf("102[test.fluent:1.0/Job#0: test.fluent:1.0/Job::done] {outcome=ok}");
        assertTrue(start >= 0 && progress > start && done > progress, text);
    }

    @Test
    void activityProxyAnswersObjectMethods() {
        final IClientLog client = LogClient.withConfiguration("trace:").createLog();
        final Job job = FluentLog.from(JobSchema.class).newLogger(client).startJob(null, "build");
        assertTrue(job.equals(job));
        assertEquals(System.identityHashCode(job), job.hashCode());
        assertTrue(job.toString().contains("@"));
        client.close();
    }

    @Test
    void schemaMethodWithoutActivityParameterIsRefused() {
        final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> FluentLog.from(NoActivityParameterSchema.class));
        assertTrue(e.getMessage().contains("missing activity parameter"), e.getMessage());
    }
}
