// Stand-in for the test workbench UI's selector type (not served): a control whose selected
// content a selector page watches.
package com.ibm.rational.test.lt.ui.wizards;

public interface ISelector {
}
