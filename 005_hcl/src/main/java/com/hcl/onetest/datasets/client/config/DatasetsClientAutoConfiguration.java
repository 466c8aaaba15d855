/*
 * Spring configuration that is active unless the auto-configure-clients property is set to false.
 * It scans the datasets client package for Feign interfaces and supplies them an error decoder and
 * a Jackson mapper with Java time support.
 */
package com.hcl.onetest.datasets.client.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.hcl.onetest.common.error.feign.GenericErrorDecoder;

import feign.codec.ErrorDecoder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;

@ConditionalOnProperty(value = "com.hcl.onetest.datasets.client.auto-configure-clients", matchIfMissing = true)
@EnableFeignClients(basePackages = { "com.hcl.onetest.datasets.client" })
@Configuration
public class DatasetsClientAutoConfiguration {

	// Limit handed to maxBodyDetailSize, since the response body is taken as error detail.
	public static final int MAX_BODY_DETAIL_SIZE = 1024;

    // Status codes 429, 503 and 509, passed to the decoder as retryable.
    protected static final Integer[] RETRYABLE_STATUSES = {HttpStatus.TOO_MANY_REQUESTS.value(), HttpStatus.SERVICE_UNAVAILABLE.value(), HttpStatus.BANDWIDTH_LIMIT_EXCEEDED.value()};
    
	/**
	 * Create a generic error decoder pre-configured for datasets client
	 * 
	 * @return errorDecoder The error decoder.
	 */
	@Bean
	public ErrorDecoder genericErrorDecoder() {

		GenericErrorDecoder decoder = new GenericErrorDecoder();
		decoder.withTitleHeaders("X-OTS-Error-Message").considerBodyAsDetail(true)
				.maxBodyDetailSize(MAX_BODY_DETAIL_SIZE).retryStatusCodes(RETRYABLE_STATUSES);

		// Freezing comes after the title header, body detail and retry settings have been applied.
		decoder.freezeConfiguration();

		return decoder;
	}	

	// Registered under its own name and excluded from autowiring, so other beans that inject an
	// ObjectMapper do not receive this one.
	@Bean(name = "datasetFeignMaper", autowireCandidate = false)
	public ObjectMapper objectMapper() {
	    ObjectMapper objectMapper = new ObjectMapper();
	    objectMapper.registerModule(new JavaTimeModule());
	    // JavaTimeModule is registered explicitly first; this call then adds any further Jackson
	    // modules found on the classpath.
	    objectMapper.findAndRegisterModules();
	    return objectMapper;
	}
}
