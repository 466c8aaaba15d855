/*
 * Builds a tree of Hierarchy nodes from a SAX page-source parse. startElement creates a node,
 * gives it its class and a computed xpath, and pushes it. endElement pops the node and attaches it
 * to the node below it on the stack, so once the root closes the hierarchy field holds the whole
 * tree. xPathMap keeps, for each open element's xpath, a count of its children by class, which
 * gives repeated siblings indexed xpaths. Subclasses add properties and roles, then call
 * updateLabel, which pairs a childless label with a later control that needs one, based on
 * LabelChecker proximity.
 */
package com.hcl.onetest.ui.hierarchy.handlers;

import com.hcl.onetest.ui.recording.models.AppHierarchy;
import com.hcl.onetest.ui.utils.LabelChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PageSourceHandler extends DefaultHandler implements IPageSourceHandler {

	protected Hierarchy hierarchy = null;
	/**
	 * Holds the open elements with the root at the bottom; the top is the parent of the next
	 * element to start.
	 */
	protected Stack<Hierarchy> hierarchyStack = new Stack<Hierarchy>();
	/**
	 * The most recent childless label not yet given to a control; a newer label replaces it here
	 * but stays in unassignedLabels.
	 */
	private ControlGeometry cachedLabelGeometry = null;
	private List<ControlGeometry> unassignedLabels = new ArrayList<ControlGeometry>();
	private List<ControlGeometry> inputFieldsWithoutLabels = new ArrayList<ControlGeometry>();
	protected boolean isKeyboardDisplayed;
	protected boolean isKeyboardProcessed;
	protected Hierarchy keyboardHierarchy;

	/**
	 * Maps an open element's xpath to counts of its children by class name; the entry is removed
	 * when that element closes.
	 */
	HashMap<String, HashMap<String, Integer>> xPathMap = new HashMap<>();
	private Hashtable<String, Hierarchy> hashtable = new Hashtable<>();

	/**
	 * Meaningful only after parsing has finished, when hierarchy holds the root, which is the last
	 * node to close.
	 */
	public AppHierarchy getAppHierarchy() {
		AppHierarchy appHierarchy = new AppHierarchy();
		appHierarchy.setHierarchy(hierarchy);
		return appHierarchy;
	}

	protected Hierarchy getHierarchy() {
		return hierarchy;
	}

	public Stack<Hierarchy> getHierarchyStack() {
		return hierarchyStack;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		hierarchy = new Hierarchy();
		hierarchy.addProperty("class", qName);
		// The xpath is computed before the push, so the stack top is still the parent.
		updateXPath();
		hierarchyStack.push(hierarchy);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The popped node becomes the current hierarchy so subclasses can finish it after this
		// call returns.
		hierarchy = hierarchyStack.pop();
		
		// The root has no parent; once it closes, all xpath counters are reset.
		if (!hierarchyStack.isEmpty()) {
			hierarchyStack.peek().addChild(hierarchy);
			// This node's child-class counters are no longer needed once it has closed.
			xPathMap.remove((String)hierarchy.getPropertyValue("xpath"));
		} else {
			xPathMap.clear();
		}
	}

	/**
	 * Subclasses call this once per closed node, in closing order, so a label can only be matched
	 * with a control that closes after it; a label here means a uilabel with no children.
	 */
	public void updateLabel(Hierarchy hierarchy) {
		if (hierarchy.getProxyName().equalsIgnoreCase("uilabel") && hierarchy.getChildren() == null) {
			cachedLabelGeometry = new ControlGeometry(hierarchy);
			unassignedLabels.add(cachedLabelGeometry);
		} else if (isLabelRequired(hierarchy)) {
			if (cachedLabelGeometry != null)
				setLabelProperty(hierarchy);
			else
				inputFieldsWithoutLabels.add(new ControlGeometry(hierarchy));
		}
	}

	private void setLabelProperty(Hierarchy controlHierarchy) {
		// The label text comes from content and falls back to name. A control too far from the
		// cached label is recorded as unlabelled, and the label stays cached for a later control.
		if (LabelChecker.getInstance().isLabelLocatedNearThisControl(cachedLabelGeometry,
				new ControlGeometry(controlHierarchy))) {
			String labelContent = (String) cachedLabelGeometry.getControl().getPropertyValue("content");
			if (labelContent == null || labelContent.isEmpty())
				labelContent = (String) cachedLabelGeometry.getControl().getPropertyValue("name");			
			hierarchy.addProperty("label", labelContent);
			unassignedLabels.remove(cachedLabelGeometry);
			cachedLabelGeometry = null;
		} else
			inputFieldsWithoutLabels.add(new ControlGeometry(hierarchy));
	}
	
	private void updateXPath() {
		String parentXpath = "";
		if (!hierarchyStack.isEmpty()) {
			parentXpath = (String) hierarchyStack.peek().getPropertyValue("xpath");
		} 
		setXpath(parentXpath);
	}
	
	/**
	 * Example: under parent /a, the first b child gets /a/b and sets the count to 1; the second
	 * finds 1, bumps it to 2 and gets /a/b[2]. A root of class r, seen while xPathMap is empty,
	 * gets /r with no counting.
	 */
	private void setXpath(String parentXpath) { 
		String currentNodeXpath = parentXpath + "/" + hierarchy.getPropertyValue("class");
		if (!xPathMap.isEmpty()) {
			HashMap<String,Integer> parentChildMap = xPathMap.get(parentXpath);
			if (parentChildMap.containsKey(hierarchy.getPropertyValue("class"))) {
				int count = parentChildMap.get(hierarchy.getPropertyValue("class"));
				parentChildMap.put((String)hierarchy.getPropertyValue("class"), ++count);
				currentNodeXpath = currentNodeXpath + "[" + count + "]";
			} else {
				parentChildMap.put((String) hierarchy.getPropertyValue("class"), 1);
			}	
		}
		// Registers an empty counter map for this node's own children.
		HashMap<String,Integer> data = new HashMap<>();
		xPathMap.put (currentNodeXpath, data);
		hierarchy.addProperty("xpath", currentNodeXpath);
		hierarchy.setXpathProp(currentNodeXpath);
	}

	/**
	 * Keeps the first node stored under a key; later nodes with the same key are ignored.
	 */
	public void addValue(String key, Hierarchy value) {
		if (!(this.hashtable.containsKey(key))) {
			this.hashtable.put(key, value);
		}

	}

	public Hashtable<String, Hierarchy> getFlattendHierarchy() {
		return this.hashtable;

	}

	@Override
	public boolean isLabelRequired(Hierarchy hierarchy) {
		return hierarchy.getProxyName().equalsIgnoreCase("uiinputtextfield");
	}

	public List<ControlGeometry> getUnassignedLabels() {
		return unassignedLabels;
	}

	public void setUnassignedLabels(List<ControlGeometry> unassignedLabels) {
		this.unassignedLabels = unassignedLabels;
	}

	public List<ControlGeometry> getInputFieldsWithoutLabels() {
		return inputFieldsWithoutLabels;
	}

	public void setInputFieldsWithoutLabels(List<ControlGeometry> inputFieldsWithoutLabels) {
		this.inputFieldsWithoutLabels = inputFieldsWithoutLabels;
	}

	public boolean isKeyboardDisplayed() {
		return isKeyboardDisplayed;
	}

	public Hierarchy getKeyboardHierarchy() {
		return keyboardHierarchy;
	}

}
