package com.bravoria.test.ft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.ibm.rational.test.lt.arm.ArmInfo;

/**
 * The ARM (Application Response Measurement) transactions of a script run: the script itself (top
 * level), each action on a test object or application, and the user's timers. Measuring is on
 * when the install folder's RFTArmEnable.config says "Arm Enable :true" (written by -armenable).
 */
public class ArmManage {
	static final String CONFIG_FILE = "RFTArmEnable.config";

	private static final ArmManage INSTANCE = new ArmManage();

	/** The names of the top-level windows whose transactions are open. */
	public Vector<String> topLevelStack = new Vector<String>();
	/** The open user timers by name. */
	public Hashtable<String, Object> userTimer = new Hashtable<String, Object>();

	private boolean armEnabled = false;
	private final Stack<ArmInfo> stack = new Stack<ArmInfo>();
	private ArmInfo curAction = null;
	private final ArrayList<String> timerTransactions = new ArrayList<String>();

	public ArmManage() {}

	public static ArmManage getInstance() {
		return INSTANCE;
	}

	/** Whether the install folder's configuration turns measuring on. */
	public boolean getArmEnabled() {
		File config = new File(JavaSystemUtilities.getInstallDir(), CONFIG_FILE);
		try {
			return config.isFile() && new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).trim().equalsIgnoreCase("Arm Enable :true");
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void setArmEnabled(boolean enabled) {
		armEnabled = enabled;
	}

	public synchronized boolean armActive() {
		return armEnabled;
	}

	/** The innermost open transaction, or null. */
	public synchronized ArmInfo getArmInfo() {
		return stack.isEmpty() ? null : stack.peek();
	}

	public synchronized void setArmInfo(ArmInfo info) {
		if (info != null)
			stack.push(info);
	}

	public synchronized ArmInfo popArmInfo() {
		return stack.isEmpty() ? null : stack.pop();
	}

	public synchronized ArmInfo getCurAction() {
		return curAction;
	}

	public synchronized void SetCurAction(ArmInfo action) {
		curAction = action;
	}

	private static ArmInfo start(ArmInfo parent, String[] names, String[] values, String transName) {
		ArmInfo info = new ArmInfo(transName, parent);
		info.setProperties(names, values);
		return info.start();
	}

	/** Starts the script's own transaction. */
	public synchronized void sendTopArmInfoStart(ArmInfo parent, String[] names, String[] values, String transName) {
		stack.push(start(parent, names, values, transName));
	}

	/** Stops the innermost top-level transaction with the status (0 good, 1 aborted, 2 failed). */
	public synchronized void sendTopArmInfoStop(int status) {
		ArmInfo top = popArmInfo();
		if (top != null)
			top.stop(status);
	}

	/** Starts the transaction of one action. */
	public synchronized void sendActionArmInfoStart(ArmInfo parent, String[] names, String[] values, String transName) {
		curAction = start(parent, names, values, transName);
	}

	public synchronized void sendActionArmInfoStop(int status) {
		if (curAction != null) {
			curAction.stop(status);
			curAction = null;
		}
	}

	/** Names the application of the current action. */
	public synchronized void setApplicationName(String name) {
		if (curAction != null)
			curAction.setApplicationName(name);
	}

	public synchronized void startUserArmTransaction(String timerName) {
		userTimer.put(timerName, start(getArmInfo(), null, null, timerName));
		if (!timerTransactions.contains(timerName))
			timerTransactions.add(timerName);
	}

	public synchronized void stopUserArmTransaction(String timerName) {
		sendUserTimerArmInfoStop(timerName);
	}

	public synchronized void sendUserTimerArmInfoStop(String timerName) {
		Object timer = userTimer.remove(timerName);
		if (timer instanceof ArmInfo)
			((ArmInfo) timer).stop(ArmInfo.STATUS_GOOD);
		timerTransactions.remove(timerName);
	}

	/** The names of the open user timers. */
	public synchronized ArrayList<String> getTimerTrasactions() {
		return timerTransactions;
	}

	/** Stops nothing and forgets every open transaction. */
	public synchronized void clear() {
		stack.clear();
		curAction = null;
		topLevelStack.clear();
		userTimer.clear();
		timerTransactions.clear();
	}
}
