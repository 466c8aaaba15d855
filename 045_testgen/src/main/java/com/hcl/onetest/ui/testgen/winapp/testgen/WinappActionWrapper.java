/*
 * Converts recorded WebGui packets into test steps. processPacket builds the step wrapper and
 * applies think time and response timeout, raising the parent ApplicationContext timeout when
 * needed. It then deserializes the packet JSON into a WebkitAction and sets the step up either as
 * a hardware-button step or as an HTML object step. Last, computeActionParameters turns the
 * recorded string parameters into typed TestParameters. Hierarchy indices come from one static
 * counter shared by every instance.
 */
package com.hcl.onetest.ui.testgen.winapp.testgen;

import com.ibm.rational.test.common.models.behavior.cbdata.Substituter;
import com.ibm.rational.test.lt.core.moeb.grammar.UIAction;
import com.ibm.rational.test.lt.core.moeb.grammar.UIParameter;
import com.ibm.rational.test.lt.core.moeb.utils.Type;
import com.ibm.rational.test.lt.models.behavior.moeb.grammar.util.GrammarWebConstants;
import com.ibm.rational.test.lt.models.behavior.moeb.test.ApplicationContext;
import com.ibm.rational.test.lt.models.behavior.moeb.test.IStepsContainer;
import com.ibm.rational.test.lt.models.behavior.moeb.test.TestParameter;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.UIGrammarInfo;
import com.ibm.rational.test.lt.models.moeb.packet.IPacketHandler;
import com.ibm.rational.test.lt.models.moeb.packet.impl.MoebPacket;
import com.ibm.rational.test.lt.testgen.moeb.wrapper.TestActionWithHierarchyWrapper;
import com.ibm.rational.test.lt.testgen.moeb.wrapper.TestParameterWrapper;
import com.ibm.rational.test.mobile.android.runtime.recorder.eventclone.ActionParameter;
import com.ibm.rational.test.mobile.android.runtime.recorder.eventclone.WebkitAction;
import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiPacket;
import com.ibm.rational.test.rtw.webgui.recorder.util.SerializationUtilities;
import com.ibm.team.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WinappActionWrapper extends TestActionWithHierarchyWrapper implements IPacketHandler {

	/**
	 * Passes null to the superclass and leaves step null, so computeActionParameters would fail
	 * until step is set by a later call.
	 */
	public WinappActionWrapper() {
		super(null, null, null);
		step = null;
	}

	public WinappActionWrapper(IStepsContainer appNode, String grammar, UIGrammarInfo grammarInfo) {
		super(appNode, grammar, grammarInfo);
	}

	public void computeActionParameters(Object obj, String action) {
		WebkitAction act = (WebkitAction) obj;
		Map<String, ActionParameter> map = act.parameters;
		if (map != null) {
			Set<java.util.Map.Entry<String, ActionParameter>> set = map.entrySet();
			Iterator<java.util.Map.Entry<String, ActionParameter>> it = set.iterator();
			// The action is looked up by the step's current object ID; if the grammar has no such
			// action, no parameters are added and no parameter group is set.
			UIAction uiAct = getUIGrammar().getAction(step.getObjectID(), action);
			if (uiAct != null) {
				while (it.hasNext()) {
					java.util.Map.Entry<String, ActionParameter> entry = it.next();
					UIParameter uiParam = uiAct.getParameter(entry.getKey());
					if (uiParam != null) {
						Object val = entry.getValue().value;
						// Only the first declared type counts. For example, "12" with type Int
						// becomes 12 and "true" with Bool becomes true, while other types keep the
						// raw value. Int and Bool cast the value to String first, and non-numeric
						// text throws NumberFormatException.
						String type = uiParam.getTypes()[0];
						if (Type.isEnum(type)) {
							val = Integer.parseInt(val.toString());
						} else if ("Int".equals(type)) {
							val = Integer.parseInt((String) val);
						} else if ("Bool".equals(type)) {
							val = Boolean.parseBoolean((String) val);
						}
						TestParameter testParam = TestParameterWrapper.createTestParameter(entry.getKey(), type, val,
								getUIGrammar());

						if (TestParameterWrapper.isAutoDataPoolCandidate(testParam)) {
							String name = null;
							// The substituter is named after the step's identifiedBy value, or
							// null when the step has none.
							if (step.getIdentifiedBy() != null) {
								name = (String) step.getIdentifiedBy().getVal();
							}
							Substituter sub = TestParameterWrapper.createSubstituter(name, testParam);
							testParam.getSubstituters().add(sub);
						}

						step.getParameters().add(testParam);
					}
				}

				setParameterGroup(uiAct);
			}
		}
	}

	/**
	 * Shared by every instance; each call returns the current value and then increments it, so the
	 * first event gets 1 and the second gets 2.
	 */
	private static int hierIndex = 1;

	private static int getNextHierIndex() {
		return hierIndex++;
	}

	public WebkitAction webkitEvent(String tagName, String eventName, String path) {
		WebkitAction element = new WebkitAction(eventName, getNextHierIndex());
		element.tagName = tagName;
		element.eventName = eventName;
		element.path = path;
		return element;
	}

	private void addParameter(WebkitAction element, String name, String type, Object value) {
		if (element.parameters == null)
			element.parameters = new Hashtable<>();
		ActionParameter parameter = new ActionParameter(type, value);
		element.parameters.put(name, parameter);
	}

	public Map<String, String> setParameters(JSONObject jsonObj) {
		// Keys are stringified, entries with null keys are dropped and null values are kept as
		// null.
		Map<String, String> parameters = new HashMap<>();
		if (jsonObj != null) {
			Iterator<?> entries = jsonObj.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entries.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				if (key != null) {
					parameters.put(key.toString(), value != null ? value.toString() : null);
				}
			}
		}
		return parameters;
	}

	private WebkitAction getRecordedObject(MoebPacket packet) {
		JSONObject jsonObject = SerializationUtilities.deSerializeFromRecorderPacket(packet);
		String tagName = (String) jsonObject.get("tagName");
		String eventName = (String) jsonObject.get("eventName");
		String path = (String) jsonObject.get("path");
		WebkitAction wka = webkitEvent(tagName, eventName, path);
		Object oParams = jsonObject.get("parameters");
		if (oParams != null) {
			JSONObject jsonParams = (JSONObject) oParams;
			Map<String, String> params = setParameters(jsonParams);
			// A HashMap is assigned first, so addParameter does not create a Hashtable here. Every
			// value is stored with type "string" and converted later in computeActionParameters.
			wka.parameters = new HashMap<>();
			Set<Map.Entry<String, String>> e = params.entrySet();
			for (Map.Entry<String, String> et : e) {
				addParameter(wka, et.getKey(), "string", et.getValue());
			}
			return wka;
		} else
			return wka;
	}

	/**
	 * Changes only ApplicationContext parents and only raises their timeout. A parent at 5000
	 * stays at 5000 for a 3000 packet, while a parent at 2000 becomes 3000 and is marked
	 * overridden.
	 */
	private void setParentTimeOut(IStepsContainer parent, int timeOut) {
		if (!(parent instanceof ApplicationContext)) {
			return;
		}
		if (((ApplicationContext) parent).getTimeOut() > timeOut) {
			return;
		}
		((ApplicationContext) parent).setTimeOut(timeOut);
		((ApplicationContext) parent).setTimeOutIsOverridden(true);
	}

	@Override
	public void processPacket(IStepsContainer parent, UIGrammarInfo gInfo, MoebPacket packet, int t, String recordLocale,
			String defaultOneShotLabel) {

		if (packet instanceof WebGuiPacket) {
			buildTestActionWrapper(parent, packet.getGrammar(), gInfo);
			WebGuiPacket wpacket = (WebGuiPacket) packet;
			setThinkTime(wpacket.getThinkTime());
			int timeOut = wpacket.getResponseTime();
			// A zero or negative response time leaves both the step's and the parent's timeouts
			// untouched.
			if (timeOut > 0) {
				step.setTimeOut(timeOut);
				step.setTimeOutIsOverridden(true);
				setParentTimeOut(parent, timeOut);
			}
			WebkitAction act = getRecordedObject(packet);
			String actionId = act.id;

			// A jsbutton or device parameter marks a hardware-button step. Its step object ID is
			// replaced by the hardware constant, and no location or identifiedBy is set.
			if (act.parameters != null
					&& (act.parameters.get("jsbutton") != null || act.parameters.get("device") != null)) {

				setEditorConfigurationId(GrammarWebConstants.HW_BUTTON_STEP_ID);
				setObjectID(act.tagName.toLowerCase());
				step.setActionId(actionId);
				step.setObjectID(GrammarWebConstants.HW_ACTION_OBJ_ID);
				setScreenCapture(packet.getImage());
				setElementHierarchy(packet.getHierarchy(), act, recordLocale);
			} else {
				setEditorConfigurationId(GrammarWebConstants.OBJ_STEP_ID);
				setObjectID("html." + act.tagName.toLowerCase());

				// The remapped id is also the one computeActionParameters uses to look up the
				// grammar action.
				if ("ItemClick".equals(actionId)) {
					actionId = "ItemClickPosition";
				} else if ("ItemSelected".equals(actionId)) {
					actionId = "ItemSelectedPosition";
				}
				step.setActionId(actionId);
				setScreenCapture(packet.getImage());
				setElementHierarchy(packet.getHierarchy(), act, recordLocale);
				setLocation();
				setIdentifiedBy();
				if ("html.custom".equals(step.getObjectID())) {
					String tagname = extractTagName();
					step.setDescription(tagname);
				}
			}
			setOneShotGroupName(defaultOneShotLabel);
			// Runs last so the object ID and identifiedBy it reads are already set.
			computeActionParameters(act, actionId);
		}
	}

}
