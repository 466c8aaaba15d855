/*
 * Runs a three-way merge of a datastore file from its from, to, original and out paths. Those
 * paths arrive through main, the Equinox start, or run. run builds an instance and setup creates a
 * test-context client for the datastore holding the out file. invokeMerge then loads this class
 * through the test context's class loader and calls its static merge reflectively, so the merge
 * runs under that loader. merge chooses a handler by the to file's suffix, and any Exception is
 * written to a log beside the to file rather than thrown.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class TypeManagerBase implements IApplication
{
    String m_sFrom;
    String m_sTo;
    String m_sOriginal;
    String m_sOut; // file to write the merge results to.

    static FtDebug debug = new FtDebug("cm");
    
    private static final String APP_ARGS = "application.args";
    
	public TypeManagerBase() {
	}

	public static void main(
		String[] 	args)
	{
		// Needs at least four arguments, or an ArrayIndexOutOfBoundsException is thrown. The
		// boolean from run is discarded.
		run (args[0], args[1], args[2], args[3]);
	}

    public TypeManagerBase(String sFrom, String sTo, String sOriginal, String sOut)
    {
        m_sFrom = sFrom;
        m_sTo = sTo;
        m_sOriginal = sOriginal;
        m_sOut = sOut;
    }
        
    /**
     * Sets up the test context and invokes the merge through its class loader.
     * Returns false if anything fails.
     */
    public static boolean run(String sFrom, String sTo, String sOriginal, String sOut)
    {
		try
		{
			// Any Throwable yields false. setup swallows its own errors, so a false result comes
			// from invokeMerge.
			TypeManagerBase base = new TypeManagerBase(sFrom, sTo, sOriginal, sOut);
	        base.setup();
	        base.invokeMerge("com.bravoria.test.ft.cm.TypeManagerBase", "merge");
	        return true;
		}
		catch (Throwable e)
		{
			return false;
		}
    }

    void setup()
    {
    	FtDebug debug = new FtDebug("cm");
    	
	    try
	    {
	        if (FtDebug.DEBUG)
	        {
	            debug.error("In TypeManagerMerge new");
	            debug.error(m_sFrom);
	            debug.error(m_sTo);
	            debug.error(m_sOriginal);
	            debug.error(m_sOut);
	        }
	        
			File fOut = new File(m_sOut);
			String sDatastore = DatastoreDefinition.getDatastorePathForFile(fOut);
			//
			// We strip leading separator
			//
			String sDatastoreRelativeName = m_sTo.substring(sDatastore.length() + 1, m_sTo.length());

			if(FtDebug.DEBUG)
			{
				debug.error(sDatastore);
				debug.error(sDatastoreRelativeName);
			}

			// A failure here is only logged when debugging, so invokeMerge still runs afterwards.
			TestContextClient.create(sDatastore);
	    }
	    catch(Throwable e)
	    {
	        if (FtDebug.DEBUG)
	            debug.error("Failed to setup: " + e);
	    }
    }

	void invokeMerge(String sClassName, String sMethodName)
    {
		try
		{
        	ClassLoader classLoader = TestContext.getClassLoader();
	        // Loading by name through the context loader lets merge and its handlers resolve
	        // classes visible to that loader.
	        Class<?> object = classLoader.loadClass(sClassName);
	        Object[] params = {m_sFrom, m_sTo, m_sOriginal, m_sOut};
	        Class[] paramClass = {String.class, String.class, String.class, String.class};
	        FtReflection.invokeStaticMethodExt(sMethodName, object, params,
	        								   paramClass);
		}
		catch (Throwable e)
		{
			if (FtDebug.DEBUG)
				debug.stackTrace("merge failed", e, 0);
			// Rethrown so that the static run reports false.
			throw new RuntimeException("merge failed", e);
		}
    }

    /**
     * convert any thrown exceptions into a log file.
     */
    public static void merge(String sFrom, String sTo, String sOriginal, String sOut)
    {
		FtDebug debug = new FtDebug("cm");
        try
        {
            // With no dot, lastIndexOf gives -1 and the suffix becomes the whole name. That case
            // is rejected just below.
            int nExtensionIndex = sTo.lastIndexOf(".");
            String sSuffix = sTo.substring(nExtensionIndex + 1, sTo.length());  
            String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sOut));
            
            if(nExtensionIndex == -1)
            {
                throw new ClearCaseException(
                	Message.fmt(
                		"typemanagerbase.internal_datastore",
                		System.getProperty("file.separator")
                ));
            }

            // The checks run in a fixed order: script definition, object maps, helper, then
            // verification point. So a file that FileManager.isHelper accepts goes to the helper
            // handler even if its suffix matches a verification-point suffix.
            String sRftdef = FileManager.getFileSuffix(3);
            
            // Script definition file
            if(sSuffix.equals(sRftdef))
            {
                TypeManagerScriptDefinition sd = new TypeManagerScriptDefinition();
                sd.merge(sFrom, sTo, sOriginal, sOut);
            }
            // Object map files
            else if(
            	sSuffix.equals(FileManager.getFileSuffix(4))
            	|| 
            	sSuffix.equals(FileManager.getFileSuffix(5)))
            {
                TypeManagerMap map = new TypeManagerMap();
                map.merge(sFrom, sTo, sOriginal, sOut);
            }
            // Helper files are regenerated from their script definition file
            else if(FileManager.isHelper(sDatastore, sTo))
            {
                TypeManagerHelper helper = new TypeManagerHelper();
                helper.merge(sFrom, sTo, sOriginal, sOut);
            }
            // Verification point files
            else if(sSuffix.equals(FileManager.getFileSuffix(6)) ||
            		sSuffix.equals(FileManager.getFileSuffix(42)))
            {
            	TypeManagerVP vp = new TypeManagerVP();
            	vp.merge(sFrom, sTo, sOriginal, sOut);
            }
            // At this point, we've failed
            else
            {
                // An unmatched suffix ends up as a message in the log file, not as an exception to
                // the caller.
                throw new ClearCaseException(Message.fmt("typemanagerbase.internal", sTo));
            }
        }
        catch(Exception e)
        {
            if (FtDebug.DEBUG)
                debug.error("logging error" + e.toString());

			// The log sits at sTo plus ".log". Only Exception is caught here; an Error propagates
			// to invokeMerge.
			TypeManagerLog log = new TypeManagerLog(sTo);

            // An exception whose toString is empty gets the generic message instead.
            if(e != null && e.toString().length() != 0)
                log.log(e.toString());
            else
				log.log(Message.fmt("typemanagerbase.generic"));
        }
    }

    /**
     * @see org.eclipse.equinox.app.IApplication#start(IApplicationContext)
     */
    public Object start(IApplicationContext context) throws Exception {
        // Arguments are read from the "application.args" entry and are assumed to be a String
        // array.
        String[] args = (String[]) context.getArguments().get(APP_ARGS);
        return run(args);
    }
    
    /**
     * @see org.eclipse.equinox.app.IApplication#stop()
     */
    public void stop() {
        // nothing to do
    }
    
    /**
     * Executes the application using the specified command line args:
     * from, to, original and out, in that order.
     *
     * @param args  
     */
    public Object run(Object args) throws Exception {
		String[] ftArgs = (String[])args;
		// Missing or short arguments are only logged when debugging. EXIT_OK is returned in every
		// case, and the boolean from run is ignored.
		if (ftArgs == null || ftArgs.length < 4) {
			if (FtDebug.DEBUG)
				debug.error("TypeManagerBase.run was given invalid paramters");
		} else {
			String sFrom = ftArgs[0];
		    String sTo = ftArgs[1];
		    String sOriginal = ftArgs[2];
		    String sOut = ftArgs[3];
		    
			// These fields are set on this instance, while the static run builds and merges with a
			// separate instance.
			m_sFrom = sFrom;
			m_sTo = sTo;
			m_sOriginal = sOriginal;
			m_sOut = sOut;
			run(sFrom, sTo, sOriginal, sOut);
		}

		return IApplication.EXIT_OK;

    }
}
