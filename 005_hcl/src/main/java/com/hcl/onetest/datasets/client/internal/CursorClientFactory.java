package com.hcl.onetest.datasets.client.internal;

import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.afterburner.AfterburnerModule;
import com.hcl.onetest.datasets.client.DatasetClientConstants;
import com.hcl.onetest.datasets.client.mappings.CursorClient;

import feign.Feign;
import feign.httpclient.ApacheHttpClient;
import feign.jackson.JacksonEncoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.support.ResponseEntityDecoder;
import org.springframework.cloud.openfeign.support.SpringDecoder;
import org.springframework.cloud.openfeign.support.SpringMvcContract;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Caches one CursorClient per base URL in a static map shared by every caller in the process.
 */
public class CursorClientFactory {
	
	protected CursorClientFactory() {}
	
	static Map<String, CursorClient> cursorMap = new ConcurrentHashMap<String, CursorClient>();
	
	 /**
     * 
     * @param host - The hostname for the datasets service (e.g., "localhost")
     * @param port - The port number for the datasets service on {@code host}.
     * @return a feign client of {@link CursorClient}
     */
	public static CursorClient getCursorClient(String host, int port) {
		
		String url = host + ":" + port;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }	
		// The check and the put are separate steps, so two threads missing at once may each build
		// a client; the last put wins and both callers get a working client.
		if (!cursorMap.containsKey(url)) {
			
			HttpMessageConverter<?> jacksonConverter = new MappingJackson2HttpMessageConverter(Jackson2ObjectMapperBuilder.json().
	                modules(new AfterburnerModule(), new JavaTimeModule()).build()); 
			// The converter is built once and captured, so every decode reuses the same Jackson
			// converter.
			ObjectFactory<HttpMessageConverters> objectFactory = () -> new HttpMessageConverters(jacksonConverter);
			
			cursorMap.put(url, Feign.builder()
					.contract(new SpringMvcContract())
					.client(new ApacheHttpClient())
					.encoder(new JacksonEncoder())
					.decoder(new ResponseEntityDecoder(new SpringDecoder(objectFactory)))
					.target(CursorClient.class, url));
		}
		
		// Reads back from the map rather than the local builder, so callers always get whichever
		// client is stored for this URL.
		return cursorMap.get(url);
	}
	
	/**
     *
     * @return a feign client of {@link CursorClient}
     */
	public static CursorClient getCursorClient() {

        String host;
        // An unset host variable falls back to localhost.
        if (System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_HOST") != null) {
            host = System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_HOST");
        } else {
            host = "localhost";
        }

        int port;
        if (System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT") != null) {
            // A port value that is not a number makes parseInt throw NumberFormatException.
            port = Integer.parseInt(System.getenv("COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT"));
        } else {
            port = DatasetClientConstants.DEFAULT_PORT;
        }

        return getCursorClient(host, port);
    }
	
	/**
	 * Removes a particular cursor client from the map.
     * @param host - The hostname for the datasets service (e.g., "localhost")
     * @param port - The port number for the datasets service on {@code host}.
     */
	public static void removeCursorClient(String host, int port) {
		
		// The key must be built the same way as in getCursorClient, or removal would miss the
		// cached entry.
		String url = host + ":" + port;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // Removing an absent key does nothing; the next lookup for this address builds a new
        // client.
        cursorMap.remove(url);
	}
}
