package com.bravoria.test.ft.services;

/** Interface to the playback monitor for IBM Rational Functional Tester.
 *<br>Note when implementing this interface as a test script developer,
 * you will need to make sure that a method will block until it finishes.
 * For example, method <b>pause()</b> and <b>resume()</b> will block at least
 * until the monitor state change to Pause and Run respectively. Implementation
 * of theses methods need to wait for a 3-sec timeout if the play back main thread did not
 * respond timely request to change the monitor stage.<br>Method <b>setDisplayLocked()</b>
 * won't return until it has finished clearing out old data; that is, the watched object,
 * location and description of the thread have been reset.
 */

public interface IPlaybackMonitor
{
	/**Constants for setting line number that specifies no line number.*/
  int LINE_NUM_UNKNOWN = 0;

  /**Constants for specifying current test thread runs to the next statement or reached
   * end of the recording.*/
  int RUNNING = 0;

  /**Constants for specifying that test thread is typing a string.*/
  int TYPING = 1;

  /**Constants for specifying that test thread is starting an application.*/
  int START_APP = 2;

  /**indicate the last value */
  int LAST_STATE = START_APP;

  /** set the name of the script as WINDOW_TITLE for the monitor GUI
    This operation will return immediately. GUI updating is performed asynchronously*/
  public void setScriptName (String name);

  /** set the line number text. The text reflects implementation specific content
      but is generally the line number of the currently executing line of script
      This operation will return immediately. GUI updating is performed asynchronously*/
  public void setScriptLine (int linenumber);

  /**
   * Reset the description text to an empty string.
   */
  public void resetDescription();

  /**
   * Set one of the descriptions (action, location, tree path) according to the
   * header parameter.
   * This operation will return immediately. GUI updating is performed asynchronously
   * @param header The description type. The valid values are:<br>
   * IPlaybackMonitorHeader.Type: The type of the watch object.<br>
   * IPlaybackMonitorHeader.Name: The name of the watch object.<br>
   * IPlaybackMonitorHeader.Subitem: The subitem of the watch object, if any.
   * @param text The textual representation of the object parameter.<br>
   */
  public void setDescription(int header, String text);

  /** return the current status text
      Return null if the last setDescription or resetDescription happen in
      a sequential order so that the text setting is asynchronous with regard
      to the main thread. The result may not reflect what is displayed on GUI
      or a true action.
      <br>The last setDescription(int,String) or resetDescription() will cause this
      method to return null.*/
  public String getDescription();

  /**
   * Locks the monitor display so that new data will not be displayed
   * @param lock  true to lock the monitor display, false otherwise
   */
  public void setDisplayLocked(boolean lock);

  /**
   * Return the value set by setDisplayLocked().
   * @return			true if the display has been locked using setDisplayLocked(true), false otherwise
   */
  public boolean getDisplayLocked();

  /**
   * Set the finding status for appearing in the playback monitor.  This
   * should reflect the results of the Find command.  If true, the text
   * "Finding: " will show before the description.<br>If getPlayer().getState(
   * ) != IMonitor.READY_STATE, the setting will be ignored.
   *@param find true, find or wait command in processing
   */
  public void setFinding( boolean find );

    /**
   * Set the waiting status for appearing in the playback monitor.  This
   * should reflect the results of the Wait command.  If true, the text
   * "Waiting: " will show before the description.<br>If getPlayer().getState(
   * ) != IMonitor.READY_STATE, the setting will be ignored.
   *@param waiting true, find or wait command in processing, false otherwise
   */
  public void setWaiting( boolean waiting );

  /** request a pause in playback - This operation will block at least until
     the monitor state change to PAUSED. If playScript thread is not ready to
     pause, it will wait for 3-sec time out.*/
  public void pause();

  /** request a resume in playback. This operation will return once processing resumes
     It currently has no effect on state display on GUI (like this:Run:)
     This operation will block at least until the monitor state change to RUN.*/
  public void resume();

  /** request a stop or other termination of play back. This operation will return once processing ends.
   * This method should not be available to test script developer. It is defined here, but should be called within RFT framework only.
      It is currently has no effect on the GUI other than to eliminate the monitor display
  */
  public void stop();

  /**This method is inherited from Frame, and is implemented here. Setting this to false
     will terminate updating of GUI for set functions, although the monitor will continue to be visible
     until disposed.
     Incase of visibility changes, actions for all of the above monitor calls may be come ineffective
     This method should be used to turn off all display updating for performance or user
     interface preferences.
     At times the value passed into this varies based on different triggers (Wait or Locked).
     The change for these triggers are not made here.
  */
  public void setVisible(boolean isVisible);

}
