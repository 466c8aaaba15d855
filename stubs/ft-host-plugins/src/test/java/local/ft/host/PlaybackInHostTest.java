package local.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bravoria.test.ft.application.InternalCommandLineParam;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.util.OptionManager;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;

/**
 * -playback in the host stops at the licence check (nothing here grants a licence); an unknown
 * -rt.log_format is refused before. Behind the check (main, in a JVM of its own), the script runs
 * through 004's runtime with the playback contribution's log: testMain gets the arguments and the
 * log is written in the format asked for.
 */
class PlaybackInHostTest {
	private static final String SCRIPT = "import com.bravoria.test.ft.script.RationalTestScript;\n"
			+ "public class Hello extends RationalTestScript {\n"
			+ "  public Hello() { setScriptName(\"Hello\"); }\n"
			+ "  public void testMain(Object[] args) {\n"
			+ "    logInfo(\"hello \" + java.util.Arrays.toString(args));\n"
			+ "    logTestResult(\"two arguments\", args.length == 2);\n"
			+ "  }\n"
			+ "}\n";
	private static final String DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Obj L=\".ScriptDefinition\"><ScriptName>Hello</ScriptName><Language>java</Language>"
			+ "<Map L=\".Null\"/><Dataset L=\".Null\"/><DatapoolIterator L=\".Null\"/><HelperSuper L=\".Null\"/>"
			+ "<ScriptNameMap L=\".ScriptDefinitionNameMap\"/><Properties L=\".PropertySet\"/>"
			+ "<ScriptEncoding>UTF-8</ScriptEncoding><KeywordName/><VisualScriptName/><DatapoolSet L=\".Null\"/></Obj>\n";

	@TempDir
	Path work;

	@Test
	void playbackStopsAtTheLicenceCheckAndBehindItTheScriptRunsWithTheLogInTheFormatAsked() throws Exception {
		FtHost ft = new FtHost(work);
		Path ds = work.resolve("ds");
		ft.run("-datastore", ds.toString());
		assertEquals(0, ft.exitCode, ft.err);
		Files.writeString(ds.resolve("resources/Hello.rftdef"), DEFINITION);
		Files.writeString(ds.resolve("Hello.java"), SCRIPT);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, "-cp", System.getProperty("java.class.path"),
				ds.resolve("Hello.java").toString()));
		Path log = work.resolve("ds_logs").resolve("Hello");

		ft.run("-datastore", ds.toString(), "-rt.log_format", "text", "-playback", "Hello", "-args", "a", "b");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("license: Exception"), ft.err);
		assertFalse(Files.exists(log));

		ft.run("-datastore", ds.toString(), "-rt.log_format", "pdf", "-playback", "Hello");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("rational_ft: Invalid command line:") && ft.err.contains("pdf"), ft.err);

		ft.mainClass = PlaybackInHostTest.class.getName();
		ft.run(ds.toString(), "text", "a", "b");
		assertEquals(0, ft.exitCode, ft.err);
		List<String> text = Files.readAllLines(log.resolve("log.txt"), StandardCharsets.UTF_8);
		assertTrue(text.stream().anyMatch(l -> l.contains("INFO General: hello [a, b]")), text.toString());
		assertTrue(text.stream().anyMatch(l -> l.contains("PASS General: two arguments")), text.toString());
		assertEquals("Result: PASS", text.get(text.size() - 1));

		ft.run(ds.toString(), "html", "a");
		String html = Files.readString(log.resolve("log.html"), StandardCharsets.UTF_8);
		assertTrue(html.contains("<td>hello [a]</td>") && html.contains("<p>Result: FAIL</p>"), html);

		ft.run(ds.toString(), "xml", "a", "b");
		String xml = Files.readString(log.resolve("log.xml"), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<event result=\"2\" type=\"9\" headline=\"two arguments\">") && xml.endsWith("</log>\n"), xml);

		Files.delete(log.resolve("log.txt"));
		ft.run(ds.toString(), "none", "a", "b");
		assertEquals(0, ft.exitCode, ft.err);
		assertFalse(Files.exists(log.resolve("log.txt")));
	}

	/**
	 * Behind the licence check, as the playback engine goes on once it has passed: the contributions
	 * of the plugin.xml files on the class path, the session on the datastore, the log format, then
	 * the script through DatastoreDefinition.loadScript(..).runMain(params) with the playback's log.
	 * Arguments: datastore, log format, script arguments.
	 */
	public static void main(String[] a) throws Exception {
		Object key = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), key, null);
		for (URL url : Collections.list(ClassLoader.getSystemResources("plugin.xml")))
			try (InputStream in = url.openStream()) {
				registry.addContribution(in, ContributorFactorySimple.createContributor(url.toString()), false, url.toString(), null, key);
			}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		new rational_ft_impl().initSession(a[0]);
		OptionManager.set("rt.log_format", a[1]);
		InternalCommandLineParam params = new InternalCommandLineParam() {
			{
				scriptName = "Hello";
				projectPath = a[0];
				scriptArgs = new ArrayList<Object>(Arrays.asList(a).subList(2, a.length));
			}

			public String getScriptPlaybackId() {
				return "rftplayback";
			}
		};
		ILog log = ScriptPlaybackExtensionUtil.getScriptPlayback(params).getLog(true);
		try {
			DatastoreDefinition.get(a[0]).loadScript("Hello").runMain(params);
		} finally {
			log.close();
		}
		System.exit(0);
	}
}
