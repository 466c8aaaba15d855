/*
 * Holds a close message whose name string is also kept as JSON text, and reads one property at a
 * time by parsing that text on each call.
 */
package com.hcl.onetest.ui.recorder.winapp.message;

import com.ibm.rational.test.rtw.webgui.recorder.message.AppCloseMessage;
import com.ibm.team.json.JSONObject;

import java.io.StringReader;

public class WinAppCloseMessage extends AppCloseMessage {

	private static final long serialVersionUID = 1L;
	private String jString  = null;

	public WinAppCloseMessage(String name) {
		super(name);
		jString = name;
	}
	public Object getPropValue(String propname) {
		try {
			// The text is parsed again on every lookup, so repeated calls pay the parse cost each
			// time.
			JSONObject jObject = JSONObject.parse(new StringReader(jString));
			Object obj = jObject.containsKey(propname);
			if( obj == null)
				return null;
			return jObject.get(propname);
		}catch(Exception ex) {}
		
		// Reached when the stored text is not valid JSON or the lookup throws, since the exception
		// is discarded.
		return null;
	}
	


}
