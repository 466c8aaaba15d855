package com.hcl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * The web app started by MainFt when a servlet container deploys the WAR (or by main when the WAR
 * is run with java -jar): the app-configuration and recording controllers and their services.
 */
@SpringBootApplication(scanBasePackages = { "com.hcl.onetest.ui.appconfiguration", "com.hcl.onetest.ui.recording" })
public class FtSpringBootApplication {

	/** Injected by the recording session and packet queue to call the device and recorder services. */
	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		return builder.build();
	}

	public static void main(String[] args) {
		SpringApplication.run(FtSpringBootApplication.class, args);
	}
}
