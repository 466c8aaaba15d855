/*
 * Static helpers that connect to the IDE and FT clients for a datastore. getIdeClient reuses a
 * client it finds or starts a new one, activates it, and, if the datastore is not present yet,
 * adds it and polls for it. getFtClient creates the shared FtClientManager once, using the install
 * directory, then asks it for a client. Both return null unless the IDE type matches one of the
 * two constants, ignoring case.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.JavaSystemUtilities;

public class rational_ft_tm_impl
{
   public static final String IDE_TYPE_DOT_NET = "vsnet";
   public static final String IDE_TYPE  =  "wswplugin";

   /**
    * Read when the class loads. setInstallDir replaces this value, but only a manager created
    * after that call uses the new directory.
    */
   private static String m_installDir = JavaSystemUtilities.getInstallDir();

   public static rational_ide_client getIdeClient(String ideType, String datastore)
   {
      if ( !isValidIdeType(ideType) )
         return null;

      rational_ide_client IDEClient = rational_ide_client.findTheClient();

      if (IDEClient != null)
      {
         IDEClient.ensureConnection ( datastore );
      }
      else
      {
         IDEClient = new rational_ide_client(ideType);
         IDEClient.startIDE(datastore, false);
      }

      IDEClient.activate();

      // datastore is set but is not accessible yet
      if ( datastore != null && !IDEClient.hasDatastore(datastore) )
      {
         IDEClient.addDatastore(datastore, null);

         // do not let to run the script before the datastore is connected
         int i = 0;
         int n = 30;	// wait for 30 sec max.
         try {
            // Checks once per second and stops after 30 checks or as soon as the datastore
            // appears. An interrupt also ends the wait early. The client is returned in every
            // case.
            while (i < n && !IDEClient.hasDatastore(datastore))
            {
               Thread.sleep(1000);
               i++;
            }
         } catch (InterruptedException e) {
         }
      }

      return IDEClient;
   }

   public static rational_ft_client getFtClient(String ideType, String datastore)
   {
      if ( !isValidIdeType(ideType) )
         return null;
      
      rational_ft_client FTClient = null;
      // The manager is created once with the install directory current at that call; later
      // ideType values are not applied to it.
      if ( FtClientManager.getFtClientManager() == null )
         FtClientManager.createFtClientManager( m_installDir, null, null, ideType );
      
      FTClient = FtClientManager.getClient(datastore, false);
      return FTClient;
   }

   public static void closeFtClients()
   {
      FtClientManager.close();
   }

   private static boolean isValidIdeType(String ideType)
   {
      // Example: "WSWPlugin" and "VSNET" pass, while null or "eclipse" returns false.
      if ( ideType == null || (!ideType.equalsIgnoreCase(IDE_TYPE)) &&
           !ideType.equalsIgnoreCase(IDE_TYPE_DOT_NET) )
      {
         return false;
      }
      return true;
   }
   public static void setInstallDir(String installDir)
   {
	   FtInstallOptions.setInstallDir(installDir);
	   // Updates the shared install options and the directory used for later manager creation.
	   m_installDir = installDir;
   }
   public static void runScript(String datastore, String script, String host, String port, String id)
   {
      rational_ft_client.TSEARunScript(datastore, script, host, port, id);
   }
}
