package com.hcl.onetest.ui.util;

import com.hcl.onetest.ui.server.UITestAgentConstants;

import java.util.ResourceBundle;

import org.apache.commons.lang3.SystemUtils;

/**
 * Operating system checks and the tray tool tip of the UI Test Agent.
 */
public class Util {

	private Util() {
	}

	public static boolean iswindows() {
		return System.getProperty(UITestAgentConstants.OS_NAME).startsWith(UITestAgentConstants.WINDOWS);
	}

	public static boolean isMac() {
		return SystemUtils.IS_OS_MAC;
	}

	public static boolean isUnix() {
		return SystemUtils.IS_OS_UNIX;
	}

	/**
	 * Tool tip of the tray icon: the agent name and whether the Appium server runs.
	 *
	 * @param resource the messages bundle
	 * @param running  true while the server runs
	 * @return {@code String} shown when the pointer hovers the tray icon
	 */
	public static String getHoverStatus(ResourceBundle resource, boolean running) {
		return resource.getString("ui.test.agent.name") + " - "
				+ resource.getString(running ? "ui.test.agent.status.running" : "ui.test.agent.status.stopped");
	}
}
