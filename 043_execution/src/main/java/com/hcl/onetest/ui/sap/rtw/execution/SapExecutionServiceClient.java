/*
 * Client for a local HTTP execution service on the loopback address, port 7878, where each request
 * targets one action of the service path. registerInjector has to run first: it stores the
 * playback uid, uid and type from the JSON reply, and the playback uid is then passed back into
 * startReport and sendTestLogs. startReport and registerInjector send their arguments as
 * URL-encoded query parameters on a GET. sendTestLogs posts a multipart body. The one HTTP client,
 * taken from the connection at construction, is shared by all requests.
 */
package com.hcl.onetest.ui.sap.rtw.execution;

import com.ibm.rational.test.lt.runtime.sap.common.Util;
import com.ibm.team.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class SapExecutionServiceClient {
	private static final String RESULT_FILE = "resultsfile";

	private static final String PLAYBACK_UID = "playbackuid";

	private static final String UTF8 = "UTF-8";

	private static final String DEVICEUID_ARG = "deviceuid";

	private static final String EQUAL_SIGN = "=";

	private static final String INJECTOR_UID = "injectoruid";

	private static final String AMPERSAND = "&";

	private static final String SCHEME = "http";

	private static final String HOST = "127.0.0.1";

	private static final int PORT = 7878;

	private static final String ACTION_REGISTER_INJECTOR_ENGINE = "registerInjector";

	private static final String ACTION_START_REPORT = "startReport";

	private static final String ACTION_SEND_RESULTS = "sendTestLogs";

	private static final String SERVICE_MOB_ACTION_URL = "/moeb/service/com.ibm.rational.test.lt.core.moeb.services.execution.IExecutionService/?action=";

	private static final String PLAYBACKUID = "playbackUid";

	private static final String UID = "uid";

	private static final String TYPE = "type";

	private static final String ROOT_TARGET_DELECTION = "rootTargetSelection";

	private final CloseableHttpClient httpClient;

	private final SapServiceConnection serviceConnection;

	/**
	 * Stays null until registerInjector gets a reply, and is overwritten by each later call, even
	 * with null.
	 */
	private String playbackUid = null;

	private String uid = null;

	private String type = null;

	/**
	 * The connection is created once here and its client is reused by every action, so all
	 * requests go to the same base URL.
	 */
	public SapExecutionServiceClient() {
		serviceConnection = new SapServiceConnection(SCHEME, HOST, PORT);
		httpClient = serviceConnection.getConnection();
	}

	/**
	 * Sends the zip as multipart with the file part and the playback uid part; the response body is
	 * discarded and the response is closed here.
	 */
	public void sendTestLogs(File file, String playbackUid) throws IOException {
		if (!(file.exists() && file.isFile() && file.canRead())) {
			Util.trace("File " + file.getName() + " not exist!");
		}

		String sendTestLogsUrl = serviceConnection.getServerUrlBase() + SERVICE_MOB_ACTION_URL + ACTION_SEND_RESULTS;
		Util.trace("sendTestLogs " + sendTestLogsUrl);
		final HttpPost request = new HttpPost(sendTestLogsUrl);

		// The part names "resultsfile" and "playbackuid" are what the service reads, so renaming
		// the constants changes the protocol.
		HttpEntity entity = MultipartEntityBuilder.create()
				.addPart(RESULT_FILE, new FileBody(file))
				.addPart(PLAYBACK_UID, new StringBody(playbackUid, ContentType.TEXT_PLAIN))
				.build();
		request.setEntity(entity);
		try (CloseableHttpResponse response = httpClient.execute(request)) {
			// The body is drained before the try-with-resources closes the response, which frees
			// the pooled connection for the next request.
			EntityUtils.consume(response.getEntity());
		}
	}

	/**
	 * Both values are URL-encoded, so a device uid such as "SAP GUI, A" is sent as "SAP+GUI%2C+A";
	 * the reply body is drained and ignored.
	 */
	public void startReport(String playbackUid, String deviceuid) throws IOException {
		String send = new StringBuffer(serviceConnection.getServerUrlBase()).append(SERVICE_MOB_ACTION_URL)
			.append(ACTION_START_REPORT)
			.append(AMPERSAND)
			.append(DEVICEUID_ARG)
			.append(EQUAL_SIGN)
			.append(URLEncoder.encode(deviceuid, UTF8))
			.append(AMPERSAND)
			.append(PLAYBACK_UID)
			.append(EQUAL_SIGN)
			.append(URLEncoder.encode(playbackUid, UTF8))
			.toString();
		Util.trace("startReport " + send);
		final HttpGet request = new HttpGet(send);
		try (CloseableHttpResponse response = httpClient.execute(request)) {
			EntityUtils.consume(response.getEntity());
		}
	}

	/**
	 * Returns true only when the reply carries a non-empty playbackUid; a ParseException while
	 * reading the body is traced and gives false, and other IOExceptions propagate.
	 */
	public boolean registerInjector(String injectoruid) throws IOException {
		try {
			String send = new StringBuffer(serviceConnection.getServerUrlBase()).append(SERVICE_MOB_ACTION_URL)
				.append(ACTION_REGISTER_INJECTOR_ENGINE)
				.append(AMPERSAND)
				.append(INJECTOR_UID)
				.append(EQUAL_SIGN)
				.append(URLEncoder.encode(injectoruid, UTF8))
				.toString();
			Util.trace("registerInjectorRequest " + send);
			final HttpGet request = new HttpGet(send);
			String response = null;
			try (CloseableHttpResponse entity = httpClient.execute(request)) {
				// The whole body is read into a string before the response is closed, because the
				// JSON is parsed after the try block.
				response = EntityUtils.toString(entity.getEntity());
			}
			Util.trace("registerInjectorResponse " + response);
			JSONObject jObject = JSONObject.parse(new StringReader(response));
			Object rootTargetSelection = jObject.get(ROOT_TARGET_DELECTION);
			// uid and type are set only when rootTargetSelection is a JSON object; otherwise they
			// keep the values from any earlier call.
			if (rootTargetSelection instanceof JSONObject) {
				this.uid = (String) ((JSONObject) rootTargetSelection).get(UID);
			}
			if (rootTargetSelection instanceof JSONObject) {
				this.type = (String) ((JSONObject) rootTargetSelection).get(TYPE);
			}
			this.playbackUid = (String) jObject.get(PLAYBACKUID);
			if (this.playbackUid == null || this.playbackUid.isEmpty()) {
				return false;
			}
			return true;
		} catch (ParseException e) {
			Util.trace(e);
			return false;
		}
	}

	/**
	 * Null until a registerInjector call has succeeded.
	 */
	public String getPlaybackUid() {
		return this.playbackUid;
	}

	public String getUid() {
		return this.uid;
	}

	public String getType() {
		return this.type;
	}
}
