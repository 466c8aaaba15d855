package com.bravoria.test.ft.services;

/**
 * An action monitor that shows nothing and is never canceled: used where an operation reports
 * progress but no one is watching.
 */
public class NullActionMonitor implements IActionMonitor {

	public int getDetailLevel() {
		return NO_DETAIL;
	}

	public void action(String message) {
	}

	public void highLevel(String message) {
	}

	public void verbose(String message) {
	}

	public void checkCancel() {
	}

	public void setItemCount(int iTotalItems, int detailLevel) {
	}

	public void subTask(String message) {
	}

	public void beginTask(String message, int length) {
	}

	public void done() {
	}

	public boolean isCanceled() {
		return false;
	}

	public void worked(int workIncrement) {
	}
}
