/*
 * Exposes the operating-system queries and environment settings of
 * com.bravoria.test.ft.sys.OperatingSystem through the IOperatingSystem interface, each method
 * delegating to the static method of the same name and keeping no state of its own. Methods that
 * can fail translate or rethrow exceptions: the sys package's NotSupportedException becomes
 * UnsupportedMethodException, while NotSupportedOnUnixException and NoSuchRegistryKeyException are
 * rethrown as new instances built from the original message.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.script.IOperatingSystem;

public class OperatingSystemMirror implements IOperatingSystem 
{

///////////////////////////////////////////////////////////////////////
// Mirror of OperatingSystem base class

    public String getVersion() {
		return(com.bravoria.test.ft.sys.OperatingSystem.getVersion());
	}

    public String getEnvironment(String envVarName) {
    	return(com.bravoria.test.ft.sys.OperatingSystem.getEnvironment(envVarName));
	}

    public boolean isWindows() {
		return(com.bravoria.test.ft.sys.OperatingSystem.isWindows());
	}

    public int getForegroundLockTimeout() throws UnsupportedMethodException, NotSupportedOnUnixException
    {
    	try
    	{
    		return(com.bravoria.test.ft.sys.OperatingSystem.getForegroundLockTimeout());
    	}
		catch (com.bravoria.test.ft.sys.NotSupportedException e)
		{
			// The sys-level exception is turned into the script-level UnsupportedMethodException,
			// passing the class name, method name and original message, so callers only see a type
			// declared on this method.
			throw new UnsupportedMethodException("OperatingSystem","getForegroundLockTimeout",e.getMessage());
		}
		catch (NotSupportedOnUnixException e)
		{
			// A new exception is built from the message alone, so the original stack trace and
			// cause are not carried over to the caller.
			throw new NotSupportedOnUnixException(e.getMessage());
		}
	}

    public void setForegroundLockTimeout(int timeout) throws UnsupportedMethodException, NotSupportedOnUnixException
    {
    	try
    	{
    		com.bravoria.test.ft.sys.OperatingSystem.setForegroundLockTimeout(timeout);
    	}
		catch (com.bravoria.test.ft.sys.NotSupportedException e)
		{
			throw new UnsupportedMethodException("OperatingSystem","setForegroundLockTimeout",e.getMessage());
		}
		catch (NotSupportedOnUnixException e)
		{
			throw new NotSupportedOnUnixException(e.getMessage());
		}
	}

    /**
     * Both catches rebuild the exception from its message only; any other runtime exception from
     * the sys call passes through unchanged.
     */
    public String getRegistryValue(String valueName) throws NotSupportedOnUnixException, NoSuchRegistryKeyException {
        try
        {
        	return com.bravoria.test.ft.sys.OperatingSystem.getRegistryValue(valueName);
        }
        catch	(NoSuchRegistryKeyException e)
        {
        	throw new NoSuchRegistryKeyException(e.getMessage());
        }
        catch (NotSupportedOnUnixException e)
        {
        	throw new NotSupportedOnUnixException(e.getMessage());
        }
    }

    public int getRegistryIntValue(String valueName) throws NotSupportedOnUnixException, NoSuchRegistryKeyException  {
        try
        {
        	return (com.bravoria.test.ft.sys.OperatingSystem.getRegistryIntValue(valueName));
        }
        catch	(NoSuchRegistryKeyException e)
        {
        	throw new NoSuchRegistryKeyException(e.getMessage());
        }
        catch (NotSupportedOnUnixException e)
        {
        	throw new NotSupportedOnUnixException(e.getMessage());
        }
    }
    
	/**
	 * The environment methods here pass straight through without catching anything, so whatever
	 * the sys methods throw reaches the caller as is.
	 */
	public String getenv(String arg)
	{
		return (com.bravoria.test.ft.sys.OperatingSystem.getenv(arg));
	}
	
	public void setenv(String arg1, String arg2)
	{
		com.bravoria.test.ft.sys.OperatingSystem.setenv(arg1, arg2);
	}

	public void unsetenv(String arg)
	{
		com.bravoria.test.ft.sys.OperatingSystem.unsetenv(arg);
	}

}
