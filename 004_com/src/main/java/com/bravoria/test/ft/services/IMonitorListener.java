package com.bravoria.test.ft.services;

import java.awt.Point;

/**
 * Interface implemented in the record monitor.  This interface is used via call back methods to communicate
 * state information fro the recorder services (such as HtmlService, JavaService, SapService) to the monitor
 * or any implementation of the monitor (such as the JRC).
 */
public interface IMonitorListener {
	/*
	 * This callback is called when record mode ends
	 * It is called immediately before the method to change the recorder state to stop
	 * so the monitor can free up resources if it has some reason to do so.
	 * For example, a FunctionalTestMonitor sets a boolean (isRecording = false) so that
	 * it won't receive any more callbacks.  That's because when FTM is not in record mode
	 * it doesn't handle any events.
	 */
	public void recordEnd();

  /*
	 * This is called by pause or resume.
	 */
  public void setPauseState( boolean bPause );

  /*
   * Shows or hides the recorder toolbar at the given point.
   */
  public void toolbarVisible( boolean bVis, Point toolbarPt);
  /*
	 * This one is called when a show or hide request comes in.
	 */
  public void setRecordMonitorVisible( boolean bVis );

  /*
   * This one is called when a state request comes in - eg when user clicks recorder toolbar
   */
  public void setMonitorState( int monitorState);

}
