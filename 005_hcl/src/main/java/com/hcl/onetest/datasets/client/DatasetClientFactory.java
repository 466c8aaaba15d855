package com.hcl.onetest.datasets.client;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.afterburner.AfterburnerModule;
import com.hcl.onetest.datasets.client.mappings.DatasetClient;

import feign.Feign;
import feign.httpclient.ApacheHttpClient;
import feign.jackson.JacksonEncoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.support.ResponseEntityDecoder;
import org.springframework.cloud.openfeign.support.SpringDecoder;
import org.springframework.cloud.openfeign.support.SpringMvcContract;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Caches one Feign DatasetClient per normalized URL.
 */
public class DatasetClientFactory {

	private DatasetClientFactory() {
	}

	static Map<String, DatasetClient> datasetMap = new ConcurrentHashMap<>();

	/**
	 * Create a Dataset client to the given host and port. It will be reused for the same host and port.
	 * 
	 * @param host Server host
	 * @param port Server port
	 * @return Dataset client.
	 */
	public static DatasetClient getDatasetClient(String host, int port) {
	    return getDatasetClient(host, port, Level.ERROR);
	}
	
	public static DatasetClient getDatasetClient(String host, int port, Level logLevel) {
		String url = host + ":" + port;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		
		// Sets the process-wide "org.apache.http" logger level on every call, even when a cached
		// client is returned.
		Logger root = (Logger)LoggerFactory.getLogger("org.apache.http");
		root.setLevel(logLevel);

		// Check-then-put is not atomic; concurrent first calls may build two clients, and the last
		// put wins.
		if (!datasetMap.containsKey(url)) {			
	        HttpMessageConverter<?> jacksonConverter =
	                new MappingJackson2HttpMessageConverter(Jackson2ObjectMapperBuilder.json()
	                        .modules(new AfterburnerModule(), new JavaTimeModule())
	                        .build());

	        // Spring's decoder is given only this Jackson converter, which registers Afterburner
	        // and Java time types.
	        ObjectFactory<HttpMessageConverters> objectFactory = () -> new HttpMessageConverters(jacksonConverter);
	        
			datasetMap.put(url, Feign.builder()
	                .contract(new SpringMvcContract())
	                .client(new ApacheHttpClient())
	                .encoder(new JacksonEncoder())
	                .decoder(new ResponseEntityDecoder(new SpringDecoder(objectFactory)))
	                .target(DatasetClient.class, url));
		}

		// Returns the cached client, so a later logLevel or any config change does not rebuild it.
		return datasetMap.get(url);
	}

	/**
	 * Looks for environment variables COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_HOST and 
	 * COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT for the host and port for the data server.
	 * If either of the environment variables are not found a default will be used.
	 * 
	 * @return Workbench dataset client.
	 */
	public static DatasetClient getDatasetClient() {
		String host;
		if (System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_HOST") != null) {
			host = System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_HOST");
		} else {
			host = "localhost";
		}
		
		int port;
		if (System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT") != null) {
			// A non-numeric port value throws NumberFormatException.
			port = Integer.parseInt(System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT"));
		} else {
			port = DatasetClientConstants.DEFAULT_PORT;
		}
		
		return getDatasetClient(host, port);
	}
	
	/**
	 * Removes the cached Dataset client for the given host and port.
	 * 
	 * @param host Server host
	 * @param port Server port
	 */
	public static void removeDatasetClient(String host, int port) {
		// Must normalize exactly as getDatasetClient does, or the cache key will not match.
		String url = host + ":" + port;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		datasetMap.remove(url);
	}
}
