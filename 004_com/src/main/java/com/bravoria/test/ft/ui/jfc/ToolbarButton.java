/*
 * A Swing button built from an icon alone, with no text label.
 */
package com.bravoria.test.ft.ui.jfc;

import javax.swing.Icon;
import javax.swing.JButton;

public class ToolbarButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ToolbarButton(Icon icon) {
		super(icon);
	}
}
