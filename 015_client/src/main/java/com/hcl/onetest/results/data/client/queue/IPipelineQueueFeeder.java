/*
 * Callbacks PipelineQueue uses to size buffered data, send one chunk and report a fatal error.
 */
package com.hcl.onetest.results.data.client.queue;

public interface IPipelineQueueFeeder {
	
	long getPendingDataOverhead();
	
	boolean write();
	
	void fatalProblem(Throwable t);
	
}
