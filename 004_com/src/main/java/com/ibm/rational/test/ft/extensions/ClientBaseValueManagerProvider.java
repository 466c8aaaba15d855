/*
 * Hands out the class loader that loaded this provider class.
 */
package com.ibm.rational.test.ft.extensions;

public class ClientBaseValueManagerProvider implements IValueManagerProvider
{

	@Override
	public ClassLoader getPluginClassLoader() {
		return ClientBaseValueManagerProvider.class.getClassLoader();
	}

}
