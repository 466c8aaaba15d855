// Stand-in for the test workbench's web grammar constants (not served): the editor configuration
// ids of object and hardware-button steps, the hardware action object id (045) and the grammar id
// that web GUI packets carry (033/034).
package com.ibm.rational.test.lt.models.behavior.moeb.grammar.util;

public final class GrammarWebConstants {
	public static final String ID = "com.ibm.rational.test.lt.core.moeb.grammar.web"; //$NON-NLS-1$
	public static final String OBJ_STEP_ID = "web.object.step";
	public static final String HW_BUTTON_STEP_ID = "web.hwbutton.step";
	public static final String HW_ACTION_OBJ_ID = "web.hwaction";

	private GrammarWebConstants() {
	}
}
