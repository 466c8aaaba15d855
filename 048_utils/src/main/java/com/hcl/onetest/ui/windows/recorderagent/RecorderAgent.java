package com.hcl.onetest.ui.windows.recorderagent;

import com.ibm.rational.test.lt.services.server.moeb.utils.ServerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Launches a Windows application for recording. The application's capabilities (JSON with the
 * names of the recording API's ApplicationDetails: sessionid, platformName, appiumURL,
 * executablePath or uwpClassId, winappArgs, winappWorkingDir, appconfigurationid) go to the local
 * backend's POST /recordings, which starts the application through the driver at appiumURL and
 * opens the recording session named by sessionid. The recorder client closes that session itself
 * with DELETE /recordings/{id}.
 */
public class RecorderAgent {

	private static final String BACKEND_PORT = "moeskBackendPort";

	/**
	 * @param args args[0] is the capabilities JSON of the application to launch
	 * @throws IOException when the backend can't be reached or refuses the launch
	 */
	public void launchApplication(String[] args) throws IOException {
		if (args == null || args.length == 0 || args[0] == null) {
			throw new IllegalArgumentException("No application details to launch");
		}
		URL url = new URL("http://localhost:" + getBackendPort() + "/recordings");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(args[0].getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("The application could not be launched: HTTP " + code + " " + errorText(conn));
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Nothing to do: the recorder client closes the recording session itself, and a later
	 * launchApplication may start another one.
	 */
	public void stopAppRecording() {
	}

	/** The same backend the recorder client talks to: moeskBackendPort, else the service port. */
	private static String getBackendPort() {
		String port = System.getProperty(BACKEND_PORT);
		return port != null ? port : Integer.toString(ServerUtils.getServicePort());
	}

	private static String errorText(HttpURLConnection conn) throws IOException {
		try (InputStream err = conn.getErrorStream()) {
			return err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
