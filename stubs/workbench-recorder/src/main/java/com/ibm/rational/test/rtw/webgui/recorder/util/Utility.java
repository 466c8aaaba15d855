// Stand-in for the test workbench's web GUI recorder utility (not served): screenshots of recorder
// snapshot messages. A snapshot JSON carries the image as base64 PNG under "snapshot" and the
// timestamp of the action it shows under "timestamp".
package com.ibm.rational.test.rtw.webgui.recorder.util;

import com.ibm.team.json.JSONObject;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public final class Utility {

	private Utility() {
	}

	/** The snapshot's image, or null when it carries none. */
	public static BufferedImage getBufferedImageFomJson(JSONObject json) throws IOException {
		Object snapshot = json.get("snapshot");
		if (!(snapshot instanceof String) || ((String) snapshot).isEmpty()) {
			return null;
		}
		return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode((String) snapshot)));
	}

	/** A capture of the whole screen (fails where there is no screen). */
	public static BufferedImage takeScreenshot(JSONObject json) throws AWTException {
		return new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
	}

	/** The key that the snapshot's action is kept under: its timestamp. */
	public static String getKeyForImage(JSONObject json) {
		Object ts = json.get("timestamp");
		return ts == null ? null : ts.toString();
	}
}
