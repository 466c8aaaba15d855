/*
 * Stands in for a device driven through an Appium server: answers, on a loopback port, the
 * W3C WebDriver / Appium routes that the device sessions make (status, session create and
 * delete, page source, screenshot, window size, timeouts, element find, click, clear, send keys,
 * text/attribute/rect, pointer actions, keyboard state). The page source and the screenshot are
 * read from files; send keys and clear change the served page source; taps and swipes are kept
 * in a journal.
 */
package local.testautomation.stubs.device;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandInDevice implements AutoCloseable {

	private static final String ELEMENT_KEY = "element-6066-11e4-a52e-4f735466cecf";
	private static final Pattern ROUTE = Pattern.compile("/session/([^/]+)(/.*)?");
	private static final Pattern BOUNDS = Pattern.compile("\\[(-?\\d+),(-?\\d+)\\]\\[(-?\\d+),(-?\\d+)\\]");

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final Path screenshotFile;
	private final int windowWidth;
	private final int windowHeight;
	private final String version;
	private Document page;
	private final Map<String, Element> elements = new ConcurrentHashMap<>();
	private final Map<String, JsonNode> sessions = new ConcurrentHashMap<>();
	private final List<String> journal = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Starts serving on 127.0.0.1:port (0 picks a free port); routes answer with and without the
	 * "/wd/hub" base path. The version is what the status route reports as the Appium build.
	 */
	public StandInDevice(int port, Path pageSourceFile, Path screenshotFile, int windowWidth, int windowHeight,
			String version) throws IOException {
		this.screenshotFile = screenshotFile;
		this.windowWidth = windowWidth;
		this.windowHeight = windowHeight;
		this.version = version;
		try {
			this.page = parse(Files.readString(pageSourceFile));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("unreadable page source " + pageSourceFile, e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The Appium URL of this device, with the "/wd/hub" base path. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/wd/hub";
	}

	/** Taps, swipes, clicks and typed keys in the order they came, e.g. "tap 10,20". */
	public List<String> getJournal() {
		return new ArrayList<>(journal);
	}

	/** Capabilities each session was created with, merged from alwaysMatch and firstMatch. */
	public Map<String, JsonNode> getSessions() {
		return sessions;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/wd/hub")) {
				path = path.substring("/wd/hub".length());
			}
			String method = exchange.getRequestMethod();
			JsonNode body = "POST".equals(method) ? readBody(exchange) : null;
			Object value;
			synchronized (this) {
				value = route(method, path, body);
			}
			reply(exchange, 200, value);
		} catch (WebDriverError e) {
			ObjectNode error = mapper.createObjectNode();
			error.put("error", e.error);
			error.put("message", e.getMessage());
			error.put("stacktrace", "");
			reply(exchange, e.status, error);
		} catch (Exception e) {
			ObjectNode error = mapper.createObjectNode();
			error.put("error", "unknown error");
			error.put("message", String.valueOf(e));
			error.put("stacktrace", "");
			reply(exchange, 500, error);
		}
	}

	private Object route(String method, String path, JsonNode body) throws Exception {
		if (path.equals("/status") && method.equals("GET")) {
			ObjectNode status = mapper.createObjectNode();
			status.put("ready", true);
			status.put("message", "stand-in device");
			status.putObject("build").put("version", version);
			return status;
		}
		if (path.equals("/session") && method.equals("POST")) {
			return newSession(body);
		}
		Matcher m = ROUTE.matcher(path);
		if (!m.matches()) {
			throw new WebDriverError(404, "unknown command", path);
		}
		String sessionId = m.group(1);
		String command = m.group(2) == null ? "" : m.group(2);
		if (!sessions.containsKey(sessionId)) {
			throw new WebDriverError(404, "invalid session id", sessionId);
		}
		String key = method + " " + command;
		if (key.equals("DELETE ")) {
			sessions.remove(sessionId);
			return null;
		}
		if (key.equals("GET /source")) {
			return serialize(page);
		}
		if (key.equals("GET /screenshot")) {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(screenshotFile));
		}
		if (key.equals("GET /window/rect") || key.equals("GET /window/size")) {
			ObjectNode rect = mapper.createObjectNode();
			rect.put("x", 0).put("y", 0).put("width", windowWidth).put("height", windowHeight);
			return rect;
		}
		if (key.equals("POST /timeouts")) {
			return null;
		}
		if (key.equals("GET /appium/device/is_keyboard_shown")) {
			return false;
		}
		if (key.equals("POST /element")) {
			List<Element> found = find(body.path("using").asText(), body.path("value").asText());
			if (found.isEmpty()) {
				throw new WebDriverError(404, "no such element", body.path("value").asText());
			}
			return reference(found.get(0));
		}
		if (key.equals("POST /elements")) {
			ArrayNode list = mapper.createArrayNode();
			for (Element e : find(body.path("using").asText(), body.path("value").asText())) {
				list.add(reference(e));
			}
			return list;
		}
		if (key.equals("POST /actions")) {
			performActions(body);
			return null;
		}
		if (command.startsWith("/element/")) {
			return elementCommand(method, command.substring("/element/".length()), body);
		}
		throw new WebDriverError(404, "unknown command", method + " " + path);
	}

	private Object newSession(JsonNode body) {
		ObjectNode caps = mapper.createObjectNode();
		JsonNode w3c = body.path("capabilities");
		if (w3c.path("alwaysMatch").isObject()) {
			caps.setAll((ObjectNode) w3c.path("alwaysMatch"));
		}
		if (w3c.path("firstMatch").isArray() && w3c.path("firstMatch").size() > 0) {
			caps.setAll((ObjectNode) w3c.path("firstMatch").get(0));
		}
		String id = UUID.randomUUID().toString();
		sessions.put(id, caps);
		ObjectNode value = mapper.createObjectNode();
		value.put("sessionId", id);
		value.set("capabilities", caps);
		return value;
	}

	private Object elementCommand(String method, String rest, JsonNode body) throws Exception {
		String[] parts = rest.split("/", 3);
		Element element = elements.get(parts[0]);
		if (element == null || element.getOwnerDocument() != page) {
			throw new WebDriverError(404, "stale element reference", parts[0]);
		}
		String key = method + " " + (parts.length > 1 ? parts[1] : "");
		switch (key) {
		case "POST click":
			journal.add("click " + describe(element));
			return null;
		case "POST clear":
			setText(element, "");
			return null;
		case "POST value":
			String text = body.path("text").asText();
			setText(element, text(element) + text);
			journal.add("keys " + text);
			return null;
		case "GET text":
			return text(element);
		case "GET attribute":
			String name = parts.length > 2 ? parts[2] : "";
			return element.hasAttribute(name) ? element.getAttribute(name) : null;
		case "GET rect":
			int[] r = rect(element);
			ObjectNode rect = mapper.createObjectNode();
			rect.put("x", r[0]).put("y", r[1]).put("width", r[2]).put("height", r[3]);
			return rect;
		case "GET displayed":
			return !"false".equalsIgnoreCase(element.getAttribute("visible"))
					&& !"false".equalsIgnoreCase(element.getAttribute("displayed"));
		case "GET enabled":
			return !"false".equalsIgnoreCase(element.getAttribute("enabled"));
		case "GET name":
			return element.getTagName();
		default:
			throw new WebDriverError(404, "unknown command", key);
		}
	}

	/**
	 * Each pointer source's moves, downs and ups become "tap x,y" or "swipe x,y -> x2,y2"
	 * entries; a second down/up at the same place without a move becomes a further tap.
	 */
	private void performActions(JsonNode body) {
		for (JsonNode source : body.path("actions")) {
			if (!"pointer".equals(source.path("type").asText())) {
				continue;
			}
			int x = 0;
			int y = 0;
			int downX = 0;
			int downY = 0;
			for (JsonNode action : source.path("actions")) {
				switch (action.path("type").asText()) {
				case "pointerMove":
					JsonNode origin = action.path("origin");
					if (origin.isObject() && origin.has(ELEMENT_KEY)) {
						int[] r = rect(elements.get(origin.path(ELEMENT_KEY).asText()));
						x = r[0] + r[2] / 2 + action.path("x").asInt();
						y = r[1] + r[3] / 2 + action.path("y").asInt();
					} else if ("pointer".equals(origin.asText())) {
						x += action.path("x").asInt();
						y += action.path("y").asInt();
					} else {
						x = action.path("x").asInt();
						y = action.path("y").asInt();
					}
					break;
				case "pointerDown":
					downX = x;
					downY = y;
					break;
				case "pointerUp":
					journal.add(downX == x && downY == y ? "tap " + x + "," + y
							: "swipe " + downX + "," + downY + " -> " + x + "," + y);
					break;
				default:
					break;
				}
			}
		}
	}

	private List<Element> find(String using, String value) throws Exception {
		List<Element> found = new ArrayList<>();
		switch (using) {
		case "xpath":
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(value, page,
					XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					found.add((Element) nodes.item(i));
				}
			}
			return found;
		case "class name":
			collect(page.getDocumentElement(), e -> e.getTagName().equals(value), found);
			return found;
		case "id":
		case "accessibility id":
		case "name":
			collect(page.getDocumentElement(), e -> value.equals(e.getAttribute("name"))
					|| value.equals(e.getAttribute("resource-id")) || value.equals(e.getAttribute("content-desc"))
					|| value.equals(e.getAttribute("AutomationId")) || value.equals(e.getAttribute("Name")), found);
			return found;
		default:
			throw new WebDriverError(400, "invalid selector", "unsupported locator strategy " + using);
		}
	}

	private static void collect(Element e, java.util.function.Predicate<Element> test, List<Element> found) {
		if (test.test(e)) {
			found.add(e);
		}
		for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				collect((Element) child, test, found);
			}
		}
	}

	private ObjectNode reference(Element element) {
		String id = null;
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			if (entry.getValue() == element) {
				id = entry.getKey();
			}
		}
		if (id == null) {
			id = UUID.randomUUID().toString();
			elements.put(id, element);
		}
		ObjectNode ref = mapper.createObjectNode();
		ref.put(ELEMENT_KEY, id);
		ref.put("ELEMENT", id);
		return ref;
	}

	/** The text of a control: its value, else its text, label or Name attribute. */
	private static String text(Element e) {
		for (String attribute : new String[] { "value", "text", "label", "Value", "Name" }) {
			if (e.hasAttribute(attribute)) {
				return e.getAttribute(attribute);
			}
		}
		return "";
	}

	private static void setText(Element e, String text) {
		if (e.hasAttribute("text")) {
			e.setAttribute("text", text);
		} else if (e.hasAttribute("Value")) {
			e.setAttribute("Value", text);
		} else {
			e.setAttribute("value", text);
		}
	}

	/** x, y, width, height from x/y/width/height attributes or Android "[l,t][r,b]" bounds. */
	private static int[] rect(Element e) {
		Matcher b = BOUNDS.matcher(e.getAttribute("bounds"));
		if (b.matches()) {
			int l = Integer.parseInt(b.group(1));
			int t = Integer.parseInt(b.group(2));
			return new int[] { l, t, Integer.parseInt(b.group(3)) - l, Integer.parseInt(b.group(4)) - t };
		}
		return new int[] { num(e, "x"), num(e, "y"), num(e, "width"), num(e, "height") };
	}

	private static int num(Element e, String attribute) {
		String v = e.getAttribute(attribute);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static String describe(Element e) {
		String name = e.getAttribute("name");
		return e.getTagName() + (name.isEmpty() ? "" : "[" + name + "]");
	}

	private JsonNode readBody(HttpExchange exchange) throws IOException {
		byte[] bytes = exchange.getRequestBody().readAllBytes();
		return bytes.length == 0 ? mapper.createObjectNode() : mapper.readTree(bytes);
	}

	private void reply(HttpExchange exchange, int status, Object value) throws IOException {
		ObjectNode answer = mapper.createObjectNode();
		answer.set("value", mapper.valueToTree(value));
		byte[] bytes = mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static String serialize(Document document) throws Exception {
		StringWriter out = new StringWriter();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}

	private static final class WebDriverError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String error;

		WebDriverError(int status, String error, String message) {
			super(message);
			this.status = status;
			this.error = error;
		}
	}

	/**
	 * Runs the stand-in until stopped: PORT PAGE_SOURCE_FILE SCREENSHOT_FILE WIDTH HEIGHT.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 5) {
			System.err.println("usage: StandInDevice PORT PAGE_SOURCE_FILE SCREENSHOT_FILE WIDTH HEIGHT");
			System.exit(2);
		}
		StandInDevice device = new StandInDevice(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]),
				Integer.parseInt(args[3]), Integer.parseInt(args[4]), "2.0.0");
		System.out.println("stand-in device at " + device.getUrl());
	}
}
