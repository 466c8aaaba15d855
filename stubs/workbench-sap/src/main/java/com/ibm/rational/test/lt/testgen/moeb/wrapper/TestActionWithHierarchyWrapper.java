// Stand-in for the test workbench's test generator step builder (not served): builds one step in
// a container from a recorded action and its element; only the members 045 calls. The element's
// path is its location and identifies it.
package com.ibm.rational.test.lt.testgen.moeb.wrapper;

import com.ibm.rational.test.lt.core.moeb.grammar.UIAction;
import com.ibm.rational.test.lt.models.behavior.moeb.test.IStepsContainer;
import com.ibm.rational.test.lt.models.behavior.moeb.test.Identifier;
import com.ibm.rational.test.lt.models.behavior.moeb.test.TestAction;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.UIGrammarInfo;
import com.ibm.rational.test.mobile.android.runtime.recorder.eventclone.WebkitAction;

public class TestActionWithHierarchyWrapper {
	protected TestAction step;
	private UIGrammarInfo grammarInfo;
	private WebkitAction element;

	public TestActionWithHierarchyWrapper(IStepsContainer parent, String grammar, UIGrammarInfo grammarInfo) {
		buildTestActionWrapper(parent, grammar, grammarInfo);
	}

	/** Starts a new step, added to the parent. */
	public void buildTestActionWrapper(IStepsContainer parent, String grammar, UIGrammarInfo grammarInfo) {
		this.grammarInfo = grammarInfo;
		this.element = null;
		this.step = new TestAction(grammar);
		if (parent != null) {
			parent.getSteps().add(step);
		}
	}

	public UIGrammarInfo getUIGrammar() {
		return grammarInfo;
	}

	public void setParameterGroup(UIAction action) {
		step.setParameterGroup(action.getId());
	}

	public void setThinkTime(int thinkTime) {
		step.setThinkTime(thinkTime);
	}

	public void setEditorConfigurationId(String id) {
		step.setEditorConfigurationId(id);
	}

	public void setObjectID(String objectId) {
		step.setObjectID(objectId);
	}

	public void setScreenCapture(byte[] image) {
		step.setScreenCapture(image);
	}

	public void setElementHierarchy(Object hierarchy, WebkitAction element, String recordLocale) {
		this.element = element;
		step.setHierarchy(hierarchy);
	}

	public void setLocation() {
		step.setLocation(element == null ? null : element.path);
	}

	public void setIdentifiedBy() {
		if (element != null && element.path != null) {
			step.setIdentifiedBy(new Identifier("path", element.path));
		}
	}

	public String extractTagName() {
		return element == null ? null : element.tagName;
	}

	public void setOneShotGroupName(String name) {
		step.setOneShotGroupName(name);
	}
}
