// Stand-in for the GUI tools plug-in's verification point comparator (not in the project), opened by
// the Display tool's compare: shows the expected and the actual data of two VP files side by side,
// with the JSON diff the command line wrote beside them. With no display (headless) the same view
// is printed to standard output.
package com.ibm.rational.test.ft.tools.provider;

import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.FtVpJsonFileGenerator;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

class VpComparator {

	/** Compares the VP files expected and actual; a file that does not exist is refused. */
	static DisplayStatus compare(String baseline, String expected, String actual) {
		for (String name : new String[] { expected, actual })
			if (name == null || !new File(name).isFile())
				throw new VerificationPointException(Message.fmt("vp.does_not_exist", name));
		String title = "Verification Point Comparator - " + (baseline != null ? baseline : new File(expected).getName());
		Object exp = FtVerificationPointData.load(expected);
		Object act = FtVerificationPointData.load(actual);
		String expText = show(exp);
		String actText = show(act);
		String diff = diffFile(new File(expected).getParentFile(), act);
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(title);
			System.out.println("Expected (" + expected + "): " + expText);
			System.out.println("Actual (" + actual + "): " + actText);
			if (diff != null)
				System.out.println("Differences: " + diff);
			return new DisplayStatus(null);
		}
		JPanel sides = new JPanel(new GridLayout(1, 2));
		sides.add(pane("Expected: " + expected, expText));
		sides.add(pane("Actual: " + actual, actText));
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(sides, BorderLayout.CENTER);
		if (diff != null)
			frame.getContentPane().add(pane("Differences", diff), BorderLayout.SOUTH);
		frame.setSize(800, 500);
		DisplayStatus status = new DisplayStatus(frame);
		// shown before returning: a window not yet displayable counts as closed for the waiting caller
		try {
			SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		} catch (Exception e) {
			throw new VerificationPointException(e.getMessage(), e);
		}
		return status;
	}

	/** The test data of VP data as text (a text, the cells of a table, the properties...). */
	private static String show(Object vpData) {
		TestData data = new FtVpJsonFileGenerator().getTestData(vpData);
		return data != null ? data.toString() : String.valueOf(vpData);
	}

	/** The JSON diff that -compare wrote for data of this kind in the folder, or null. */
	private static String diffFile(File dir, Object vpData) {
		String kind = new FtVpJsonFileGenerator().getDiffType(vpData);
		if (kind == null || dir == null)
			return null;
		File file = new File(dir, Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "VP.json");
		try {
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static JScrollPane pane(String title, String text) {
		JTextArea area = new JTextArea(text, 8, 40);
		area.setEditable(false);
		area.setLineWrap(true);
		JScrollPane pane = new JScrollPane(area);
		pane.setBorder(new TitledBorder(title));
		return pane;
	}
}
