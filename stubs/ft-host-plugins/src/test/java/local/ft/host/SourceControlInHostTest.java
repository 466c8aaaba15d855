package local.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The source-control commands -adddatastoretocc, -addscripttocc and -checkout, run against the cleartool
 * stand-in (stubs/cleartool) with a view made for the purpose: the command lines cleartool receives
 * are checked.
 */
class SourceControlInHostTest {
	@TempDir
	Path work;

	private Path cleartool = Path.of("../cleartool").toAbsolutePath().normalize();
	private Path calls;

	private List<String> calls() throws Exception {
		List<String> lines = Files.readAllLines(calls);
		Files.writeString(calls, "");
		return lines;
	}

	private void cleartool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = cleartool.resolve("bin/cleartool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.environment().put("CLEARTOOL_STATE", work.resolve("cc").toString());
		pb.environment().put("CLEARTOOL_VIEW", work.resolve("view").toString());
		assertEquals(0, pb.start().waitFor());
	}

	@Test
	void datastoreAndScriptAreAddedAndCheckedOut() throws Exception {
		FtHost ft = new FtHost(work);
		Path view = Files.createDirectories(work.resolve("view"));
		calls = work.resolve("cc/calls.log");
		ft.environment.put("CLEARCASEHOME", cleartool.toString());
		ft.environment.put("CLEARTOOL_STATE", work.resolve("cc").toString());
		ft.environment.put("CLEARTOOL_VIEW", view.toString());
		Path ds = view.resolve("ds");
		ft.run("-datastore", ds.toString());
		assertEquals(0, ft.exitCode, ft.err);
		calls();

		ft.run("-datastore", ds.toString(), "-adddatastoretocc");
		assertEquals(0, ft.exitCode, ft.err);
		List<String> added = calls();
		assertTrue(added.contains("cleartool [mkelem] [-c] [cm: Create comment] [-ptime] [-master] [-eltype] [directory] [" + ds + "]"), added.toString());
		assertTrue(added.contains("cleartool [mkelem] [-c] [cm: Create comment] [-ci] [-ptime] [-master] ["
				+ ds.resolve("resources/DatastoreDefinition.rftdsd") + "]"), added.toString());

		Files.writeString(ds.resolve("resources/Hello.rftdef"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Obj L=\".ScriptDefinition\"><ScriptName>Hello</ScriptName><Language>java</Language>"
				+ "<Map>resources/Hello.rftxmap</Map><Dataset L=\".Null\"/><DatapoolIterator L=\".Null\"/><HelperSuper L=\".Null\"/>"
				+ "<ScriptNameMap L=\".ScriptDefinitionNameMap\"/><Properties L=\".PropertySet\"/>"
				+ "<ScriptEncoding>UTF-8</ScriptEncoding><KeywordName/><VisualScriptName/><DatapoolSet L=\".Null\"/></Obj>\n");
		Files.writeString(ds.resolve("resources/Hello.rftxmap"), "");
		Files.writeString(ds.resolve("Hello.java"), "public class Hello {}\n");
		String[] files = { ds.resolve("resources/Hello.rftxmap").toString(), ds.resolve("resources/Hello.rftdef").toString(),
				ds.resolve("Hello.java").toString() };

		ft.run("-datastore", ds.toString(), "-addscripttocc", "Hello");
		assertEquals(0, ft.exitCode, ft.err);
		List<String> script = calls();
		assertTrue(script.contains("cleartool [mkelem] [-c] [cm: Create comment] [-ci] [-ptime] [-master] [-eltype] [rftmap] [" + files[0] + "]"), script.toString());
		assertTrue(script.contains("cleartool [mkelem] [-c] [cm: Create comment] [-ci] [-ptime] [-master] [-eltype] [rftdef] [" + files[1] + "]"), script.toString());
		assertTrue(script.contains("cleartool [mkelem] [-c] [cm: Create comment] [-ci] [-ptime] [-master] [" + files[2] + "]"), script.toString());
		// Added files are checked out again, reserved.
		for (String f : files)
			assertTrue(script.contains("cleartool [co] [-nc] [-reserved] [-ptime] [" + f + "]"), script.toString());

		// Checked in by hand, then checked out by the command, unreserved.
		for (String f : files)
			cleartool("ci", "-nc", f);
		calls();
		ft.run("-datastore", ds.toString(), "-checkout", "Hello");
		assertEquals(0, ft.exitCode, ft.err);
		List<String> checkout = calls();
		for (String f : files)
			assertTrue(checkout.contains("cleartool [co] [-nc] [-unreserved] [-ptime] [" + f + "]"), checkout.toString());
		assertTrue(checkout.stream().noneMatch(l -> l.contains("[mkelem]")), checkout.toString());
		assertTrue(new File(files[2]).exists());
	}
}
