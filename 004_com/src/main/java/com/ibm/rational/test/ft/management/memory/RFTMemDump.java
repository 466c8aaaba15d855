package com.ibm.rational.test.ft.management.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

import com.bravoria.test.ft.util.FtDebug;

/**
 * Traces the memory use of the JVM: started once per test context, it writes the heap use to the
 * "memdump" trace at a fixed interval (rational.test.ft.memdump.interval, seconds; 0 = off).
 */
public class RFTMemDump {
	private static final RFTMemDump INSTANCE = new RFTMemDump();
	private static final FtDebug debug = new FtDebug("memdump");
	private Thread thread = null;

	public RFTMemDump() {}

	public static RFTMemDump getInstance() {
		return INSTANCE;
	}

	public synchronized void startDump() {
		final long interval = Long.getLong("rational.test.ft.memdump.interval", 0L);
		if (thread != null || interval <= 0)
			return;
		thread = new Thread("RFTMemDump") {
			public void run() {
				while (true) {
					MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
					debug.audit("heap used=" + heap.getUsed() + " committed=" + heap.getCommitted() + " max=" + heap.getMax());
					try {
						Thread.sleep(interval * 1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
