package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

/**
 * This class is a simple wrapper around starting the tool
 */
public class UnexpectedWindowTool implements ICmdLineObject
{
   boolean returnImmediately;
   
   public UnexpectedWindowTool(boolean returnImmediately)
   {
      this.returnImmediately = returnImmediately;
   }
   
   /**
    * Opens the Unexpected Window Tool, or activates it if it is already open
    */
   public void run()
   {
      DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("UnexpectedWindowTool");
      // A missing or dead status entry means no live tool window exists, so a new one is opened;
      // otherwise the existing one is brought forward.
      if (ds == null || ds.isDead())
         FtTools.INSTANCE.getUnexpectedWindowTool().callStaticOpen(returnImmediately);
      else
         ds.activate();
   }
   
   public String toString()
   {
      // The returned text differs from the class name.
      return new String("ActiveWindowTool");
   }

}
