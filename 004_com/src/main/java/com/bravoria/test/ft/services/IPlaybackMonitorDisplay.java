package com.bravoria.test.ft.services;

import java.awt.Frame;

/** Interface to the playback monitor (Java implementation) for IBM Rational Functional Tester.
 */
public interface IPlaybackMonitorDisplay
{
	  /*******************************************************************************
	   * These methods are from Frame but in the interface so the implementation of
	   * IPlaybackMonitorDisplay can use them.
	   ******************************************************************************/

  /**
   * This is inherited from Frame, and is implemented here to control hide/show
   * of the Java PlaybackMonitor.
   * @param visible - visibility state
  */
  public void setVisible(boolean visible);

  /**
   * Determine whether the Frame is visible.
   * @return true if it is.
  */
  public boolean isVisible();

  /**
   * Sets the state of the alwaysOnTop mode.
   * @param alwaysOnTop - the flag indicating whether Dialog is placed on top of other windows.
   */
  public void setAlwaysOnTop(boolean alwaysOnTop);

  /**
    * Returns the state of the alwaysOnTop mode.
    * @return True if the window frame is on top of other windows.
    */
  public boolean isAlwaysOnTop();

  /**
   * If this Window is visible, bring this Window to the front of the desktop.
   */
  public void toFront();

  /**
   * Returns the Frame for the Player.  Needed for Record Monitor.
   * @return Frame frame - the Frame for the Player, note: use only for parent of
   * messages
   */
  public Frame getFrame();

}
