// Stands in for the playback engine's script logs (the ILog its plug-in hands to the running
// script): every log call becomes one entry, written as it comes in the log format asked for:
// "text" (log.txt), "html" (log.html), "none" (nothing), any other type through the extended logger
// contributed to com.ibm.rational.test.ft.clientbase.VSLogger.
package local.ft.host;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.ISimpleLog;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.services.LogMessageProperty;

class FormatLog implements InvocationHandler {
	private static final String[] RESULTS = { "FAIL", "WARNING", "PASS", "INFO" };
	private static final String[] EVENTS = { "Script start", "Script end", "Verification point", "Call script",
			"Application start", "Application end", "Timer start", "Timer end", "Configuration", "General",
			"Application action", "Export", "Custom" };

	private final String format;
	private final File dir;
	private final boolean stdout;
	private File file;
	private PrintWriter out;
	private rational_ft_impl extended;
	private boolean passed = true;
	private boolean closed;

	FormatLog(String format, File dir, boolean stdout, boolean overwrite) {
		this.format = format == null ? "html" : format;
		this.dir = dir;
		this.stdout = stdout;
		try {
			if (this.format.equalsIgnoreCase("none"))
				return;
			Files.createDirectories(dir.toPath());
			if (this.format.equalsIgnoreCase("text") || this.format.equalsIgnoreCase("html")) {
				file = new File(dir, this.format.equalsIgnoreCase("text") ? "log.txt" : "log.html");
				if (!overwrite && file.exists())
					throw new IOException("log exists: " + file);
				out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8), true);
				if (isHtml())
					out.println("<html><head><title>" + esc(dir.getName()) + "</title></head><body><h1>"
							+ esc(dir.getName()) + "</h1><table border=\"1\"><tr><th>Time</th><th>Result</th>"
							+ "<th>Event</th><th>Headline</th><th>Details</th></tr>");
				else
					out.println("Log " + dir.getName());
			} else {
				extended = new rational_ft_impl();
				extended.openLogExtension(this.format, rational_ft_impl.getDatastore(), dir.getName(), dir.getName(),
						dir.getPath(), null, null);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean isHtml() {
		return format.equalsIgnoreCase("html");
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		Class<?> type = m.getReturnType();
		if (m.getDeclaringClass() == Object.class)
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "ILog " + dir;
		switch (name) {
		case "getLogFilename":
			return file == null ? null : file.getPath();
		case "getLogDirectory":
			return dir.getPath();
		case "getLogType":
			return format;
		case "getTestResult":
		case "getCurrentScriptResult":
		case "getLastScriptResult":
			return passed;
		case "close":
			close();
			return null;
		case "open":
			return null;
		case "write":
		case "writeGUIAction":
			if (args.length == 1)
				write((ILogMessage) args[0]);
			else
				write(new LogMessageAdapter((Integer) args[0], (Integer) args[1], (String) args[2]));
			return null;
		case "createMessage":
			if (args == null || args.length == 0)
				return new LogMessageAdapter();
			return new LogMessageAdapter((Integer) args[0], (Integer) args[1], (String) args[2]);
		case "createTestResultMessage": {
			LogMessageAdapter msg = new LogMessageAdapter(Boolean.TRUE.equals(args[1]) ? ISimpleLog.LOG_PASS
					: ISimpleLog.LOG_FAILURE, ISimpleLog.EVENT_GENERAL, (String) args[0]);
			if (args[2] != null)
				msg.setProperty(ILog.PROP_ADDITIONAL_INFO, args[2]);
			return msg;
		}
		default:
			break;
		}
		if (type == ILogMessage.class)
			return new LogMessageAdapter(ISimpleLog.LOG_INFORMATION, event(name), headline(name, args));
		if (type == void.class) {
			write(new LogMessageAdapter(name.startsWith("exception") || name.equals("logRootException")
					? ISimpleLog.LOG_FAILURE : ISimpleLog.LOG_INFORMATION, event(name), headline(name, args)));
			return null;
		}
		if (type == boolean.class)
			return name.startsWith("isLog");
		if (type == int.class)
			return 0;
		if (type == double.class)
			return 0.0;
		return null;
	}

	private static int event(String method) {
		if (method.startsWith("scriptStart"))
			return ISimpleLog.EVENT_SCRIPT_START;
		if (method.startsWith("scriptEnd"))
			return ISimpleLog.EVENT_SCRIPT_END;
		if (method.startsWith("callScript"))
			return ISimpleLog.EVENT_CALL_SCRIPT;
		if (method.contains("pplicationStart"))
			return ISimpleLog.EVENT_APPLICATION_START;
		if (method.contains("imerStart"))
			return ISimpleLog.EVENT_TIMER_START;
		if (method.contains("imerEnd"))
			return ISimpleLog.EVENT_TIMER_END;
		if (method.contains("onfiguration"))
			return ISimpleLog.EVENT_CONFIGURATION;
		if (method.contains("VP"))
			return ISimpleLog.EVENT_VP;
		return ISimpleLog.EVENT_GENERAL;
	}

	/** The string arguments of the call, the script definition and other objects by their text. */
	private static String headline(String method, Object[] args) {
		List<String> parts = new ArrayList<String>();
		if (args != null)
			for (Object a : args)
				if (a instanceof String || a instanceof Number)
					parts.add(String.valueOf(a));
		return parts.isEmpty() ? method : String.join(" ", parts);
	}

	synchronized void write(ILogMessage msg) {
		if (msg.getResult() == ISimpleLog.LOG_FAILURE)
			passed = false;
		String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
		String result = msg.getResult() >= 0 && msg.getResult() < RESULTS.length ? RESULTS[msg.getResult()] : String.valueOf(msg.getResult());
		String event = msg.getEvent() >= 0 && msg.getEvent() < EVENTS.length ? EVENTS[msg.getEvent()] : String.valueOf(msg.getEvent());
		StringBuilder details = new StringBuilder();
		Vector<?> props = msg.getProperties();
		if (props != null)
			for (Object p : props)
				if (p instanceof LogMessageProperty && ((LogMessageProperty) p).getValue() != null)
					details.append(((LogMessageProperty) p).getName()).append('=').append(((LogMessageProperty) p).getValue()).append("; ");
		if (stdout)
			System.out.println(result + " " + event + ": " + msg.getHeadline());
		if (closed)
			return;
		if (extended != null)
			extended.writeToLogExtension(msg instanceof LogMessageAdapter ? (LogMessageAdapter) msg
					: new LogMessageAdapter(msg.getResult(), msg.getEvent(), msg.getHeadline()));
		else if (out != null && isHtml())
			out.println("<tr><td>" + time + "</td><td>" + result + "</td><td>" + esc(event) + "</td><td>"
					+ esc(msg.getHeadline()) + "</td><td>" + esc(details.toString()) + "</td></tr>");
		else if (out != null)
			out.println(time + " " + result + " " + event + ": " + msg.getHeadline()
					+ (details.length() > 0 ? "  [" + details.toString().trim() + "]" : ""));
	}

	/** Records an exception that ended the script outside the script's own handling. */
	void failed(Throwable e) {
		write(new LogMessageAdapter(ISimpleLog.LOG_FAILURE, ISimpleLog.EVENT_GENERAL, String.valueOf(e)));
	}

	synchronized void close() {
		if (closed)
			return;
		closed = true;
		if (extended != null)
			extended.closeLogExtension();
		if (out != null) {
			if (isHtml())
				out.println("</table><p>Result: " + (passed ? "PASS" : "FAIL") + "</p></body></html>");
			else
				out.println("Result: " + (passed ? "PASS" : "FAIL"));
			out.close();
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
