/*
 * Creates a script library from command-line parameters. The constructor stores the parameters and
 * records the script name on ScriptBase. run asks the record extension for the test script record
 * and calls createLibrary with the script, project path and script language. Any exception is
 * logged and rethrown as a RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class UtilityClass extends ScriptBase implements ICmdLineObject
{
   private static FtDebug debug = new FtDebug("rational_ft");

   private ICommandLineParams cliParam ; 

   public UtilityClass(ICommandLineParams cliParams)
   {
      cliParam = cliParams ;
      // Records the name at construction, so toString shows it before run is called.
      setScript(cliParam.getScript()); 
   }
   
   public void run() throws RationalTestException
   {
      try 
      {
         ScriptRecordExtensionUtil.getTestScriptRecord(cliParam)
               .createLibrary(cliParam.getScript(), cliParam.getProjectPath(), cliParam.getScriptLanguage()) ;
      } 
      catch(Exception exc)
      {
         debug.error("UtilityClass exception: " + exc);
         // The message carries the failing exception's class name and text, so the caller sees the
         // cause.
         throw new RationalTestException(Message.fmt("script.create.utilityclass.exception", exc.getClass().getName(), exc.getMessage()));
      }
  }
   
   public String toString()
   {
      return new String("ScriptHelperSuper: " + getScript());
   }
}
