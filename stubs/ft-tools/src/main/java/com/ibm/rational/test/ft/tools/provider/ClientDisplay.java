// Stand-in for the GUI tools plug-in's Display tool (not in the project): shows an object map as a
// tree of its test objects and their properties, any other file as its text. With no display
// (headless) the same view is printed to standard output. The test object inspector opens no window:
// the call is printed.
package com.ibm.rational.test.ft.tools.provider;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.IActivateDisplay;
import com.bravoria.test.ft.util.FileManager;
import com.ibm.rational.test.ft.tools.interfaces.IClientDisplay;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class ClientDisplay implements IClientDisplay {

	/** Called as (file, project, editable, map id, script) by the display and create-map commands. */
	public DisplayStatus callStaticDisplay(String title, String strObjName, boolean isShow, String imageName, String objMapName) {
		File file = new File(title);
		if (!file.isAbsolute() && strObjName != null && !file.exists())
			file = new File(strObjName, title);
		int type = FileManager.getFileType(FileManager.getFileSuffix(file.getName()));
		if (type == FileManager.SHARED_MAP || type == FileManager.PRIVATE_MAP)
			return callStaticDisplayObjectMap(file.getPath(), ObjectMap.load(file), isShow, file.getPath(), null);
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalArgumentException(file.getPath() + ": " + e.getMessage(), e);
		}
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(text);
			return new DisplayStatus(null);
		}
		return show(title, new JScrollPane(new JTextArea(text)));
	}

	public DisplayStatus callStaticDisplayObjectMap(String title, ObjectMap omap, boolean isShow, String fname, String omapName) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new File(fname != null ? fname : title).getName());
		for (IMappedTestObject top : omap.getTopLevelObjects())
			addNode(root, top);
		if (GraphicsEnvironment.isHeadless()) {
			print(root, "");
			return new DisplayStatus(null);
		}
		JTree tree = new JTree(root);
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		return show(title, new JScrollPane(tree));
	}

	private static void addNode(DefaultMutableTreeNode parent, IMappedTestObject mto) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(mto.getSimpleDescription() + " [" + mto.getId() + "]");
		parent.add(node);
		Enumeration<MappedTestObjectProperty> e = mto.getPropertyEnumeration();
		while (e.hasMoreElements()) {
			MappedTestObjectProperty p = e.nextElement();
			node.add(new DefaultMutableTreeNode(p.getKey() + " = " + p.getValue()
					+ (mto.isArtificialProperty(p.getKey()) ? "" : " (weight " + p.getWeight() + ")")));
		}
		if (mto.getChildren() != null) // null when the object has no children
			for (IMappedTestObject child : mto.getChildren())
				addNode(node, child);
	}

	private static void print(DefaultMutableTreeNode node, String indent) {
		System.out.println(indent + node.getUserObject());
		for (int i = 0; i < node.getChildCount(); i++)
			print((DefaultMutableTreeNode) node.getChildAt(i), indent + "  ");
	}

	private static DisplayStatus show(String title, JScrollPane content) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(content);
		frame.pack();
		frame.setSize(640, 480);
		DisplayStatus status = new DisplayStatus(frame);
		SwingUtilities.invokeLater(() -> frame.setVisible(true));
		return status;
	}

	public DisplayStatus compare(String projName, String strObjName, String funcname, String projPath) {
		// called by -compare as (datastore, baseline, expected file, actual file)
		return VpComparator.compare(strObjName, funcname, projPath);
	}

	public DisplayStatus callStaticRunTestObjectInspectorTool() {
		GuiToolStandIn.record("test object inspector");
		return null;
	}

	public void callStaticHighlight(String bmpFilePath, String hlMsg, String xyPositions, IActivateDisplay listener, boolean disable) {
		throw new UnsupportedOperationException("highlight");
	}
}
