package com.hcl.onetest.ui;

import com.hcl.onetest.ui.tray.UITestAgentTray;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

@SpringBootApplication
public class AgentApplication {

	/*
	 *This is the main module which runs the application
	 *
	 */
	public static void main(String[] args) {
		final SpringApplicationBuilder builder = new SpringApplicationBuilder(AgentApplication.class);
		builder.headless(false);
		builder.run(args);
		// Only the first argument is used, as the base path holding the node-js folder; with no
		// argument the tray and the Appium server are not started.
		if (args.length > 0 && args[0] != null) {
			UITestAgentTray.init(args[0]);
		}

	}

}
