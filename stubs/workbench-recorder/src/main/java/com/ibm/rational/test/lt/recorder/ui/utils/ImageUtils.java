// Stand-in for the test workbench recorder UI's image helper (not served): loads an image that a
// plug-in ships, found beside the plug-in's class, on the current display.
package com.ibm.rational.test.lt.recorder.ui.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class ImageUtils {

	private ImageUtils() {
	}

	/** The image at path in the plug-in, or null when the plug-in has none there. */
	public static Image createImage(Object plugin, String path) throws IOException {
		URL url = plugin.getClass().getResource(path);
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return new Image(Display.getCurrent(), in);
		}
	}
}
