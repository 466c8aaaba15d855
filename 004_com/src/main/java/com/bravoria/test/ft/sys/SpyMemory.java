// Stands in for the native shared-memory heap ("spy memory") the runtime shares between the
// processes under test: here the memory is this JVM's, and the lock is a JVM-wide reentrant lock.
package com.bravoria.test.ft.sys;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SpyMemory {
	private static final ReentrantLock LOCK = new ReentrantLock();
	private static final ConcurrentHashMap<String, Object> NAMED = new ConcurrentHashMap<String, Object>();
	private static String owner = null;

	public SpyMemory() {}

	/** Takes the exclusive lock; the reason names the holder for tracing. */
	public static void lockEx(String reason) {
		LOCK.lock();
		owner = reason;
	}

	public static void unlockEx() {
		if (LOCK.isHeldByCurrentThread()) {
			if (LOCK.getHoldCount() == 1)
				owner = null;
			LOCK.unlock();
		}
	}

	/** The object stored under a name, or null. */
	public static Object locate(String name) {
		return name == null ? null : NAMED.get(name);
	}

	/** Stores an object under a name (used by the spy containers). */
	static void store(String name, Object value) {
		NAMED.put(name, value);
	}

	/** Releases the object stored under a name or id. */
	public static void free(Object name) {
		if (name != null)
			NAMED.remove(String.valueOf(name));
	}

	public static SpyMemoryStatistics getStats() {
		SpyMemoryStatistics stats = new SpyMemoryStatistics();
		Runtime rt = Runtime.getRuntime();
		stats.numberBytesAllocated = rt.totalMemory() - rt.freeMemory();
		stats.numberUsedBlocks = NAMED.size();
		stats.numberOfActiveHeaps = 1;
		return stats;
	}

	static String getOwner() {
		return owner;
	}
}
