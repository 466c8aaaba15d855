package com.bravoria.test.ft.cm;

/**
 * Contract with four no-argument methods: startTime, endTime, allowUserToTurnOffClearCase and the
 * boolean isTooSlow.
 */
public interface IClearCaseTimer {
	public void allowUserToTurnOffClearCase();
	public void startTime();
	public void endTime();
	public boolean isTooSlow();
}
