package com.hcl.onetest.ui.devices.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.hcl.onetest.ui.devices.mobile.models.ActionStep;
import com.hcl.onetest.ui.devices.mobile.models.DoublePoint;
import com.hcl.onetest.ui.devices.models.ApplicationDetails;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import local.testautomation.stubs.device.StandInDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IosSessionTest {

	@Test
	void sessionOnStandInDeviceReadsScreenAndRunsActions(@TempDir Path dir) throws Exception {
		Path source = Path.of(getClass().getResource("/ios-device.xml").toURI());
		Path png = dir.resolve("screen.png");
		ImageIO.write(new BufferedImage(78, 169, BufferedImage.TYPE_INT_RGB), "png", png.toFile());

		// The first simulator WDA port is taken, so the session must be given the next one.
		try (StandInDevice device = new StandInDevice(0, source, png, 390, 844, "2.1.3");
				ServerSocket taken = new ServerSocket(8101, 1, InetAddress.getLoopbackAddress())) {
			assertFalse(Session.isPortAvailable("127.0.0.1", 8101));
			ApplicationDetails caps = new ApplicationDetails().sessionid("s1").deviceName("Simulator:iPhone 14")
					.platformName("iOS").VERSION("16.4").appiumURL(device.getUrl());
			caps.setIOSBundleId("com.example.shop");

			IosSession session = new IosSession();
			session.initializeDriver(caps);
			try {
				JsonNode sent = device.getSessions().values().iterator().next();
				assertEquals(8102, sent.path("appium:wdaLocalPort").asInt());
				assertEquals("com.example.shop", sent.path("appium:bundleId").asText());
				assertEquals("iPhone 14", sent.path("appium:deviceName").asText());

				BufferedImage screen = ImageIO.read(new ByteArrayInputStream(session.getScreenshot()));
				assertEquals(390, screen.getWidth());
				assertEquals(844, screen.getHeight());

				session.setAppHierarchy();
				Hierarchy email = session.getAppHierarchy().getChildContainsPoint(200, 110, null);
				assertEquals("Email", email.getPropertyValue("label"));

				assertTrue(session.getAction().tapByIdentifier(new ActionStep("name", "Login")).isSuccess());
				assertTrue(session.getAction().swipeByCoordinates(new DoublePoint(200, 600, 200, 100)).isSuccess());
				assertTrue(session.getAction()
						.setInput(new ActionStep("xpath", "//XCUIElementTypeTextField"), "bob").isSuccess());
				assertEquals(List.of("click XCUIElementTypeButton[Login]", "swipe 200,600 -> 200,100", "keys bob"),
						device.getJournal());

				session.setAppHierarchy();
				assertEquals("bob", session.getAppHierarchy().getChildContainsPoint(200, 110, null)
						.getPropertyValue("content"));
			} finally {
				session.getDriver().quit();
			}
			assertTrue(device.getSessions().isEmpty());
		}
	}
}
