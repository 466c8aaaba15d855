/*
 * Creates a new test script from command-line parameters: run gets the script recorder extension
 * chosen for those parameters and asks it to create the named script in the current datastore,
 * passing the shared map, shared datapool, helper superclass, keyword file, keyword name and
 * steps, and the not-model flag. Any exception is logged and rethrown as a RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class ScriptCreate extends ScriptBase implements ICmdLineObject
{
   private static FtDebug debug = new FtDebug("rational_ft");
   private ICommandLineParams cliParams;

   public ScriptCreate(ICommandLineParams cliParam)
   {
      // Only the script name is taken now; the other values are read from cliParams when run is
      // called.
      setScript(cliParam.getScript());
      cliParams = cliParam;
   }

   public void run() throws RationalTestException
   {
      try
      {
         ScriptRecordExtensionUtil.getTestScriptRecord(cliParams)
            .createScript(getScript(), rational_ft_impl.getDatastore(), 
                   cliParams.getSharedMapFileName(), 
                   cliParams.getSharedDatapoolFileName(), 
                   cliParams.getHelperSuperClassName(), 
                   cliParams.getKeywordFileName(), 
                   cliParams.getKeywordName(),
                   cliParams.getKeywordSteps(),
                   cliParams.isNotModel());
      }
      catch(Exception exc)
      {
         debug.error(new StringBuilder().append("ScriptCreate exception: ").append(exc)
                        .toString());
         // Only the exception's class name and message are kept; the original exception is not
         // attached as cause.
         throw(new RationalTestException(Message.fmt("script.create.run.exception",
                                                     exc.getClass().getName(),
                                                     exc.getMessage())));
      }
   }

   public String toString()
   {
      return(new String(new StringBuilder().append("ScriptCreate: ")
                           .append(script).toString()));
   }
}
