/*
 * Opens the script insert tool during a pseudo-recording session for one script. run gets a pseudo
 * recorder for the command-line parameters, starts it, opens the insert tool on the recorder's
 * toolbar, then stops the recorder. The datastore is read at run time.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IPseudoRecorder;
import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

public class ScriptInsertCommand extends ScriptRecordBase implements ICmdLineObject
{
   private FtDebug debug = new FtDebug("services");
   private String datastore = null;
   private int insertBeforeLine = 0;
   private ICommandLineParams cliParams;

   public ScriptInsertCommand(String script, int insertBeforeLine, 
                              ICommandLineParams cliParam)
   {
      setScript(script);
      this.insertBeforeLine = insertBeforeLine;
      cliParams = cliParam;
   }

   public void run() throws RationalTestException
   {
      if(FtDebug.DEBUG)
      {
         debug.verbose("CreateDP: run");
      }
      datastore = rational_ft_impl.getDatastore();

      IPseudoRecorder recorder = ScriptRecordExtensionUtil.getPseudoScriptRecord(
                                    cliParams);
      recorder.start();
      // Order matters: the recorder is started before its toolbar is handed over; stop is reached
      // only after open returns, and is skipped if open throws, since there is no finally.
      FtTools.INSTANCE.getScriptInsert().open(recorder.getRecordToolbar());

      if(FtDebug.DEBUG)
      {
         debug.debug("Script Command Wizard completed");
      }
      recorder.stop();
   }

   public String toString()
   {
      return(new String(new StringBuilder().append("DatapoolDriver - script[")
                           .append(script).append("]").toString()));
   }
}
