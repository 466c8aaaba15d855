/*
 * Data sink shared by several scoped users: it supplies one distributed log and a root activity
 * handle per agent id, and records stats per agent id through registerStatsOwner and writeStats,
 * besides flush, close and persistent stats output.
 */
package com.hcl.onetest.results.data.client.scopeable;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IPersistentStatsOutput;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.Nullable;

public interface IShareableDataSink extends IFlushableCloseable, IPersistentStatsOutput {
	
	/**
	 * Shared instance that ignores stats and returns placeholder handles.
	 */
	IShareableDataSink VOID = new VoidShareableDataSink();
	
	IDistributedLog getSharedLog();
	
	IActivityHandle getRootHandle(@Nullable String agentId);
	
	void registerStatsOwner(String agentId, PaceTimeReference timeRef, boolean isStepContext);
	
	void writeStats(String agentId, Consumer<IRawStatsOutput<StatValue>> w);
	
}
