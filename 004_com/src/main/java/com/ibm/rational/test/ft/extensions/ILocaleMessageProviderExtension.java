/*
 * Contract for an extension that supplies a resource bundle of messages.
 */
package com.ibm.rational.test.ft.extensions;

import java.util.ResourceBundle;

public interface ILocaleMessageProviderExtension {
    public ResourceBundle getResourceBundle();
}
