// Stand-in for the test workbench's web GUI test generator (not served): the base that 045's
// generator extends unchanged; the workbench's generation framework drives it.
package com.ibm.rational.test.rtw.webgui.testgen;

public class WebGuiTestGenerator {
}
