/*
 * Test generator inheriting all WebGuiTestGenerator behavior without adding members.
 */
package com.hcl.onetest.ui.testgen.winapp.testgen;

import com.ibm.rational.test.rtw.webgui.testgen.WebGuiTestGenerator;

public class WinappTestGenerator extends WebGuiTestGenerator {

}
