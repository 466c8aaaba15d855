/*
 * Contract that supplies a class loader; both providers in this package implement it.
 */
package com.ibm.rational.test.ft.extensions;

public interface IValueManagerProvider
{
	public ClassLoader getPluginClassLoader();
}
