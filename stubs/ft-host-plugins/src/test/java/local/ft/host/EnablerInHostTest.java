package local.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * -enablename and -disableall on a Java 8 style JRE made for the purpose (a lib folder), known to
 * the configuration as "testjre": enabling copies the bootstrap jar of the enabler plug-in into
 * lib/ext and names the bootstrap in lib/accessibility.properties; disabling takes both back.
 */
class EnablerInHostTest {
	@TempDir
	Path work;

	@Test
	void enableNameThenDisableAll() throws Exception {
		FtHost ft = new FtHost(work);
		Path lib = Files.createDirectories(work.resolve("jre/lib"));
		Path enabler = Files.createDirectories(work.resolve("EclipseEnabler/plugins/com.bravoria.test.ft.enabler.wsw_1.0.0"));
		Files.writeString(enabler.resolve("rational_ft_bootstrap.jar"), "bootstrap");
		Path config = Files.createDirectories(ft.home.resolve(".functionaltest/configuration")).resolve("configurations.rftcfg");
		Files.writeString(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Obj L=\".ConfigFile\"><Section L=\".ConfigFileSection\"><Name>configurations</Name>"
				+ "<Val L=\".ConfigurationList\"><Configuration L=\".Configuration\"><Name>configuration</Name>"
				+ "<ApplicationList L=\".ApplicationList\"/><JVMList L=\".JVMList\"><JVM L=\".JVM\"><Name>testjre</Name>"
				+ "<Path>" + lib + "</Path><RunCommand>java</RunCommand><RunOptions L=\".Null\"/>"
				+ "<version L=\"Integer\">8</version><enabled L=\"Boolean\">false</enabled></JVM></JVMList>"
				+ "<BrowserList L=\".BrowserList\"/><EclipseShellList L=\".EclipseShellList\"/><Defaults L=\".Defaults\">"
				+ "<DefaultJVM L=\".Null\"/><DefaultJavac L=\".Null\"/><DefaultBrowser L=\".Null\"/></Defaults>"
				+ "</Configuration></Val></Section></Obj>\n");

		ft.run("-rt.interactive", "false", "-enablename", "testjre");
		assertEquals(0, ft.exitCode, ft.err);
		assertEquals("bootstrap", Files.readString(lib.resolve("ext/rational_ft_bootstrap.jar")));
		assertTrue(Files.readString(lib.resolve("accessibility.properties"))
				.contains("assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap"));
		assertTrue(Files.readString(config, StandardCharsets.UTF_8).contains("<enabled L=\"Boolean\">true</enabled>"));

		ft.run("-rt.interactive", "false", "-disableall");
		assertEquals(0, ft.exitCode, ft.err);
		assertFalse(Files.exists(lib.resolve("ext/rational_ft_bootstrap.jar")));
		assertFalse(Files.readString(lib.resolve("accessibility.properties")).contains("Bootstrap"));
		assertTrue(Files.readString(config, StandardCharsets.UTF_8).contains("<enabled L=\"Boolean\">false</enabled>"));

		ft.run("-enablename", "nosuchjre");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("nosuchjre"), ft.err);
	}
}
