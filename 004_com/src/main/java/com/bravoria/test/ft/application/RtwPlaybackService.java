/*
 * Plays back scripts, one at a time, from a queue obtained by reflection, through the script
 * playback extension. Each queue entry is a list: the datastore, the script name, then the script
 * arguments. Three logging options are saved once before the loop. They are forced to fixed values
 * for each playback and restored to the saved values in a finally block.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.OptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RtwPlaybackService implements ICmdLineObject {

	private InternalCommandLineParam cliParams;
	private static String RTW_ARGS_LIST = "com.ibm.rational.test.rtw.rft.codegen.lib.RtwRftCommand";
    private ConcurrentLinkedQueue<ArrayList<String>> rtwFtScriptArgs;
    // Maps an option name to the value forced during playback; defaultValue stays null until
    // preExecution fills it.
    private HashMap<String, OptionCache> defaultValues ; 
	public RtwPlaybackService(InternalCommandLineParam cliP)
	{
		cliParams = cliP;
		this.defaultValues = new HashMap<String, OptionCache>();;
		OptionCache oc = new OptionCache();
		oc.modifiedValue = "Default";
		defaultValues.put("rt.log_format", oc);
		oc = new OptionCache();
		oc.modifiedValue = true;
		defaultValues.put("rt.log_action", oc);
		oc = new OptionCache();
		oc.modifiedValue = true;
		defaultValues.put("rt.log_screen_snapshot", oc);
	}
	
	private static class OptionCache {
		private Object defaultValue;
		private Object modifiedValue;
	}
	
	// Must run before any postExecution, or the restore would write null into each option.
	private void preExecution() {
		Set<String> options = defaultValues.keySet();
		for (String op : options) {
			OptionCache oc = defaultValues.get(op);
			oc.defaultValue = OptionManager.get(op);
		}
	}
	
	private void setOptionsForRtw() {
		Set<String> options = defaultValues.keySet();
		for (String op : options) {
			OptionCache oc = defaultValues.get(op);
			OptionManager.set(op, oc.modifiedValue);
		}
	}
	
	private void postExecution() {
		Set<String> options = defaultValues.keySet();
		for (String op : options) {
			OptionCache oc = defaultValues.get(op);
			OptionManager.set(op, oc.defaultValue);
		}
	}
	
	// Returns at once if the queue cannot be obtained. Otherwise it polls forever, sleeping 2
	// seconds after every poll whether or not an entry was found, so it returns only by throwing.
	public void run() throws RationalTestException {
		rtwFtScriptArgs = getSingleton();
		if(rtwFtScriptArgs == null){
			return;
		}
	
	
		preExecution();
		cliParams.setLauncherMode("rtw");	
		while (true) {
			ArrayList<String> ftArgs = rtwFtScriptArgs.poll();
			if (ftArgs!= null) {
				// An entry needs at least two elements; with fewer, get(1) throws and ends the
				// loop.
				String dataStore = ftArgs.get(0);
				cliParams.setProjectPath(dataStore);
				rational_ft_impl.resetDatastore(dataStore);
				String scriptName = ftArgs.get(1);
				// Clears the previous entry's arguments, then adds this entry's arguments from
				// index 2 on.
				cliParams.resetScriptArgs();
				int size = ftArgs.size();
				if (size > 2) {
					for (int i = 2; i < size; i++) {
						cliParams.addScriptArg(ftArgs.get(i));
					}
				} 
				cliParams.setScriptName(scriptName);
				cliParams.setScriptPlaybackId("rftplayback");
			
				try {
					setOptionsForRtw();
					IScriptPlayback playback =  ScriptPlaybackExtensionUtil.getScriptPlayback( cliParams);
				    playback.run();
					playback.closePlaybackMonitor();
				} finally {
					postExecution();
				}
			}

			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		}
	}

    // Loads the class through the thread's context class loader and calls its static getInstance.
    // Any exception, or a result that is not a ConcurrentLinkedQueue, gives null. The element type
    // is not checked.
    private static ConcurrentLinkedQueue<ArrayList<String>> getSingleton() {
        try {
            Class cl = Class.forName(RTW_ARGS_LIST, true, Thread.currentThread().getContextClassLoader());
            if (cl == null){
                    return null;
            }

            Object obj = FtReflection.invokeStaticMethod("getInstance", cl);
              
            if(!(obj instanceof ConcurrentLinkedQueue)) {
                    return null;
            }

            return (ConcurrentLinkedQueue<ArrayList<String>>)obj;
        } catch(Exception e) {
          
        }

        return null;
    }
}
