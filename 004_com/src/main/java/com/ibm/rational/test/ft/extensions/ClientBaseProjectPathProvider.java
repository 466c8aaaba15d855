/*
 * Reports three classpath-related locations through PluginUtilities: the core plugin's install
 * location, the output location of its bundle, and an API doc jar. The first two use the bundle of
 * the plugin held by CoreActivator.
 */
package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.application.CoreActivator;
import com.bravoria.test.ft.util.PluginUtilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class ClientBaseProjectPathProvider implements IProjectClasspathProvider
{

  @Override
  public String getPath() {
    Plugin plugin = CoreActivator.getPlugin();
    // Without a running core plugin there is no bundle to resolve, so null is returned.
    if (plugin != null) {
      Bundle bundle = plugin.getBundle();
      return PluginUtilities.getPluginLocation(bundle, true);
    }
    return null;
  }

  @Override
  public String getRuntimeWorkbenchPlugin() {
    Plugin plugin = CoreActivator.getPlugin();
    return PluginUtilities.internalgetPluginOutputLocation(plugin.getBundle());
  }

  @Override
  public String getJavaDocLocation() {
    return PluginUtilities.getApiDocJar();
  }

}
