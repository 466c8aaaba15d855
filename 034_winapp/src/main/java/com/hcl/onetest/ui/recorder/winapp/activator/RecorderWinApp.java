/*
 * Eclipse plug-in activator that keeps a static reference to the running instance between start
 * and stop. It writes error, warning and info entries to the plug-in log under PLUGIN_ID. Both
 * resource bundle getters return null.
 */
package com.hcl.onetest.ui.recorder.winapp.activator;

import com.ibm.rational.test.lt.core.logging.ILTPlugin;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class RecorderWinApp extends Plugin implements ILTPlugin {

	// The instance of this Plugin
	private static RecorderWinApp plugin = null;

	// The unique plug-in ID
	public static final String PLUGIN_ID = "com.hcl.onetest.ui.recorder.winapp.activator";

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop, so getInstance returns null during and after
		// shutdown.
		plugin = null;
		super.stop(context);
	}

	public ResourceBundle getTranslatableResourceBundle() {
		return null;
	}

	public ResourceBundle getNonTranslatableResourceBundle() {
		return null;
	}

	public static RecorderWinApp getInstance() {
		return plugin;
	}

	public void logError(String msg) {
		Status status = new Status(Status.ERROR, PLUGIN_ID, msg);
		this.getLog().log(status);
	}

	public void logError(String msg, Throwable t) {
		Status status = new Status(Status.ERROR, PLUGIN_ID, msg, t);
		this.getLog().log(status);
	}

	public void logError(Throwable t) {
		// With no message supplied, the error is logged with the fixed text "Exception".
		Status status = new Status(Status.ERROR, PLUGIN_ID, "Exception", t);

		this.getLog().log(status);
	}

	public void logDebug(String msg) {
		// Debug messages are logged at INFO severity.
		Status status = new Status(Status.INFO, PLUGIN_ID, msg);
		this.getLog().log(status);
	}

	public void logWarning(String msg) {
		Status status = new Status(Status.WARNING, PLUGIN_ID, msg);
		this.getLog().log(status);
	}
}
