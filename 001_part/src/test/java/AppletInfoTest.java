import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The applets' answers to a web page: the JVM, and the test runtime found through its bootstrap. */
class AppletInfoTest {
	@Test
	void javaInfoReportsTheRunningJvm() {
		JavaInfo info = new JavaInfo();
		assertEquals(System.getProperty("java.version"), info.getJVMVersion());
		assertEquals(System.getProperty("java.vendor"), info.getJVMVendor());
	}

	@Test
	void ftInfoFindsTheRuntimeThroughItsBootstrap() {
		FtInfo info = new FtInfo();
		assertTrue(info.bootstrapLoaded());
		// This JVM's test context has neither the Java nor the HTML test domain loaded.
		assertFalse(info.javaTestDomainLoaded());
		assertFalse(info.htmlDomainLoaded());
		assertEquals("Unknown", info.getHtmlDomainImplementationName("tcRef"));
	}
}
