// Stand-in for the test workbench's web GUI snapshot store (not served): screenshots received
// during recording, kept by key until a packet takes them.
package com.ibm.rational.test.rtw.webgui.recorder;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SnapshotManager {

	private static final SnapshotManager INSTANCE = new SnapshotManager();

	private final Map<String, BufferedImage> images = new ConcurrentHashMap<>();

	private SnapshotManager() {
	}

	public static SnapshotManager getInstance() {
		return INSTANCE;
	}

	public void addBufferedImage(String key, BufferedImage image) {
		if (key != null && image != null) {
			images.put(key, image);
		}
	}

	/** The image kept under key, which is then no longer kept; null when there is none. */
	public BufferedImage removeBufferedImage(String key) {
		return key == null ? null : images.remove(key);
	}
}
