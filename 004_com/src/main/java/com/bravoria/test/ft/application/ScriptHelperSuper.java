/*
 * Creates the helper superclass named on the command line by handing its name, the datastore path
 * and the script language to the script recorder extension. The constructor casts the parameters
 * to InternalCommandLineParam and sets the not-model flag, project path and record id
 * rftScriptRecord before the recorder is looked up in run. Any exception in run is logged and
 * rethrown as a RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class ScriptHelperSuper extends ScriptBase implements ICmdLineObject
{
   private static FtDebug debug = new FtDebug("rational_ft");
   private ICommandLineParams cliParams;

   public ScriptHelperSuper(ICommandLineParams cliParam)
   {
      // Any other ICommandLineParams type fails here with a ClassCastException.
      InternalCommandLineParam cliParams = (InternalCommandLineParam)cliParam;
      cliParams.setIsNotModel(false);
      cliParams.setProjectPath(rational_ft_impl.getDatastore());
      cliParams.setRecordId("rftScriptRecord");
      this.cliParams = cliParams;
      // The script name for this command is the helper superclass name.
      setScript(cliParams.getHelperSuperClassName());
   }

   public void run() throws RationalTestException
   {
      try
      {
         // The datastore is known only once the session has started, after the arguments were
         // parsed.
         ((InternalCommandLineParam)cliParams).setProjectPath(rational_ft_impl.getDatastore());
         ScriptRecordExtensionUtil.getTestScriptRecord(cliParams)
            .createHelperSuper(getScript(), cliParams.getProjectPath(),
                               cliParams.getScriptLanguage());
      }
      catch(Exception exc)
      {
         debug.error(new StringBuilder().append("ScriptHelperSuper exception: ")
                        .append(exc).toString());
         throw(new RationalTestException(Message.fmt("script.create.helpersuper.exception",
                                                     exc.getClass().getName(),
                                                     exc.getMessage())));
      }
   }

   public String toString()
   {
      return(new String(new StringBuilder().append("ScriptHelperSuper: ")
                           .append(getScript()).toString()));
   }
}
