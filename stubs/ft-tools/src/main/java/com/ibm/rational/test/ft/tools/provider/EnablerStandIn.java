// Stands in for the Enabler tool of the GUI tools plug-in (not in the project), without its window: "DISABLE_ALL"
// disables every JVM, browser and Eclipse shell of the current configuration, "ALL" enables every
// JVM, a JRE or browser folder is enabled as 004's EnablerSupport enables one (enableNoUI), and the
// configuration is stored.
package com.ibm.rational.test.ft.tools.provider;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.EclipseShell;
import com.bravoria.test.ft.enabler.EnablerSupport;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.ibm.rational.test.ft.tools.interfaces.IEnabler;

public class EnablerStandIn implements IEnabler {
	public void callStaticOpen(String what, boolean silent) {
		Configuration config = ConfigurationManager.getCurrentConfig(true);
		if ("DISABLE_ALL".equals(what)) {
			for (JVM jvm : config.getJvmList().getJVMs())
				jvm.disable();
			for (Browser browser : config.getBrowserList().getBrowsers())
				browser.disable();
			for (EclipseShell shell : config.getEclipseShellList().getEclipseShells())
				shell.disable();
		} else if ("ALL".equals(what)) {
			for (JVM jvm : config.getJvmList().getJVMs())
				jvm.enable();
		} else if (what != null) {
			EnablerSupport.enableNoUI(what, config, true);
		} else {
			throw new UnsupportedOperationException("Enabler window");
		}
		ConfigurationManager.storeCurrentConfig();
	}

	public Component getEnablerStaticInstance() {
		return null;
	}

	public boolean getEenableShowDialogs() {
		return false;
	}

	public boolean getgefFlag() {
		return false;
	}

	public String[] callStaticGetJVMs() {
		List<String> names = new ArrayList<String>();
		for (JVM jvm : ConfigurationManager.getCurrentConfig(true).getJvmList().getJVMs())
			names.add(jvm.getName());
		return names.toArray(new String[0]);
	}

	public String[] callStaticGetBrowsers() {
		List<String> names = new ArrayList<String>();
		for (Browser browser : ConfigurationManager.getCurrentConfig(true).getBrowserList().getBrowsers())
			names.add(browser.getName());
		return names.toArray(new String[0]);
	}
}
