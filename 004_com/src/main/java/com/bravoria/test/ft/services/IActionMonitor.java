package com.bravoria.test.ft.services;

/**
 * The IActionMonitor interface allows user the ability to reflect the status of processing on a progress bar.
 * This interface presents a unified set of progress monitoring APIs.
 * Users can use this reference to indicate progress in a block of code, which may cause the progress dialog to appear
 * (if it is not visible) or may disappear (upon completion).
 */
public interface IActionMonitor {
	
	/** Indicates a low amount of detail */
	public static final int LOW = 1;
	/** Indicates a medium amount of detail */
	public static final int MEDIUM = 2;
	/** Indicates a high amount of detail */
	public static final int HIGH = 3;

	/** No detail */ 
	public static final int NO_DETAIL = 0; // no data displayed
	/** Only display top level info */
	public static final int ACTION_DETAIL = 1; // operation complete only
	/** Display less verbose info */
	public static final int HIGHLEVEL_DETAIL = 2; // most items, but not complete sub-tasks
	/** Display every action and sub-action */
	public static final int VERBOSE_DETAIL = 3; // everything


	/**
	 * Returns the configured detail level for monitoring
	 * 
	 * @return the detail level
	 */
	public int getDetailLevel();
	
	/**
	 * Adds an action to the log at ACTION_DETAIL detail level
	 * 
	 * @param message
	 */
	public void action(String message);

	/**
	 * Adds an action to the log at HIGHLEVEL_DETAIL detail level
	 * 
	 * @param message
	 */
	public void highLevel(String message);
	
	/**
	 * Adds an action to the log at VERBOSE_DETAIL detail level
	 * 
	 * @param message
	 */
	public void verbose(String message);
	
	
	/**
	 * Checks for a cancel event on the current thread. If a cancel event has occurred, 
	 * checkCancel causes the current thread to terminate by throwing an internal
	 * CancelException.
	 * 
	 * API clients of this method should not attempt to catch the CancelException in any way.
	 */
	public void checkCancel();
	
	/**
	 * Sets the items (remaining) to show in the progress bar.
	 * This provides a detail display mechanism so the percent complete can be displayed. This could be
	 * used on a per item basis.
	 * 
	 * @param iTotalItems
	 * @param detailLevel The detail level for the display.
	 */
	public void setItemCount(int iTotalItems, int detailLevel);

	/**
	 * Allows the message to be changed in the progress monitor's status area. This can be called
	 * throughout a single block of code using the same monitor to update the upper line of the 
	 * progress dialog to reflect what is currently being done in the code block.
	 * 
	 * @param message
	 */
	public void subTask(String message);
	
	/**
	 * Reinitializes the progress monitor for a task of the specified length.
	 * This allows the progress monitor to be used starting fresh without complications of
	 * reinitializing monitors based on the state of the monitor in a particular try/catch/finally
	 * block. For example, run taskA, and taskB separately (catching exceptions), it is 
	 * much simpler to reinitialize this monitor after taskA than to create two separate
	 * default monitors, monitor each item separately, and call done twice.
	 * 
	 * @param message The message to begin the task with
	 * @param length The length the progress bar will traverse
	 */
	public void beginTask(String message, int length);
	
	/**
	 * Notifies completion of the current task. This tells the monitor that a particular
	 * block of code has completed, and should either be restarted from the beginning, and/or
	 * the progress dialog should be closed.
	 * 
	 * e.g. The caller wants to complete, and close the dialog. The caller wants to check to see
	 * if a progress dialog has been cancelled (using isCancelled()) and refresh for 
	 * another item.
	 */
	public void done();
	
	/**
	 * Returns true if the user has chosen to cancel the current progress monitor operation.
	 * This is used to determine if the user has selected the cancel checkbox on the progress
	 * dialog.
	 * 
	 * @return true if the user has clicked the Cancel button on the progress dialog, or false otherwise
	 */
	public boolean isCanceled();
	
	/**
	 * Advances the progress bar by the specfified amount. When work is complete, done() is called
	 * to tell the progress monitor it could be closed.
	 * 
	 * @param workIncrement The increment to advance the progress bar by. This specifically represents
	 *                      the units worked since the last call to worked().
	 */
	public void worked(int workIncrement);
	
}
