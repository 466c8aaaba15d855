/*
 * Regenerates script helper classes in the current datastore, either for the one script given on
 * the command line or, when built with no arguments, for every script the datastore definition
 * lists. Each regeneration goes through the recorder extension chosen for a newly built
 * InternalCommandLineParam with the not-model flag cleared. In the all-scripts mode a failure on
 * one script is printed and the loop moves to the next; other exceptions are logged and rethrown
 * as a RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;

public class ScriptHelper extends ScriptBase implements ICmdLineObject
{
   private static FtDebug debug = new FtDebug("rational_ft");
   /**
    * Set only by the no-argument constructor, which sets no script and no cliParam.
    */
   boolean regenAllHelpers = false;
   private ICommandLineParams cliParam;

   public ScriptHelper(ICommandLineParams cliParams)
   {
      cliParam = cliParams;
      setScript(cliParam.getScript());
   }
   
   public ScriptHelper()
   {
      regenAllHelpers = true; // regenerate all helpers
   }

   public void run() throws RationalTestException
   {
      try
      {
         String datastore = rational_ft_impl.getDatastore();
         if (!regenAllHelpers)
         {
            // A new parameter object is built here instead of the stored one; this local shadows
            // the field of the same name.
            InternalCommandLineParam cliParam = new InternalCommandLineParam();
            cliParam.setIsNotModel(false);
            cliParam.setProjectPath(rational_ft_impl.getDatastore());
            ScriptRecordExtensionUtil.getTestScriptRecord(cliParam)
               .createHelper(getScript(), datastore);
         }
         else
         {
            DatastoreDefinition ddef = DatastoreDefinition.get(datastore);
            // If there is no definition for the datastore, nothing is regenerated and run returns
            // normally.
            if (ddef != null)
            {
               DatastoreDefinition.refresh(datastore);
               Enumeration<String> enumeration = ddef.getScripts();                
                 
               while (enumeration.hasMoreElements()) 
               {
                  String script = enumeration.nextElement();
                  System.out.println(Message.fmt("script.helper.regenerate", script) );
                  try { 
                     InternalCommandLineParam cliParam = new InternalCommandLineParam();
                     cliParam.setIsNotModel(false);
                     ScriptRecordExtensionUtil.getTestScriptRecord(cliParam)
                        .createHelper(script, datastore); 
                  }
                  catch (Throwable e)
                  {
                     // Throwable is caught so that one script's failure, even an Error, does not
                     // stop the rest.
                     System.out.println(Message.fmt("script.helper.regenerate.failure", 
                           e.getClass().getName(), e.getMessage()));
                  }
                        
               }
            }
         }
      }
      catch(Exception exc)
      {
         debug.error(new StringBuilder().append("ScriptHelper exception: ")
                        .append(exc).toString());
         throw(new RationalTestException(Message.fmt("script.create.helper.exception", 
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
