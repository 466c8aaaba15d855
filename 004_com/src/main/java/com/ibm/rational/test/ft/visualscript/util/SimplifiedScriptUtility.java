package com.ibm.rational.test.ft.visualscript.util;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.VisualscriptPackage;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import com.bravoria.test.ft.RationalTestException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Works on simplified scripts. Script lines are numbered from 1 in the order the script shows
 * them: each element of the script is a line, and the elements of a group follow the group's own
 * line.
 */
public class SimplifiedScriptUtility {
	public SimplifiedScriptUtility() {}

	/** The element at the given line of the elements (and their groups), or null past the end. */
	public static TestElement getTestElementFromGroup(EList elements, int line) {
		Object[] found = find(elements, line, new int[] { 0 });
		return found != null ? (TestElement) ((List) found[0]).get(((Integer) found[1]).intValue()) : null;
	}

	/**
	 * Where to insert an element given at a script line: the group (the script itself for a
	 * top-level line) that holds the element at the line and that element's index in it, the new
	 * element going after it. Before the first line (or in an empty script) the group is null and
	 * the index 0; past the last line it is the script's last element.
	 */
	public static Object[] getGroupAndIndexForInsertion(RFTScript script, int line) {
		EList<TestElement> elements = script.getTestElements();
		if (line < 1 || elements.isEmpty())
			return new Object[] { null, Integer.valueOf(0) };
		Object[] found = find(elements, line, new int[] { 0 });
		if (found == null)
			return new Object[] { script, Integer.valueOf(elements.size() - 1) };
		EObject holder = ((EObject) ((List) found[0]).get(((Integer) found[1]).intValue())).eContainer();
		return new Object[] { holder, found[1] };
	}

	/** [list, index] of the element at the line, counting on from count[0]; null if not reached. */
	private static Object[] find(List elements, int line, int[] count) {
		for (int i = 0; elements != null && i < elements.size(); i++) {
			if (++count[0] == line)
				return new Object[] { elements, Integer.valueOf(i) };
			Object e = elements.get(i);
			if (e instanceof TestElementGroup) {
				Object[] found = find(((TestElementGroup) e).getTestElements(), line, count);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The text a line of the simplified script shows for the element. */
	public static String generateSimplifiedScriptLine(TestElement element) {
		if (element instanceof ProxyMethod) {
			ProxyMethod pm = (ProxyMethod) element;
			String target = pm.getControlName() != null ? pm.getControlName() : pm.getName();
			StringBuilder line = new StringBuilder();
			for (Action action : pm.getAction()) {
				if (line.length() > 0)
					line.append(", ");
				line.append(action.getName()).append(' ').append(target);
				for (Argument arg : action.getArgument()) {
					TestElement te = arg.getTestelement();
					if (te instanceof VPMethod)
						line.append(' ').append(((VPMethod) te).getVpname());
				}
			}
			return line.length() > 0 ? line.toString() : target;
		}
		if (element instanceof VPPerformTest)
			return "performTest " + ((VPPerformTest) element).getVpName();
		if (element instanceof Group)
			return ((Group) element).getGroupName();
		return element != null ? element.getElementType() : null;
	}

	/** The script that holds the element (the element itself when it is a script), or null. */
	public static RFTScript getRftScript(TestElement element) {
		EObject o = element;
		while (o != null && !(o instanceof RFTScript))
			o = o.eContainer();
		return (RFTScript) o;
	}

	/** The script's top-level window with the id, added to the script if it has none yet. */
	public static TopLevelWindow addTopLevelWindow(RFTScript script, String id) {
		for (TopLevelWindow w : script.getTopLevelWindows())
			if (id != null && id.equals(w.getId()))
				return w;
		TopLevelWindow w = (TopLevelWindow) VisualscriptPackage.eINSTANCE.getEFactoryInstance().create(VisualscriptPackage.TOP_LEVEL_WINDOW);
		w.setId(id);
		script.getTopLevelWindows().add(w);
		return w;
	}

	/** Saves the script into the file it was loaded from, in UTF-8. */
	public static void saveScript(RFTScript script) {
		saveResource(script.eResource());
	}

	/** Saves the model resource into its file, in UTF-8. */
	public static void saveResource(Resource resource) {
		Map<Object, Object> options = new HashMap<Object, Object>();
		options.put(XMLResource.OPTION_ENCODING, "UTF-8");
		try {
			resource.save(options);
		} catch (IOException e) {
			throw new RationalTestException(resource.getURI() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Replaces a text (or, with isRegularExpression, each match of a pattern) in the model file;
	 * with isCaseSensitive false, letter case is ignored. The file is written only when something
	 * was replaced.
	 */
	public static void replace(File modelFile, String search, String replacement, boolean isRegularExpression, boolean isCaseSensitive) {
		try {
			String text = new String(Files.readAllBytes(modelFile.toPath()), StandardCharsets.UTF_8);
			int flags = (isRegularExpression ? 0 : Pattern.LITERAL) | (isCaseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			String result = Pattern.compile(search, flags).matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
			if (!result.equals(text))
				Files.write(modelFile.toPath(), result.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RationalTestException(modelFile + ": " + e.getMessage(), e);
		}
	}
}
