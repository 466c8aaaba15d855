// Stand-in for the test workbench's logging plug-in type (not served): a plug-in that owns log
// message bundles.
package com.ibm.rational.test.lt.core.logging;

import java.util.ResourceBundle;

public interface ILTPlugin {

	ResourceBundle getTranslatableResourceBundle();

	ResourceBundle getNonTranslatableResourceBundle();
}
