/*
 * Runs the datapool wizard inside a pseudo recording session. The constructor stores the script
 * and the command-line parameters; run enables the web server, reads the datastore, starts a
 * recorder built from those parameters, and opens the wizard with the recorder's toolbar and the
 * Swing root frame as parent. The recorder is then stopped if the wizard reports it finished and
 * cancelled otherwise.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IPseudoRecorder;
import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class DatapoolDriver extends ScriptRecordBase implements ICmdLineObject
{
	private FtDebug debug = new FtDebug("services");
	private String datastore = null;
	private int insertBeforeLine = 0;
	private ICommandLineParams cliParams;
	private String datapoolName = null;
	
	public DatapoolDriver(String script, int insertBeforeLine, ICommandLineParams cliParam, String datapoolName)
	{
		this.setScript(script);
		this.insertBeforeLine = insertBeforeLine;
		this.cliParams = cliParam;
		this.datapoolName = datapoolName;
	}
	
	/**
  * Drive the datapool wizard inside a pseudo recording session.
  * 
  * @throws RationalTestException
  */
 public void run() throws RationalTestException
 {
     WebServer.getInstance().enable();
     if(FtDebug.DEBUG)
          debug.verbose("CreateDP: run");
     
     this.datastore = rational_ft_impl.getDatastore();
     
     IPseudoRecorder recorder = ScriptRecordExtensionUtil.getPseudoScriptRecord(cliParams);
     
     // The recorder is started before the wizard opens, and open is handed the recorder's toolbar.
     recorder.start();
     
     boolean finished = FtTools.INSTANCE.getDataPoolDriver().open(recorder.getRecordToolbar(),getParentFrame(), true);
     if(FtDebug.DEBUG)
         debug.debug("DatapoolDriver Wizard completed: " + finished);
     // A completed wizard ends the session with stop; any other result takes the cancel path, so
     // the session is always closed one way or the other.
     if(finished)
     {
         recorder.stop();
     }
     else
     {
         recorder.cancel();
     }
     
 }

 /**
  * JOptionPane.getRootFrame returns the shared frame that option panes use when no parent is
  * given, so the wizard has a parent even without an application window.
  */
 private Frame getParentFrame()
 {
     Frame frame = JOptionPane.getRootFrame();
     return frame;
 }

 public String toString()
 {
     return new String("DatapoolDriver - script[" + this.script + "]");
 }
}
