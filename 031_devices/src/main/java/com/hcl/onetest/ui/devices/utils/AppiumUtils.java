/*
 * Reads an Appium server's major version over HTTP and parses Appium URLs to judge whether a host
 * is the local machine. The version request maps the JSON reply onto the nested Response, Value
 * and Build classes and keeps the digits before the first dot. All methods are static and share no
 * state.
 */
package com.hcl.onetest.ui.devices.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class AppiumUtils {
	public static int getAppiumVersion(String appiumURL) {
		if (appiumURL != null && !appiumURL.isEmpty()) {
			RestTemplate template = new RestTemplate();
			ResponseEntity<Response> response =  template.exchange(appiumURL, HttpMethod.GET, null, Response.class);
			String appiumVersion;
			try {
				// A reply without value or build throws here and the catch returns 0; errors from
				// the exchange call itself reach the caller.
				appiumVersion = response != null ? response.getBody().getValue().getBuild().getVersion() : null;
				if (appiumVersion != null) {
					int index = appiumVersion.indexOf(".");
					// "1.22.3" has its dot at index 1, giving 1; a version with no dot, or a
					// leading dot, returns 0.
					if (index > 0) {
						appiumVersion = appiumVersion.substring(0, index);
						return Integer.parseInt(appiumVersion);
					}
				}
			} catch (Exception e) {
				// An unexpected response body or version format yields 0
			}
			return 0;
		}
		return 0;
	}

	// Extract IP address from URL like this http://192.168.0.42:4723
	public static String extractHost(String appiumUrl) {
		if (appiumUrl != null && !appiumUrl.isEmpty()) {
			// 2 characters offset from '//'
			return appiumUrl.substring(appiumUrl.indexOf("//") + 2, appiumUrl.lastIndexOf(":"));
		}
		return "localhost";
	}

	public static boolean isIPLocalhost(String IpAddress) {
		try {
			InetAddress inetAddress  = InetAddress.getByName("localhost");
			// LOCALHOST
			if (IpAddress.compareTo(inetAddress.getHostAddress()) == 0) {
				return true;
			}
		} catch (UnknownHostException e) {
		}

		try {
			InetAddress inetAddress = InetAddress.getLocalHost();
			if (IpAddress.compareTo(inetAddress.getHostAddress()) == 0) {
				return true;
			}
		} catch (UnknownHostException e) {
		}
		return IpAddress.compareTo("127.0.0.1") == 0;
	}

	/**
	 * Mirrors the JSON path value.build.version so RestTemplate can bind the body.
	 */
	private static class Response {
		private Value value;
		public Value getValue() { return value; }
		public void setValue(Value value) { this.value = value; }
	}

	private static class Value {
		private Build build;
		public Build getBuild() { return build; }
		public void setBuild(Build build) { this.build = build; }
	}

	private static class Build {
		private String version;
		public String getVersion() { return version; }
		public void setVersion(String version) { this.version = version; }
	}
}
