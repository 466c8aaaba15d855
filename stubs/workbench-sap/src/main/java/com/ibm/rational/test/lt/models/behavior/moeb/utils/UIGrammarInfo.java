// Stand-in for the test workbench's grammar info (not served): the actions the grammar declares for
// each object id; the workbench reads them from grammar files, here callers add them.
package com.ibm.rational.test.lt.models.behavior.moeb.utils;

import com.ibm.rational.test.lt.core.moeb.grammar.UIAction;

import java.util.HashMap;
import java.util.Map;

public class UIGrammarInfo {
	private final Map<String, Map<String, UIAction>> actions = new HashMap<>();

	public UIGrammarInfo addAction(String objectId, UIAction action) {
		actions.computeIfAbsent(objectId, k -> new HashMap<>()).put(action.getId(), action);
		return this;
	}

	public UIAction getAction(String objectId, String actionId) {
		Map<String, UIAction> byId = actions.get(objectId);
		return byId == null ? null : byId.get(actionId);
	}
}
