/*
 * Contract for a script recorder contributed through an extension. It starts, stops, pauses and
 * resumes recording, runs, and creates scripts, helpers and libraries, throwing on failure.
 * ScriptRecordExtensionUtil instantiates and caches an implementation.
 */
package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.IMonitor;

public interface IScriptRecord
{
  public void start(String scriptName, String scriptType);
  public void stop();
  public void pause();
  public void resume();
  public void run() throws RationalTestException;
  public void createScript( String scriptName,       String scriptType,
                            String applicationName,  String description,
                            String author,           String version,
                            String language,
                            String[] options,        boolean overwrite        ) throws Exception;
  public void createHelper( String helperName,      String superClass ) throws Exception;
  public void createHelperSuper( String helperName, String subClass, String superClass ) throws Exception;
  public void createLibrary(String libraryName,String folderName,String type)throws Exception;
  public IMonitor getMonitor();
  /**
   * ScriptRecordExtensionUtil calls this before each successful hand-out, whether the recorder is
   * cached or new.
   */
  public  void initParams(ICommandLineParams cmdLineParams);
  
}
