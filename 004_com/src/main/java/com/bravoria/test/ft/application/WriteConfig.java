/*
 * Asks native code to redirect the executable at the given path to the 1.0 framework. The static
 * block loads the native library when the class is initialized, before any instance can call the
 * native method. run throws WriteConfigException when the native call returns false.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.NativeWriteConfig;

/**
* Produces the tester.config file used by the JVMInitiator
* to ensure the application under test will load the right framework.
*/

public class WriteConfig extends NativeWriteConfig implements
                          ICmdLineObject
{

  static
  {
    LoadNative.load();
  }

  private String fullPathToExecutable = null;

  public WriteConfig(String fullPathToExecutable)
  {
    this.fullPathToExecutable=fullPathToExecutable;
  }

  public void run()
  {
    // A false result from the native method is the only failure this checks for.
    if (!nativeredirectTestingAssemblyToUse10Framework(fullPathToExecutable))
      throw new WriteConfigException(Message.fmt("writeconfig.not_able_to_write_config"));
  }

  public class WriteConfigException extends RationalTestException
  {
    private static final long serialVersionUID = 1L;

    public WriteConfigException(String msg)
    {
      super(msg);
    }

  }
}
