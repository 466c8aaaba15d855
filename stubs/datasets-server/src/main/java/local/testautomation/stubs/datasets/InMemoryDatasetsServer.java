/*
 * Stands in for the datasets service (not to be had) that the datasets client of 005_hcl
 * (DatasetClient, CursorClient) calls. Keeps datasets and their cursors in memory and answers the
 * REST routes those clients use, under /rest/projects/{projectId}/datasets/. Rows and columns are
 * counted from 0; a range ends before its "toRow". Listens on the loopback address only.
 */
package local.testautomation.stubs.datasets;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class InMemoryDatasetsServer implements AutoCloseable {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer server;
	/** projectId -> datasetId -> dataset */
	private final Map<String, Map<String, StoredDataset>> projects = new LinkedHashMap<>();

	/**
	 * Starts a server on the loopback address.
	 *
	 * @param port port to listen on, 0 for any free port
	 */
	public InMemoryDatasetsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rest/projects/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Adds (or replaces) a dataset: its column names and its content rows.
	 */
	public synchronized void addDataset(String projectId, String datasetId, List<String> columns,
			List<List<String>> rows) {
		StoredDataset ds = new StoredDataset(projectId, datasetId);
		ds.columns.addAll(columns);
		for (List<String> row : rows) {
			ds.rows.add(new ArrayList<>(row));
		}
		projects.computeIfAbsent(projectId, p -> new LinkedHashMap<>()).put(datasetId, ds);
	}

	/**
	 * The content rows of a dataset as they are now, or null if there is no such dataset.
	 */
	public synchronized List<List<String>> getRows(String projectId, String datasetId) {
		StoredDataset ds = projects.getOrDefault(projectId, Collections.emptyMap()).get(datasetId);
		return ds == null ? null : ds.rows.stream().map(ArrayList::new).collect(Collectors.toList());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/**
	 * Usage: InMemoryDatasetsServer &lt;port&gt; [&lt;file.csv&gt;...]. Each CSV file (first line: column
	 * names; plain comma-separated values) becomes a dataset of project "wb" named after the file.
	 */
	public static void main(String[] args) throws IOException {
		InMemoryDatasetsServer s = new InMemoryDatasetsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		for (int i = 1; i < args.length; i++) {
			Path file = Path.of(args[i]);
			List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
			List<List<String>> rows = lines.stream().skip(1).map(l -> Arrays.asList(l.split(",", -1)))
					.collect(Collectors.toList());
			String id = file.getFileName().toString().replaceFirst("\\.csv$", "");
			s.addDataset("wb", id, lines.isEmpty() ? List.of() : Arrays.asList(lines.get(0).split(",", -1)), rows);
		}
		System.out.println("Datasets server listening on 127.0.0.1:" + s.getPort());
	}

	private static final class StoredDataset {
		final String projectId;
		final String datasetId;
		final List<String> columns = new ArrayList<>();
		final List<List<String>> rows = new ArrayList<>();
		final Map<String, StoredCursor> cursors = new LinkedHashMap<>();

		StoredDataset(String projectId, String datasetId) {
			this.projectId = projectId;
			this.datasetId = datasetId;
		}
	}

	private static final class StoredCursor {
		final String id;
		int currentRow;

		StoredCursor(String id, int currentRow) {
			this.id = id;
			this.currentRow = currentRow;
		}
	}

	private static final class HttpError extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Object result;
			synchronized (this) {
				result = route(ex);
			}
			if (result == null) {
				ex.sendResponseHeaders(204, -1);
			} else if (result instanceof String) {
				send(ex, 200, "text/csv", ((String) result).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json", JSON.writeValueAsBytes(result));
			}
		} catch (HttpError e) {
			ObjectNode problem = JSON.createObjectNode();
			problem.put("title", e.getMessage());
			problem.put("status", e.status);
			ex.getResponseHeaders().add("X-OTS-Error-Message", e.getMessage());
			send(ex, e.status, "application/problem+json", JSON.writeValueAsBytes(problem));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Segments after /rest/projects/: {projectId} datasets [{datasetId} [file | cursors [{cursorId} [...]]]] */
	private Object route(HttpExchange ex) throws IOException, HttpError {
		String method = ex.getRequestMethod();
		List<String> seg = Arrays.stream(ex.getRequestURI().getRawPath().substring("/rest/projects/".length()).split("/"))
				.filter(s -> !s.isEmpty()).map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8))
				.collect(Collectors.toList());
		Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
		JsonNode body = null;
		byte[] raw = ex.getRequestBody().readAllBytes();
		if (raw.length > 0) {
			body = JSON.readTree(raw);
		}
		if (seg.size() < 2 || !"datasets".equals(seg.get(1))) {
			throw new HttpError(404, "Unknown route " + ex.getRequestURI().getPath());
		}
		String projectId = seg.get(0);
		if (seg.size() == 2 && "GET".equals(method)) {
			return listDatasets(projectId, query);
		}
		StoredDataset ds = projects.getOrDefault(projectId, Collections.emptyMap()).get(seg.get(2));
		if (ds == null) {
			throw new HttpError(404, "Dataset " + seg.get(2) + " not found in project " + projectId);
		}
		List<String> rest = seg.subList(3, seg.size());
		String route = method + " " + ex.getRequestURI().getPath();
		if (rest.isEmpty() && "GET".equals(method)) {
			return metadata(ds, null);
		}
		if (rest.size() == 1 && "file".equals(rest.get(0)) && "GET".equals(method)) {
			return csv(ds);
		}
		if (rest.isEmpty() || !"cursors".equals(rest.get(0))) {
			throw new HttpError(404, "Unknown route " + route);
		}
		if (rest.size() == 1 && "POST".equals(method)) {
			return createCursor(ds, UUID.randomUUID().toString(), body);
		}
		if (rest.size() < 2) {
			throw new HttpError(404, "Unknown route " + route);
		}
		String cursorId = rest.get(1);
		if (rest.size() == 2 && "POST".equals(method)) {
			return createCursor(ds, cursorId, body);
		}
		StoredCursor cursor = ds.cursors.get(cursorId);
		if (cursor == null) {
			throw new HttpError(404, "Cursor " + cursorId + " not found on dataset " + ds.datasetId);
		}
		String tail = String.join("/", rest.subList(2, rest.size()));
		switch (method + " " + tail) {
		case "DELETE ":
			ds.cursors.remove(cursorId);
			return null;
		case "PUT ":
			if (body != null && body.hasNonNull("currentRow")) {
				cursor.currentRow = body.get("currentRow").asInt();
			}
			return cursorJson(cursor);
		case "GET metadata":
			return metadata(ds, cursor);
		case "GET rows":
			return selectRows(ds, query);
		case "PUT rows/next":
			return nextRows(ds, cursor, body == null ? 1 : body.asInt(1));
		case "PUT rows":
			modifyRows(ds, body);
			return null;
		case "POST rows":
			addRows(ds, body);
			return null;
		case "DELETE rows":
			List<Integer> doomed = rowIndexes(ds, query);
			doomed.sort(Collections.reverseOrder());
			for (int r : doomed) {
				ds.rows.remove(r);
			}
			return null;
		case "POST columns":
			addColumns(ds, body);
			return null;
		case "DELETE columns":
			for (String name : query.getOrDefault("columnNames", List.of())) {
				int c = ds.columns.indexOf(name);
				if (c < 0) {
					throw new HttpError(404, "Column " + name + " not found");
				}
				ds.columns.remove(c);
				for (List<String> row : ds.rows) {
					if (c < row.size()) {
						row.remove(c);
					}
				}
			}
			return null;
		default:
			throw new HttpError(404, "Unknown route " + route);
		}
	}

	private Object listDatasets(String projectId, Map<String, List<String>> query) {
		ObjectNode list = JSON.createObjectNode();
		ArrayNode data = list.putArray("data");
		// A status check only tells that the service is up: no datasets are returned.
		if (query.getOrDefault("statusCheck", List.of()).contains("true")) {
			return list;
		}
		List<String> columns = query.getOrDefault("columnNames", List.of());
		List<String> ignoreTypes = query.getOrDefault("ignoreTypes", List.of());
		for (StoredDataset ds : projects.getOrDefault(projectId, Collections.emptyMap()).values()) {
			if (ds.columns.containsAll(columns) && !ignoreTypes.contains("CSV")) {
				data.add(metadata(ds, null));
			}
		}
		return list;
	}

	private ObjectNode metadata(StoredDataset ds, StoredCursor cursor) {
		ObjectNode d = JSON.createObjectNode();
		d.put("projectId", ds.projectId);
		d.put("datasetId", ds.datasetId);
		d.put("displayName", ds.datasetId);
		d.put("displayPath", ds.datasetId + ".csv");
		d.put("datasetType", "CSV");
		d.put("separator", ",");
		d.put("editable", true);
		d.put("namesRow", 0);
		d.put("contentStartsOn", 1);
		d.put("totalRows", ds.rows.size());
		ArrayNode cols = d.putArray("columnNames");
		ds.columns.forEach(cols::add);
		if (cursor != null) {
			d.put("currentRow", cursor.currentRow);
		}
		return d;
	}

	private static String csv(StoredDataset ds) {
		StringBuilder sb = new StringBuilder(String.join(",", ds.columns)).append('\n');
		for (List<String> row : ds.rows) {
			sb.append(String.join(",", row)).append('\n');
		}
		return sb.toString();
	}

	private Object createCursor(StoredDataset ds, String cursorId, JsonNode body) throws HttpError {
		if (ds.cursors.containsKey(cursorId)) {
			throw new HttpError(409, "Cursor " + cursorId + " already exists on dataset " + ds.datasetId);
		}
		int start = body != null && body.hasNonNull("currentRow") ? body.get("currentRow").asInt() : 0;
		StoredCursor c = new StoredCursor(cursorId, start);
		ds.cursors.put(cursorId, c);
		return cursorJson(c);
	}

	private static ObjectNode cursorJson(StoredCursor c) {
		ObjectNode n = JSON.createObjectNode();
		n.put("cursorId", c.id);
		n.put("currentRow", c.currentRow);
		return n;
	}

	private Object selectRows(StoredDataset ds, Map<String, List<String>> query) {
		List<String> filter = query.get("columnFilterList");
		List<List<String>> result = new ArrayList<>();
		for (int r : rowIndexes(ds, query)) {
			List<String> row = ds.rows.get(r);
			if (filter == null) {
				result.add(row);
			} else {
				List<String> picked = new ArrayList<>();
				for (String col : filter) {
					int c = ds.columns.indexOf(col);
					picked.add(c >= 0 && c < row.size() ? row.get(c) : null);
				}
				result.add(picked);
			}
		}
		return result;
	}

	/** fromRow/toRow (toRow excluded) take priority over the row list; neither means every row. */
	private static List<Integer> rowIndexes(StoredDataset ds, Map<String, List<String>> query) {
		List<Integer> result = new ArrayList<>();
		if (query.containsKey("fromRow") || query.containsKey("toRow") || !query.containsKey("row")) {
			int from = query.containsKey("fromRow") ? Integer.parseInt(query.get("fromRow").get(0)) : 0;
			int to = query.containsKey("toRow") ? Integer.parseInt(query.get("toRow").get(0)) : ds.rows.size();
			for (int r = Math.max(0, from); r < Math.min(to, ds.rows.size()); r++) {
				result.add(r);
			}
		} else {
			for (String r : query.get("row")) {
				int i = Integer.parseInt(r);
				if (i >= 0 && i < ds.rows.size()) {
					result.add(i);
				}
			}
		}
		return result;
	}

	private static ObjectNode nextRows(StoredDataset ds, StoredCursor cursor, int count) {
		ObjectNode list = JSON.createObjectNode();
		ArrayNode numbers = list.putArray("rowNumbers");
		ArrayNode content = list.putArray("rowContent");
		// At the end of the dataset an empty list is returned and the cursor stays there.
		while (count-- > 0 && cursor.currentRow < ds.rows.size()) {
			numbers.add(cursor.currentRow);
			ArrayNode row = content.addArray();
			ds.rows.get(cursor.currentRow++).forEach(row::add);
		}
		return list;
	}

	private static void modifyRows(StoredDataset ds, JsonNode body) throws HttpError {
		JsonNode numbers = body.path("rowNumbers");
		JsonNode content = body.path("rowContent");
		for (int i = 0; i < numbers.size(); i++) {
			int r = numbers.get(i).asInt();
			if (r < 0 || r >= ds.rows.size()) {
				throw new HttpError(404, "Row " + r + " not found");
			}
			ds.rows.set(r, strings(content.get(i)));
		}
	}

	private static void addRows(StoredDataset ds, JsonNode body) {
		int at = body.path("index").asInt(ds.rows.size());
		at = Math.max(0, Math.min(at, ds.rows.size()));
		for (JsonNode row : body.path("rowContent")) {
			ds.rows.add(at++, strings(row));
		}
	}

	/** Each named column is added at its number (or at the end) with its values, from row 0 on. */
	private static void addColumns(StoredDataset ds, JsonNode body) throws HttpError {
		JsonNode names = body.path("columnNames");
		JsonNode numbers = body.path("columnNumbers");
		JsonNode values = body.path("valueLists");
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i).asText();
			if (ds.columns.contains(name)) {
				throw new HttpError(409, "Column " + name + " already exists");
			}
			int at = i < numbers.size() ? numbers.get(i).asInt(-1) : -1;
			if (at < 0 || at > ds.columns.size()) {
				at = ds.columns.size();
			}
			ds.columns.add(at, name);
			List<String> cells = i < values.size() ? strings(values.get(i)) : List.of();
			for (int r = 0; r < ds.rows.size(); r++) {
				List<String> row = ds.rows.get(r);
				while (row.size() < at) {
					row.add("");
				}
				row.add(at, r < cells.size() ? cells.get(r) : "");
			}
		}
	}

	private static List<String> strings(JsonNode array) {
		List<String> result = new ArrayList<>();
		if (array != null) {
			array.forEach(n -> result.add(n.isNull() ? null : n.asText()));
		}
		return result;
	}

	private static Map<String, List<String>> parseQuery(String raw) {
		Map<String, List<String>> query = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			// Lists may come as repeated keys or as one comma-separated value.
			for (String v : value.split(",")) {
				query.computeIfAbsent(key, k -> new ArrayList<>()).add(v);
			}
		}
		return query;
	}
}
