/*
 * Configures the servlet-container deployment, starting Spring Boot from FtSpringBootApplication
 * with the banner off and an empty console log pattern unless debug is set.
 */
package com.hcl.onetest.ui;

import com.hcl.FtSpringBootApplication;

import java.util.Properties;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class MainFt extends SpringBootServletInitializer {

    @Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		Properties prop = new Properties();
		// Disable banner
		prop.setProperty("spring.main.banner-mode", "off");
		// Boolean.getBoolean reads the JVM system property debug, so only -Ddebug=true keeps
		// console logging.
		if(!Boolean.getBoolean("debug")){
			// Disable logging
			prop.setProperty("logging.pattern.console", "");
		}
		// Override properties
		return application.sources(FtSpringBootApplication.class).properties(prop);
	}

}
