/*
 * Keeps a process-wide record of the process IDs that belong to applications started for start-app
 * infestation, along with the application type from the last new process added with a type.
 * isItTargetProcess checks the set first. Otherwise it climbs the parent chain through
 * OperatingSystem.getppid and adds any descendant it finds, so later checks hit the set directly.
 * Option lookups, a debug dump and a playback-monitor probe round out the helpers. All state is
 * static and stays until clearStartAppProcesses is called.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.util.ServiceBroker;

import java.util.HashSet;
import java.util.Set;

public final class StartAppInfestationUtils {

	/**
	 * Shared by every caller; the set ignores duplicates, which is how addStartAppProcesses
	 * reports whether an ID was new.
	 */
	private static Set<Integer> startAppProcesses = new HashSet<Integer>();
	private static FtDebug debug = new FtDebug("StartAppInfestation");
	private static String applicatinType = "NONE";

	private StartAppInfestationUtils() {
	}

	public static boolean existsProcessId(int processId) {
		return startAppProcesses.contains(processId);
	}

	public static boolean addStartAppProcesses(int processId) {
		return addStartAppProcesses(processId, null);
	}

	/**
	 * The type is recorded only when the ID is new and appType is non-null, so re-adding a known
	 * ID never changes it.
	 */
	public static boolean addStartAppProcesses(int processId, String appType) {
		boolean added = startAppProcesses.add(processId);
		if (added) {
			if (FtDebug.DEBUG) {
				debug.debug("StartApp process ID {0} added successfully.", new Object[] { processId });
			}
			if (appType != null) {
				applicatinType = appType;
			}
			return true;
		}
		return false;
	}

	public static boolean isItTargetProcess(int processId) {
		if (startAppProcesses.contains(processId)) {
			if (FtDebug.DEBUG) {
				debug.debug("{0} is target process", new Object[] { processId });
			}
			return true;
		} else if (isChildProcess(processId)) {
			// Caching the descendant spares a repeat of its ancestor walk next time; the
			// one-argument overload passes a null type, so the recorded application type is left
			// untouched.
			addStartAppProcesses(processId);
			return true;
		}
		return false;
	}

	private static boolean isChildProcess(int processId) {
		int parentPID = OperatingSystem.getppid(processId);
		// The walk ends when getppid yields 0; for example, if the chain for 512 is 300 and then
		// 0, and 300 is in the set, the result is true.
		while (parentPID != 0) {
			if (startAppProcesses.contains(parentPID)) {
				if (FtDebug.DEBUG) {
					debug.debug("Process id {0} is child of {1}", new Object[] { processId, parentPID });
				}
				return true;
			}
			parentPID = OperatingSystem.getppid(parentPID);
		}
		return false;
	}

	public static void clearStartAppProcesses() {
		startAppProcesses.clear();
	}

	public static boolean isStartAppInfestationSelected() {
		return OptionManager.getBoolean("rt.startapp_infestation");
	}

	public static String getStartAppKeyCombination() {
		return OptionManager.getString("rt.startapp_key");
	}

	public static void showAllProcesses() {
		if (FtDebug.DEBUG) {
			debug.debug("List of startApp enabled processes are : {0}", new Object[] { startAppProcesses });
		}
	}

	public static int getTotalStartAppProcesses() {
		return startAppProcesses.size();
	}

	public static String getApplicationType() {
		return applicatinType;
	}

	public static void setApplicationType(String appType) {
		applicatinType = appType;
	}

	/**
	 * Reports only whether an IPlaybackMonitor service is registered with the broker; the monitor
	 * itself is never queried.
	 */
	public static boolean isPlaybackRunning() {
		IPlaybackMonitor pbmon = ((IPlaybackMonitor) ServiceBroker.getServiceBroker()
				.findService(IPlaybackMonitor.class.getName()));
		if (pbmon == null) {
			return false;
		}
		return true;
	}
}
