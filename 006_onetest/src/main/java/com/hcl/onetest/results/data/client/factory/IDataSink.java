package com.hcl.onetest.results.data.client.factory;

import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.stats.write.IStatsWriter;

/**
 * Represents a single data sink where execution results can be recorded.
 */
public interface IDataSink extends IFlushableCloseable {

	/**
	 * Sink that discards everything, returning the null log and null stats writer; usable where
	 * results need not be recorded.
	 */
	IDataSink VOID = new IDataSink() {

		@Override
		public IStatsWriter getStatsWriter() {
			return IStatsWriter.NULL;
		}

		@Override
		public ILog getLog() {
			return ILog.NULL;
		}

	};

	ILog getLog();

	IStatsWriter getStatsWriter();

}
