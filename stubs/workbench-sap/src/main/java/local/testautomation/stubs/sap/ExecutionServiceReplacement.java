// Replacement for the test workbench's local execution service (IExecutionService, served by the
// workbench on http://127.0.0.1:7878/moeb/service/...), which can't be had. It takes the three
// actions the SAP runtime (043) sends and keeps what it receives:
//   GET  ?action=registerInjector&injectoruid=U  -> {"playbackUid": new id}
//   GET  ?action=startReport&deviceuid=D&playbackuid=P  -> 204
//   POST ?action=sendTestLogs, multipart: resultsfile (zip) + playbackuid  -> 204
// An unknown playback gets 404, an unknown action 400.
// Start alone: java -cp <this jar> local.testautomation.stubs.sap.ExecutionServiceReplacement [port]
package local.testautomation.stubs.sap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ExecutionServiceReplacement implements AutoCloseable {

	public static final String PATH = "/moeb/service/com.ibm.rational.test.lt.core.moeb.services.execution.IExecutionService/";

	/** A playback registered by an injector. */
	public static final class Playback {
		public final String playbackUid;
		public final String injectorUid;
		public final List<String> deviceUids = new ArrayList<>();
		public final List<byte[]> testLogZips = new ArrayList<>();

		Playback(String playbackUid, String injectorUid) {
			this.playbackUid = playbackUid;
			this.injectorUid = injectorUid;
		}
	}

	private final HttpServer server;
	private final Map<String, Playback> playbacks = Collections.synchronizedMap(new HashMap<>());

	public ExecutionServiceReplacement(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Playback getPlayback(String playbackUid) {
		return playbacks.get(playbackUid);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			String action = query.get("action");
			if ("registerInjector".equals(action) && query.containsKey("injectoruid")) {
				Playback p = new Playback(UUID.randomUUID().toString(), query.get("injectoruid"));
				playbacks.put(p.playbackUid, p);
				reply(ex, 200, "{\"playbackUid\":\"" + p.playbackUid + "\"}");
			} else if ("startReport".equals(action)) {
				Playback p = playbacks.get(query.get("playbackuid"));
				if (p == null || query.get("deviceuid") == null) {
					reply(ex, 404, "{\"error\":\"unknown playback\"}");
					return;
				}
				p.deviceUids.add(query.get("deviceuid"));
				reply(ex, 204, null);
			} else if ("sendTestLogs".equals(action) && "POST".equals(ex.getRequestMethod())) {
				Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestBody().readAllBytes());
				byte[] uid = parts.get("playbackuid");
				Playback p = uid == null ? null : playbacks.get(new String(uid, StandardCharsets.UTF_8));
				if (p == null || !parts.containsKey("resultsfile")) {
					reply(ex, 404, "{\"error\":\"unknown playback or no results file\"}");
					return;
				}
				p.testLogZips.add(parts.get("resultsfile"));
				reply(ex, 204, null);
			} else {
				reply(ex, 400, "{\"error\":\"unknown action\"}");
			}
		} finally {
			ex.close();
		}
	}

	/** Actions with nothing to answer get 204 and no body. */
	private static void reply(HttpExchange ex, int status, String json) throws IOException {
		if (json == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	/** Part name to content; ISO-8859-1 maps bytes one to one, so binary parts come out intact. */
	private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7878;
		ExecutionServiceReplacement s = new ExecutionServiceReplacement(port);
		System.out.println("Execution service replacement on http://127.0.0.1:" + s.getPort() + PATH);
	}
}
