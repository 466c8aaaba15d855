package com.hcl.onetest.ui.testgen.winapp.testgen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.test.lt.core.moeb.grammar.UIAction;
import com.ibm.rational.test.lt.core.moeb.grammar.UIParameter;
import com.ibm.rational.test.lt.models.behavior.moeb.grammar.util.GrammarWebConstants;
import com.ibm.rational.test.lt.models.behavior.moeb.test.ApplicationContext;
import com.ibm.rational.test.lt.models.behavior.moeb.test.TestAction;
import com.ibm.rational.test.lt.models.behavior.moeb.test.TestParameter;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.UIGrammarInfo;
import com.ibm.rational.test.lt.models.moeb.packet.impl.MoebPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiPacket;
import com.ibm.rational.test.rtw.webgui.recorder.util.SerializationUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The test generator hands each recorded packet to the wrapper, which adds a step to the
 * application context.
 */
class WinappActionWrapperTest {

	/** A packet as the Windows-app recorder captures it: the action JSON list as its data. */
	static class RecordedPacket extends MoebPacket implements WebGuiPacket {
		private static final long serialVersionUID = 1L;
		private final int thinkTime;
		private final int responseTime;

		RecordedPacket(String actionJson, int thinkTime, int responseTime) {
			super("winapp");
			this.thinkTime = thinkTime;
			this.responseTime = responseTime;
			List<String> actions = new ArrayList<>();
			actions.add(actionJson);
			setData(SerializationUtilities.serializable2ByteArray((ArrayList<String>) actions));
		}

		@Override
		public int getThinkTime() {
			return thinkTime;
		}

		@Override
		public int getResponseTime() {
			return responseTime;
		}
	}

	private final UIGrammarInfo grammar = new UIGrammarInfo()
			.addAction("html.button", new UIAction("onclick"))
			.addAction("html.edit", new UIAction("onchange").addParameter(new UIParameter("value", "String")))
			.addAction("html.list", new UIAction("ItemClickPosition").addParameter(new UIParameter("position", "Int")))
			.addAction(GrammarWebConstants.HW_ACTION_OBJ_ID, new UIAction("onkey"));

	@Test
	void clickAndTextEntryBecomeSteps() {
		ApplicationContext app = new ApplicationContext();
		app.setTimeOut(2);
		WinappActionWrapper wrapper = new WinappActionWrapper();
		RecordedPacket click = new RecordedPacket(
				"{\"tagName\":\"Button\",\"eventName\":\"onclick\",\"path\":\"/Window/Button[@name='OK']\"}", 300, 5);
		click.setImage(new byte[] { 1, 2 });
		wrapper.processPacket(app, grammar, click, 0, "en", "Login");
		wrapper.processPacket(app, grammar, new RecordedPacket("{\"tagName\":\"Edit\",\"eventName\":\"onchange\","
				+ "\"path\":\"/Window/Edit[@name='User']\",\"parameters\":{\"value\":\"alice\"}}", 100, 0), 1, "en", "Login");

		assertEquals(2, app.getSteps().size());
		TestAction button = app.getSteps().get(0);
		assertEquals("html.button", button.getObjectID());
		assertEquals("onclick", button.getActionId());
		assertEquals(GrammarWebConstants.OBJ_STEP_ID, button.getEditorConfigurationId());
		assertEquals("/Window/Button[@name='OK']", button.getLocation());
		assertEquals(300, button.getThinkTime());
		assertEquals(5, button.getTimeOut());
		assertArrayEquals(new byte[] { 1, 2 }, button.getScreenCapture());
		assertEquals("Login", button.getOneShotGroupName());
		assertEquals(5, app.getTimeOut());
		assertTrue(app.isTimeOutIsOverridden());

		TestAction edit = app.getSteps().get(1);
		assertEquals("html.edit", edit.getObjectID());
		assertEquals(0, edit.getTimeOut());
		TestParameter value = edit.getParameters().get(0);
		assertEquals("alice", value.getValue());
		assertEquals("/Window/Edit[@name='User']", value.getSubstituters().get(0).getName());
	}

	@Test
	void hardwareButtonsItemClicksAndOtherPackets() {
		ApplicationContext app = new ApplicationContext();
		app.setTimeOut(10);
		WinappActionWrapper wrapper = new WinappActionWrapper();
		wrapper.processPacket(app, grammar, new RecordedPacket("{\"tagName\":\"Back\",\"eventName\":\"onkey\","
				+ "\"path\":\"/Window\",\"parameters\":{\"device\":\"back\"}}", 0, 3), 0, "en", null);
		wrapper.processPacket(app, grammar, new RecordedPacket("{\"tagName\":\"List\",\"eventName\":\"ItemClick\","
				+ "\"path\":\"/Window/List\",\"parameters\":{\"position\":\"4\",\"unknown\":\"x\"}}", 0, 0), 1, "en", null);
		wrapper.processPacket(app, grammar, new MoebPacket("winapp"), 2, "en", null);

		assertEquals(2, app.getSteps().size());
		TestAction key = app.getSteps().get(0);
		assertEquals(GrammarWebConstants.HW_ACTION_OBJ_ID, key.getObjectID());
		assertEquals(GrammarWebConstants.HW_BUTTON_STEP_ID, key.getEditorConfigurationId());
		assertEquals("onkey", key.getActionId());
		assertEquals(10, app.getTimeOut());

		TestAction item = app.getSteps().get(1);
		assertEquals("ItemClickPosition", item.getActionId());
		assertEquals(1, item.getParameters().size());
		assertEquals(4, item.getParameters().get(0).getValue());
		assertTrue(item.getParameters().get(0).getSubstituters().isEmpty());
	}
}
