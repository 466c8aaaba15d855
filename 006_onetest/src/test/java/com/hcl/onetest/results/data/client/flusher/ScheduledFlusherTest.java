package com.hcl.onetest.results.data.client.flusher;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.hcl.onetest.results.log.write.IFlushableCloseable;

class ScheduledFlusherTest {

    @Test
    void interruptedFlusherKeepsItsScheduleAndCloses() throws InterruptedException {
        final AtomicInteger flushes = new AtomicInteger();
        final ScheduledFlusher flusher = new ScheduledFlusher(new IFlushableCloseable() {
            @Override
            public void flush() {
                flushes.incrementAndGet();
            }
        }, 100, -1, "interrupted-flusher");
        Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("interrupted-flusher"))
                .findFirst().orElseThrow().interrupt();
        Thread.sleep(250);
        assertTimeoutPreemptively(Duration.ofSeconds(2), flusher::close);
        assertTrue(flushes.get() >= 2, "flushes: " + flushes.get());
    }
}
