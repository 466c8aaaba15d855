/*
 * Stands in for the test product's local server as the recording web app (037_recording) calls
 * it, on one loopback port:
 *  - its device service, /devices/session/...: launches an application by opening a WebDriver
 *    session at the application's appiumURL (a device behind Appium, e.g. stubs/device), and
 *    answers page source, screenshot, device and control properties and performs taps, swipes,
 *    text entry and application close through that WebDriver session;
 *  - its recorder service, POST /moeb/service/<service>/?action=...: keeps every packet it
 *    receives; GET /moeb/service/received gives them back as a JSON array.
 */
package local.testautomation.stubs.recorderservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class StandInRecorderService implements AutoCloseable {

	private static final String ELEMENT_KEY = "element-6066-11e4-a52e-4f735466cecf";
	private static final Pattern DEVICE_ROUTE = Pattern.compile("/devices/session/?([^/]*)(/.*)?");
	private static final Pattern BOUNDS = Pattern.compile("\\[(-?\\d+),(-?\\d+)\\]\\[(-?\\d+),(-?\\d+)\\]");

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpClient http = HttpClient.newHttpClient();
	private final HttpServer server;
	/** Recording session id to [WebDriver URL, WebDriver session id]. */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	/** Recording session id to the last point tapped, where typed text goes. */
	private final Map<String, int[]> lastTap = new ConcurrentHashMap<>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());

	/** Starts serving on 127.0.0.1:port (0 picks a free port). */
	public StandInRecorderService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The packets the recorder service received, in order. */
	public List<String> getReceived() {
		return new ArrayList<>(received);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/moeb/service/")) {
				recorderService(exchange, method, path, body);
				return;
			}
			Matcher m = DEVICE_ROUTE.matcher(path);
			if (!m.matches()) {
				reply(exchange, 404, "text/plain", "unknown route " + path);
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String id = m.group(1);
			String command = m.group(2) == null ? "" : m.group(2);
			if (id.isEmpty()) {
				if (!method.equals("POST")) {
					reply(exchange, 404, "text/plain", "unknown route " + path);
					return;
				}
				reply(exchange, 200, "text/plain", launch(mapper.readTree(body)));
				return;
			}
			String[] wd = sessions.get(id);
			if (wd == null) {
				error(exchange, 404, "ERROR_INVALID_SESSION", "no session " + id);
				return;
			}
			deviceService(exchange, id, wd, method, command, query, body);
		} catch (ServiceError e) {
			error(exchange, e.status, e.code, e.getMessage());
		} catch (Exception e) {
			error(exchange, 500, "ERROR", String.valueOf(e));
		}
	}

	private void recorderService(HttpExchange exchange, String method, String path, byte[] body)
			throws IOException {
		if (method.equals("GET") && path.equals("/moeb/service/received")) {
			ArrayNode list = mapper.createArrayNode();
			for (String packet : getReceived()) {
				list.add(packet);
			}
			reply(exchange, 200, "application/json", mapper.writeValueAsString(list));
		} else if (method.equals("POST")) {
			received.add(new String(body, StandardCharsets.UTF_8));
			reply(exchange, 200, "application/json", "");
		} else {
			reply(exchange, 404, "text/plain", "unknown route " + path);
		}
	}

	/** Opens a WebDriver session for the application; answers the WebDriver session id. */
	private String launch(JsonNode app) throws Exception {
		String sessionId = app.path("sessionid").asText(null);
		String url = app.path("appiumURL").asText(null);
		if (sessionId == null || url == null) {
			throw new ServiceError(400, "ERROR_LAUNCH", "sessionid and appiumURL are needed");
		}
		ObjectNode caps = mapper.createObjectNode();
		caps.put("platformName", app.path("platformName").asText(""));
		copy(app, "deviceName", caps, "appium:deviceName");
		copy(app, "deviceId", caps, "appium:udid");
		copy(app, "VERSION", caps, "appium:platformVersion");
		copy(app, "appPackage", caps, "appium:appPackage");
		copy(app, "appActivity", caps, "appium:appActivity");
		copy(app, "iOSBundleId", caps, "appium:bundleId");
		copy(app, "executablePath", caps, "appium:app");
		copy(app, "uwpClassId", caps, "appium:app");
		copy(app, "winappArgs", caps, "appium:appArguments");
		copy(app, "winappWorkingDir", caps, "appium:appWorkingDir");
		ObjectNode request = mapper.createObjectNode();
		request.putObject("capabilities").set("alwaysMatch", caps);
		JsonNode value = webDriver("POST", url.replaceAll("/+$", "") + "/session", request);
		String wdSession = value.path("sessionId").asText();
		sessions.put(sessionId, new String[] { url.replaceAll("/+$", ""), wdSession });
		return wdSession;
	}

	private static void copy(JsonNode from, String key, ObjectNode to, String capability) {
		if (from.hasNonNull(key)) {
			to.put(capability, from.get(key).asText());
		}
	}

	private void deviceService(HttpExchange exchange, String id, String[] wd, String method, String command,
			Map<String, String> query, byte[] body) throws Exception {
		String session = wd[0] + "/session/" + wd[1];
		String key = method + " " + command;
		if (key.equals("GET /pagesource")) {
			reply(exchange, 200, "application/xml", webDriver("GET", session + "/source", null).asText());
		} else if (key.equals("GET /screenshot")) {
			byte[] png = Base64.getDecoder().decode(webDriver("GET", session + "/screenshot", null).asText());
			replyBytes(exchange, 200, "image/png", png);
		} else if (key.equals("GET ") && query.containsKey("property")) {
			reply(exchange, 200, "text/plain", deviceProperty(session, query.get("property")));
		} else if (key.equals("GET /hierarchy")) {
			ObjectNode properties = mapper.createObjectNode();
			ObjectNode property = properties.putArray("properties").addObject();
			property.put("key", query.get("property"));
			property.put("value", controlProperty(session, query));
			reply(exchange, 200, "application/json", mapper.writeValueAsString(properties));
		} else if (key.equals("POST ")) {
			JsonNode step = mapper.readTree(body);
			perform(id, session, step, query.get("nativeid"));
			reply(exchange, 200, "text/plain", "done");
		} else {
			throw new ServiceError(404, "ERROR_UNKNOWN_ROUTE", key);
		}
	}

	private String deviceProperty(String session, String name) throws Exception {
		switch (name) {
		case "orientation":
			JsonNode rect = webDriver("GET", session + "/window/rect", null);
			return rect.path("width").asInt() > rect.path("height").asInt() ? "LANDSCAPE" : "PORTRAIT";
		case "iskeyboarddisplayed":
			return String.valueOf(webDriver("GET", session + "/appium/device/is_keyboard_shown", null).asBoolean());
		case "navigationbarbounds":
			// The stand-in device shows no navigation bar.
			return "{\"visible\":\"false\"}";
		default:
			throw new ServiceError(404, "ERROR_UNKNOWN_PROPERTY", name);
		}
	}

	/** The property of the control found by strategy (xpath, scrolltoxpath, id) and value. */
	private String controlProperty(String session, Map<String, String> query) throws Exception {
		String strategy = query.getOrDefault("strategy", "xpath");
		ObjectNode locator = mapper.createObjectNode();
		locator.put("using", strategy.equals("id") ? "id" : "xpath");
		locator.put("value", query.get("value"));
		String element = webDriver("POST", session + "/element", locator).path(ELEMENT_KEY).asText();
		String name = query.get("property");
		switch (name) {
		case "nativeid":
			return element;
		case "content":
			return webDriver("GET", session + "/element/" + element + "/text", null).asText();
		default:
			JsonNode value = webDriver("GET", session + "/element/" + element + "/attribute/" + name, null);
			return value.isNull() ? null : value.asText();
		}
	}

	private void perform(String id, String session, JsonNode step, String nativeId) throws Exception {
		String action = step.path("action").asText();
		JsonNode args = step.hasNonNull("actionargs") ? mapper.readTree(step.get("actionargs").asText()) : null;
		if (nativeId != null) {
			// a point given as offset (dx, dy) from the control's top-left corner
			JsonNode rect = webDriver("GET", session + "/element/" + nativeId + "/rect", null);
			tap(id, session, rect.path("x").asInt() + args.path("dx").asInt(),
					rect.path("y").asInt() + args.path("dy").asInt());
			return;
		}
		switch (action) {
		case "ontap":
		case "ontapAt":
			tap(id, session, args.path("x").asInt(), args.path("y").asInt());
			break;
		case "ondevswipe":
		case "ondevscroll":
		case "ondrag":
			pointer(session, args.path("sx").asInt(), args.path("sy").asInt(), args.path("dx").asInt(),
					args.path("dy").asInt());
			break;
		case "onkeypress":
			String text = args != null && args.has("value") ? args.get("value").asText() : step.path("actionargs").asText();
			ObjectNode keys = mapper.createObjectNode();
			keys.put("text", text);
			webDriver("POST", session + "/element/" + focusedElement(id, session) + "/value", keys);
			break;
		case "appclose":
			webDriver("DELETE", session, null);
			sessions.remove(id);
			lastTap.remove(id);
			break;
		default:
			throw new ServiceError(400, "ERROR_UNSUPPORTED_ACTION", "unsupported action " + action);
		}
	}

	private void tap(String id, String session, int x, int y) throws Exception {
		pointer(session, x, y, x, y);
		lastTap.put(id, new int[] { x, y });
	}

	/** A touch pointer pressed at (x, y) and released at (x2, y2). */
	private void pointer(String session, int x, int y, int x2, int y2) throws Exception {
		ObjectNode request = mapper.createObjectNode();
		ObjectNode source = request.putArray("actions").addObject();
		source.put("type", "pointer").put("id", "finger1");
		source.putObject("parameters").put("pointerType", "touch");
		ArrayNode actions = source.putArray("actions");
		actions.addObject().put("type", "pointerMove").put("duration", 0).put("origin", "viewport").put("x", x)
				.put("y", y);
		actions.addObject().put("type", "pointerDown").put("button", 0);
		if (x2 != x || y2 != y) {
			actions.addObject().put("type", "pointerMove").put("duration", 300).put("origin", "viewport")
					.put("x", x2).put("y", y2);
		}
		actions.addObject().put("type", "pointerUp").put("button", 0);
		webDriver("POST", session + "/actions", request);
	}

	/**
	 * The element that has the focus: the innermost control at the last tapped point, found by
	 * its position in the page source.
	 */
	private String focusedElement(String id, String session) throws Exception {
		int[] point = lastTap.get(id);
		if (point == null) {
			throw new ServiceError(400, "ERROR_NO_FOCUS", "no control has the focus");
		}
		Document page = parse(webDriver("GET", session + "/source", null).asText());
		String xpath = innermostAt(page.getDocumentElement(), "", point[0], point[1]);
		if (xpath == null) {
			throw new ServiceError(400, "ERROR_NO_FOCUS", "no control at the last tap");
		}
		ObjectNode locator = mapper.createObjectNode();
		locator.put("using", "xpath");
		locator.put("value", xpath);
		return webDriver("POST", session + "/element", locator).path(ELEMENT_KEY).asText();
	}

	/** The positional xpath of the innermost element holding the point, or null. */
	private static String innermostAt(Element e, String parentPath, int x, int y) {
		int index = 1;
		for (Node n = e.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(e.getTagName())) {
				index++;
			}
		}
		String path = parentPath + "/" + e.getTagName() + "[" + index + "]";
		String found = contains(e, x, y) ? path : null;
		for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				String inner = innermostAt((Element) child, path, x, y);
				if (inner != null) {
					found = inner;
				}
			}
		}
		return found;
	}

	/** Whether the element's bounds ([l,t][r,b], or x/y/width/height) hold the point. */
	private static boolean contains(Element e, int x, int y) {
		Matcher b = BOUNDS.matcher(e.getAttribute("bounds"));
		if (b.matches()) {
			return x >= Integer.parseInt(b.group(1)) && y >= Integer.parseInt(b.group(2))
					&& x <= Integer.parseInt(b.group(3)) && y <= Integer.parseInt(b.group(4));
		}
		if (e.hasAttribute("x") && e.hasAttribute("width")) {
			int left = Integer.parseInt(e.getAttribute("x"));
			int top = Integer.parseInt(e.getAttribute("y"));
			return x >= left && y >= top && x <= left + Integer.parseInt(e.getAttribute("width"))
					&& y <= top + Integer.parseInt(e.getAttribute("height"));
		}
		return false;
	}

	/** One WebDriver call; answers its "value", or throws the WebDriver error. */
	private JsonNode webDriver(String method, String url, JsonNode body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type",
				"application/json; charset=utf-8");
		if (method.equals("POST")) {
			request.POST(HttpRequest.BodyPublishers.ofString(body == null ? "{}" : mapper.writeValueAsString(body)));
		} else {
			request.method(method, HttpRequest.BodyPublishers.noBody());
		}
		HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
		JsonNode answer = response.body().isEmpty() ? mapper.createObjectNode() : mapper.readTree(response.body());
		if (response.statusCode() != 200) {
			throw new ServiceError(response.statusCode() == 404 ? 404 : 500, "ERROR_DEVICE",
					answer.path("value").path("message").asText(response.body()));
		}
		return answer.path("value");
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		ObjectNode error = mapper.createObjectNode();
		error.put("status", code);
		error.put("message", message);
		reply(exchange, status, "application/json", mapper.writeValueAsString(error));
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		replyBytes(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void replyBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static final class ServiceError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String code;

		ServiceError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	/** Runs the stand-in until stopped: [PORT] (default 7878, where the recorder service is called). */
	public static void main(String[] args) throws IOException {
		StandInRecorderService service = new StandInRecorderService(args.length > 0 ? Integer.parseInt(args[0]) : 7878);
		System.out.println("stand-in device and recorder service at http://127.0.0.1:" + service.getPort());
	}
}
