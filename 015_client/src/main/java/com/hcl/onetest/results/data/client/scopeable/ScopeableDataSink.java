/*
 * Hands out scoped IDataSink views over one shared sink and closes that sink when the last view is
 * closed. Each scoped call builds a view whose log is rooted at the shared sink's root handle for
 * the given type and whose stats use that type as scope key, then registers the view as a user.
 * Closing a view removes it, and once no users remain the shared sink is closed and later scoped
 * calls return null. The users set and the closed flag change only under $lock.
 */
package com.hcl.onetest.results.data.client.scopeable;

import com.hcl.onetest.results.data.client.factory.IDataSink;
import com.hcl.onetest.results.data.client.log.scope.ScopedDistributedLog;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IStatsWriter;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.lock.qual.GuardedBy;
import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
public class ScopeableDataSink {
	
	@Getter
	final IShareableDataSink dataSink;
	
	private final Object $lock = new Object[0];
	
	/**
	 * Views are compared by identity, so closing the same view twice removes it only once.
	 */
	private final Set<ScopedDataSink> users = new HashSet<>();
	
	@GuardedBy("$lock")
	private boolean closed;
	
	protected void closedBy(ScopedDataSink user) {
		synchronized ($lock) {
			// Views that are unknown or already closed are ignored, so a repeated close has no
			// effect.
			if (!users.remove(user)) {
				return;
			}
			// The shared sink is closed while $lock is held, so a concurrent scoped call returns
			// null only after close has finished.
			if (users.isEmpty()) {
				closed = true;
				dataSink.close();
			}
		}
	}
	
	public @Nullable IDataSink scoped(@Nullable String type) {
		synchronized ($lock) {
			if (closed) {
				return null;
			}
			
			ScopeableScopedLog scopedLog = new ScopeableScopedLog(dataSink.getSharedLog(), dataSink.getRootHandle(type));
			// A null type becomes the empty scope key for stats, while the root handle is still
			// requested with null.
			ScopeableScopedStatsWriter scopedStatsWriter = new ScopeableScopedStatsWriter(dataSink, type!=null?type:"");
			ScopedDataSink ret = new ScopedDataSink(scopedLog, scopedStatsWriter);
			users.add(ret);
			return ret;
		}
	}
	
	public boolean isClosed() {
		synchronized ($lock) {
			return closed;
		}
	}
	
	@RequiredArgsConstructor
	class ScopedDataSink implements IDataSink {
		
		@Getter
		private final ScopeableScopedLog log;
		@Getter
		private final ScopeableScopedStatsWriter statsWriter;
		
		@Override
		public void flush() {
			dataSink.flush();
		}
		
		@Override
		public void close() {
			closedBy(this);
		}
		
		ScopeableDataSink getScopeableDataSink() {
			return ScopeableDataSink.this;
		}
		
	}
	
	static class ScopeableScopedLog extends ScopedDistributedLog {
		
		public ScopeableScopedLog(IDistributedLog destination, IActivityHandle root) {
			super(destination, root);
		}
		
	}
	
	@RequiredArgsConstructor
	static class ScopeableScopedStatsWriter implements IStatsWriter {
		
		private final IShareableDataSink dataSink;
		
		private final String scopeKey;
		
		@Override
		public void writeStats(Consumer<IRawStatsOutput<StatValue>> w) {
			dataSink.writeStats(scopeKey, w);
		}
		
		@Override
		public String getId(ITermHandle term) {
			return dataSink.getId(term);
		}
		
		@Override
		public ITermHandle getTermHandle(String termId, IPartitionHandle partition) {
			return dataSink.getTermHandle(termId, partition);
		}
		
	}
	
	/**
	 * Returns the owner of a view made by scoped, or null for any other IDataSink.
	 */
	public static @Nullable ScopeableDataSink getScopeableDataSink(IDataSink dataSink) {
		if (dataSink instanceof ScopeableDataSink.ScopedDataSink) {
			return ((ScopedDataSink) dataSink).getScopeableDataSink();
		} else {
			return null;
		}
	}
	
}
