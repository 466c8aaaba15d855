package com.bravoria.test.ft.ui.jfc;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal message box. buttons: 1 OK, 2 OK and Cancel, 3 Yes and No; kind: 1 error, 2 warning,
 * 3 information, 4 question; a null icon takes the kind's own. Answers whether OK or Yes was
 * chosen. Without a display the message goes to standard error and the answer is no.
 */
public class MessageDialog {
	public static boolean show(Object[] message, String title, int buttons, int kind, Icon icon, boolean alwaysOnTop) {
		return show(null, message, title, buttons, kind, icon, alwaysOnTop);
	}

	public static boolean show(Component parent, String[] message, String title, int buttons, int kind, Icon icon) {
		return show(parent, message, title, buttons, kind, icon, false);
	}

	public static boolean show(Component parent, Object[] message, String title, int buttons, int kind, Icon icon,
			boolean alwaysOnTop) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title);
			for (Object line : message)
				System.err.println(line);
			return false;
		}
		int optionType = buttons == 3 ? JOptionPane.YES_NO_OPTION
				: buttons == 2 ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION;
		int messageType = kind == 1 ? JOptionPane.ERROR_MESSAGE
				: kind == 2 ? JOptionPane.WARNING_MESSAGE
				: kind == 4 ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setAlwaysOnTop(alwaysOnTop);
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		return value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION;
	}
}
