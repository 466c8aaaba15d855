/*
 * Wraps another shareable sink and forwards every call to it, flushing it right after each stats
 * registration and each stats write so stats reach the destination at once. The shared log is an
 * AutoFlushableDistributedLog built from the destination's log and the destination itself, and its
 * flushing is decided there. Root handles, term lookups, flush and close pass straight through.
 */
package com.hcl.onetest.results.data.client.scopeable;

import com.hcl.onetest.results.data.client.log.autoflush.AutoFlushableDistributedLog;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.function.Consumer;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

public class AutoFlushableScopeableDataSink implements IShareableDataSink {
	
	private IShareableDataSink destination;
	
	@Getter
	private final IDistributedLog sharedLog;
	
	public AutoFlushableScopeableDataSink(IShareableDataSink dataSink) {
		this.destination = dataSink;
		// getSharedLog is read once here, so this wrapper keeps the log the destination returned
		// at construction.
		this.sharedLog = new AutoFlushableDistributedLog(dataSink.getSharedLog(), dataSink);
	}
	
	@Override
	public IActivityHandle getRootHandle(@Nullable String key) {
		return this.destination.getRootHandle(key);
	}
	
	@Override
	public void registerStatsOwner(String scopeKey, PaceTimeReference timeRef, boolean stepped) {
		this.destination.registerStatsOwner(scopeKey, timeRef, stepped);
		// Every registration thus costs one flush on the destination.
		this.destination.flush();
	}
	
	@Override
	public void writeStats(@Nullable String scopeKey, Consumer<IRawStatsOutput<StatValue>> buffer) {
		this.destination.writeStats(scopeKey, buffer);
		this.destination.flush();
	}
	
	@Override
	public String getId(ITermHandle term) {
		return this.destination.getId(term);
	}
	
	@Override
	public ITermHandle getTermHandle(String id, IPartitionHandle partition) {
		return this.destination.getTermHandle(id, partition);
	}
	
	@Override
	public void flush() {
		this.destination.flush();
	}
	
	@Override
	public void close() {
		this.destination.close();
	}
	
}
