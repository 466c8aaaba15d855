package com.hcl.onetest.results.log.queue;

public interface IPipelineQueueFeeder {

    /**
     * @return Size in bytes of the pending data.
     */
    long getPendingDataOverhead();

    /**
     * Expected to return the result of the sender's sendChunk; false means no more data.
     */
    boolean write(IChunkSender writer);

    /**
     * Called from the sending thread when it stops on any Throwable.
     */
    void fatalProblem(Throwable t);
}
