/*
 * Binds the send loop to a dedicated thread named cisterna-send. start launches it once.
 * requestFlush throws DeadPipelineException whenever that thread is not alive, both before start
 * and after the loop ends. completeAndWait requests completion and blocks until the loop exits.
 */
package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.http.factory.BufferConfiguration;
import com.hcl.onetest.results.log.http.factory.SendConfiguration;

public class PipelineQueueThread extends PipelineQueue {

    /**
     * Created with this as its Runnable, so it runs the inherited run loop.
     */
    protected final Thread thread = new Thread(this, "cisterna-send");

    public PipelineQueueThread(IPipelineQueueFeeder feeder,
                               BufferConfiguration bufferConfig,
                               SendConfiguration sendConfig) {
        super(feeder, bufferConfig, sendConfig);
    }

    @Override
    public void requestFlush() {
        if (!isAlive()) {
            throw new DeadPipelineException();
        }
        super.requestFlush();
    }

    public void start() {
        thread.start();
    }

    public void completeAndWait() throws InterruptedException {
        super.complete();
        // Returns only after run exits, either after a final empty chunk or after a fatal error.
        thread.join();
    }

    public boolean isAlive() {
        return thread.isAlive();
    }

    public static class DeadPipelineException extends RuntimeException {
        private static final long serialVersionUID = 6666815124440821392L;
    }
}
