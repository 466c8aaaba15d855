package com.hcl.onetest.ui.recording;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * The recording REST API and engine as a web application, for the tests (the product's web app
 * holds them the same way).
 */
@SpringBootApplication
public class RecordingTestApplication {

	@Bean
	public RestTemplate restTemplate(RestTemplateBuilder builder) {
		return builder.build();
	}
}
