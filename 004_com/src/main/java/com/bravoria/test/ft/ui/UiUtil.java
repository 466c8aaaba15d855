package com.bravoria.test.ft.ui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/** Look and feel, fonts and images of the product's Swing windows. */
public class UiUtil {
	/** Folder of the product's images among the resources. */
	private static final String IMAGES = "/com/bravoria/test/ft/ui/images/";

	public UiUtil() {}

	/** Uses the system's look and feel (nothing to do without a display). */
	public static void setDefaultLookAndFeel() {
		if (GraphicsEnvironment.isHeadless())
			return;
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// the default look and feel stays
		}
	}

	/** Sets the font of every Swing component kind. */
	public static void setFontAll(String name, int style, int size) {
		FontUIResource font = new FontUIResource(new Font(name, style, size));
		for (Enumeration<Object> keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (UIManager.get(key) instanceof FontUIResource)
				UIManager.put(key, font);
		}
	}

	public static Image createImage(byte[] bytes) {
		return bytes == null ? null : Toolkit.getDefaultToolkit().createImage(bytes);
	}

	public static ImageIcon createImageIcon(byte[] bytes) {
		return bytes == null ? null : new ImageIcon(bytes);
	}

	/** The icon of a product image (name without the .gif), or null when there is none. */
	public static ImageIcon createImageIcon(String imageName) {
		return createImageIcon(getImageBytes(imageName));
	}

	/** The bytes of a product image resource (the name with or without its .gif), or null. */
	public static byte[] getImageBytes(String imageName) {
		byte[] bytes = readResource(imageName.startsWith("/") ? imageName : IMAGES + imageName);
		return bytes != null || imageName.endsWith(".gif") ? bytes : getImageBytes(imageName + ".gif");
	}

	private static byte[] readResource(String name) {
		try (InputStream in = UiUtil.class.getResourceAsStream(name)) {
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** The icon of the product's dialogs, or null when the image is not installed. */
	public static Image createDialogImage() {
		return createImage(getImageBytes("dialog"));
	}
}
