// Stands in for the extended-log plug-in contributed to com.ibm.rational.test.ft.clientbase.VSLogger:
// it knows the log type "xml" and writes each message as an element of <log directory>/log.xml.
package local.ft.host;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.services.LogMessageProperty;
import com.ibm.rational.test.ft.extensions.IVSLogger;

public class XmlLoggerStandIn implements IVSLogger {
	private static final String[] TYPES = { "xml" };
	private PrintWriter out;

	public boolean isLogExtensionTypeValid(String type) {
		for (String t : TYPES)
			if (t.equalsIgnoreCase(type))
				return true;
		return false;
	}

	public String[] getExtendedLogTypes() {
		return TYPES.clone();
	}

	/** The arguments in the order rational_ft_impl.openLogExtension passes them. */
	public void openLogExtension(String logType, String project, String scriptName, String logName,
			String logDirectory, String execMode, String execModeArgs) {
		try {
			File dir = new File(logDirectory);
			Files.createDirectories(dir.toPath());
			out = new PrintWriter(Files.newBufferedWriter(new File(dir, "log.xml").toPath(), StandardCharsets.UTF_8), true);
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<log name=\"" + esc(logName) + "\" script=\"" + esc(scriptName) + "\" project=\"" + esc(project) + "\">");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeToLogExtension(LogMessageAdapter msg) {
		if (out == null)
			return;
		out.print("  <event result=\"" + msg.getResult() + "\" type=\"" + msg.getEvent() + "\" headline=\"" + esc(msg.getHeadline()) + "\"");
		Vector<LogMessageProperty> props = msg.getProperties();
		if (props == null || props.isEmpty()) {
			out.println("/>");
			return;
		}
		out.println(">");
		for (LogMessageProperty p : props)
			out.println("    <property name=\"" + esc(p.getName()) + "\">" + esc(String.valueOf(p.getValue())) + "</property>");
		out.println("  </event>");
	}

	public void closeLogExtension() {
		if (out != null) {
			out.println("</log>");
			out.close();
			out = null;
		}
	}

	public boolean openCurrentVSLogViewer() {
		return false;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
