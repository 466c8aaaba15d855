/*
 * Sink that does nothing: stats calls are ignored, every term gets the id "_", and every id maps
 * back to one shared handle. The log is IDistributedLog.NULL and the root handle is null.
 */
package com.hcl.onetest.results.data.client.scopeable;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.Nullable;

class VoidShareableDataSink implements IShareableDataSink {
	
	/**
	 * One instance serves every id and partition, so getTermHandle never allocates.
	 */
	private static final ITermHandle TERM = new ITermHandle() {};
	
	@Override
	public void registerStatsOwner(String scopeKey, PaceTimeReference timeRef, boolean stepped) {}
	
	@Override
	public void writeStats(@Nullable String scopeKey, Consumer<IRawStatsOutput<StatValue>> w) {}
	
	@Override
	public String getId(ITermHandle handle) {
		return "_";
	}
	
	@Override
	public ITermHandle getTermHandle(String id, IPartitionHandle partition) {
		return TERM;
	}
	
	@Override
	public IDistributedLog getSharedLog() {
		return IDistributedLog.NULL;
	}
	
	@Override
	public IActivityHandle getRootHandle(@Nullable String agentId) {
		// ScopeableDataSink.scoped passes this null straight into the scoped log it builds.
		return null;
	}
	
}
