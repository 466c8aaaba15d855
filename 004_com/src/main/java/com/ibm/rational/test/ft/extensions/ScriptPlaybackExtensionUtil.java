/*
 * Finds and caches the playback engine contributed to the ScriptPlayback extension point.
 * getScriptPlayback scans each extension's configuration elements for one whose PlaybackId equals
 * the id in the command-line parameters. It instantiates that element's PlaybackClass and stores
 * the result in the static scriptPlbk. Later calls reuse that instance and only rerun initParams.
 * getCurrentScriptPlayback reads the cache without a lookup, so it stays null until a
 * getScriptPlayback call succeeds.
 */
package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ScriptPlaybackExtensionUtil
{
  private static final String PLAYBACK_ID = "PlaybackId";
  private static final String PLAYBACK_CLASS = "PlaybackClass";
  private static final String PlaybackExtensionID = "com.ibm.rational.test.ft.clientbase.ScriptPlayback";
  public static final String FunctionalTestPlaybackId = "rftplayback";
  /**
   * Once set, it is never replaced, so a later request with a different playback id still gets
   * this instance.
   */
  private static IScriptPlayback scriptPlbk;
  
  public static IScriptPlayback getScriptPlayback(ICommandLineParams cmdLineParams)
  {
    try
    {
      if (scriptPlbk!=null)
      {
        scriptPlbk.initParams(cmdLineParams);
        return scriptPlbk;
      }
      IExtensionPoint extp = null;
      extp = Platform.getExtensionRegistry().getExtensionPoint(PlaybackExtensionID);

      if (extp == null)
      {
        return null;
      }


      IExtension[] ext = extp.getExtensions();
      if (ext == null)
      {
        return null;
      }

      for (int i = 0; i < ext.length; i++)
      {
        IConfigurationElement[] ice = ext[i].getConfigurationElements();
        if (ice == null)
          continue;

        for (int j = 0; j < ice.length; j++)
        {
          // Only elements whose playback id matches the requested one are used.
          String playbackId = ice[j].getAttribute(PLAYBACK_ID);
          // Null and empty ids are skipped; the comparison with the requested id is
          // case-sensitive.
          if ( playbackId == null || playbackId.equalsIgnoreCase("")
              || !playbackId.equals(cmdLineParams.getScriptPlaybackId()) )
            continue;

          IExtension plbkExt = ice[j].getDeclaringExtension();
          if ( plbkExt == null || plbkExt.isValid() == false)
            continue;

          Object plbkClass = ice[j].createExecutableExtension(PLAYBACK_CLASS);
          // A contributed class that does not implement IScriptPlayback is ignored and the scan
          // moves on.
          if (plbkClass != null && plbkClass instanceof IScriptPlayback)
          {
            // to call the contributor's playback interface
        	scriptPlbk = (IScriptPlayback) plbkClass;
            scriptPlbk.initParams(cmdLineParams);
            return scriptPlbk;
          }
        }
      }
      return null;
       
    }
    catch (Throwable throwable)
    {
    }
    // Any throwable during the lookup, including one from createExecutableExtension or initParams,
    // is swallowed and the method returns null.
    return null;
    
  }
  public static IScriptPlayback getCurrentScriptPlayback() {
	return scriptPlbk;
  }
}
