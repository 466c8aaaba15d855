package local.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * -playback in the host: the playback contribution runs the compiled script's testMain with the
 * -args, and the log is written in the -rt.log_format asked for; an unknown format is refused.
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
	void scriptRunsWithItsArgumentsAndTheLogIsWrittenInTheFormatAsked() throws Exception {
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
		assertEquals(0, ft.exitCode, ft.err);
		List<String> text = Files.readAllLines(log.resolve("log.txt"), StandardCharsets.UTF_8);
		assertTrue(text.stream().anyMatch(l -> l.contains("INFO General: hello [a, b]")), text.toString());
		assertTrue(text.stream().anyMatch(l -> l.contains("PASS General: two arguments")), text.toString());
		assertEquals("Result: PASS", text.get(text.size() - 1));

		ft.run("-datastore", ds.toString(), "-rt.log_format", "html", "-playback", "Hello", "-args", "a");
		String html = Files.readString(log.resolve("log.html"), StandardCharsets.UTF_8);
		assertTrue(html.contains("<td>hello [a]</td>") && html.contains("<p>Result: FAIL</p>"), html);

		ft.run("-datastore", ds.toString(), "-rt.log_format", "xml", "-playback", "Hello", "-args", "a", "b");
		String xml = Files.readString(log.resolve("log.xml"), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<event result=\"2\" type=\"9\" headline=\"two arguments\">") && xml.endsWith("</log>\n"), xml);

		Files.delete(log.resolve("log.txt"));
		ft.run("-datastore", ds.toString(), "-rt.log_format", "none", "-playback", "Hello", "-args", "a", "b");
		assertEquals(0, ft.exitCode, ft.err);
		assertFalse(Files.exists(log.resolve("log.txt")));

		ft.run("-datastore", ds.toString(), "-rt.log_format", "pdf", "-playback", "Hello");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("rational_ft: Invalid command line:") && ft.err.contains("pdf"), ft.err);
	}
}
