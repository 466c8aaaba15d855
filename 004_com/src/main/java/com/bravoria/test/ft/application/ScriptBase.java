/*
 * Base for script commands. It holds a script name per instance and a line number that all
 * instances share as a static field. On Windows it can set up Java applet support once, guarded by
 * a flag in rational_ft_impl.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.enabler.EnablerSupport;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public abstract class ScriptBase {
	FtDebug debug = new FtDebug("scriptbase");
	public String script = null;
	protected static int line = 0;

	public void setScript(String script) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}

	public static void setLine(int line) {
		ScriptBase.line = line;
	}

	public static int getLine() {
		return line;
	}

	/**
	 * Does nothing when already enabled or when not on Windows. If the browser plug-in path exists
	 * but is not a valid JVM, the default JRE path replaces it. A missing file is only traced, and
	 * its path is still used. An exception while finding the path aborts without setting the flag.
	 */
	protected void enableJavaApplet() {
		File jvmfile;
		if (rational_ft_impl.isJavaAppletEnabled()) {
			return;
		}
		if (OperatingSystem.isWindows()) {
			String javaPlugin = null;
			try {
				// Check that the browser Java plugin path exists and is a valid JVM.
				javaPlugin = OperatingSystem.getBrowserJavaPluginFilePath();
				if (javaPlugin != null) {
					File file = new File(javaPlugin);
					if (!file.exists()) {
						debug.debug("enabler.filechoosermsg1" + javaPlugin);
					} else {
						jvmfile = JVM.validateFile(file);
						if (jvmfile == null) {
							debug.debug("enabler.filechoosermsg1" + javaPlugin);//$NON-NLS-1$
							// Fall back to the default JRE.
							javaPlugin = OperatingSystem
									.getDefaultJRE();
						}
					}
				}
			} catch (Exception e) {
				// Do not enable the JVM.
				return;
			}

			if (javaPlugin != null) {
				Configuration config = null;
				try {
					config = ConfigurationManager.getCurrentConfig(true);
				} catch (Exception e) {
					String msg = Message
							.fmt("scriptbase.get_config_error"); //$NON-NLS-1$
					// Failing to read the configuration stops playback with an exception, while
					// failing to store it afterwards is only traced.
					throw new ScriptPlaybackException(msg);
				}
				EnablerSupport.enableNoUI(javaPlugin, config, true);
				try {
					ConfigurationManager.storeCurrentConfig();
				} catch (Exception e) {
					debug.debug("Couldnt store the current config");//$NON-NLS-1$
				}
			}
			// The flag is set even when no plug-in path was found, so later calls skip the search.
			rational_ft_impl.setJavaApplettEnabled(true);
		}
	}
}
