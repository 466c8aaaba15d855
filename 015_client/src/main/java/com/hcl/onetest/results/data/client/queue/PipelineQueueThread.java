/*
 * Gives PipelineQueue its own sender thread: start launches run, and completeAndWait requests
 * completion and blocks until the loop exits. requestFlush throws DeadPipelineException whenever
 * the thread is not alive, including before start.
 */
package com.hcl.onetest.results.data.client.queue;

import com.hcl.onetest.results.data.client.http.factory.BufferConfiguration;

public class PipelineQueueThread extends PipelineQueue {
	
	protected final Thread thread = new Thread(this, "cisterna-send");
	
	public PipelineQueueThread(IPipelineQueueFeeder feeder, BufferConfiguration bufferConfig) {
		super(feeder, bufferConfig);
	}
	
	@Override
	public void requestFlush() {
		if (!this.isAlive())
			throw new DeadPipelineException();
		super.requestFlush();
	}
	
	public void start() {
		this.thread.start();
	}
	
	public void completeAndWait() throws InterruptedException {
		super.complete();
		this.thread.join();
	}
	
	public boolean isAlive() {
		return this.thread.isAlive();
	}
	
	public static class DeadPipelineException extends RuntimeException {
		private static final long serialVersionUID = 6666815124440821392L;
	}
	
}
