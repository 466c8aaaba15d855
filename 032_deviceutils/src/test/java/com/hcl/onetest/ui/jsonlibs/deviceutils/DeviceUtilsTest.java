package com.hcl.onetest.ui.jsonlibs.deviceutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import local.testautomation.stubs.device.StandInDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceUtilsTest {

	@Test
	void localAppiumIsRunningOnlyWhileItsStatusRouteAnswers(@TempDir Path dir) throws Exception {
		Path source = Files.writeString(dir.resolve("source.xml"), "<hierarchy/>");
		Path png = dir.resolve("screen.png");
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png.toFile());
		try {
			try (StandInDevice appium = new StandInDevice(0, source, png, 2, 2, "2.0.0")) {
				System.setProperty("appiumPort", String.valueOf(appium.getPort()));
				assertTrue(AppiumUtils.isLocalAppiumRunning());
			}
			// The answer is kept for five seconds.
			assertTrue(AppiumUtils.isLocalAppiumRunning());
			Thread.sleep(5100);
			assertFalse(AppiumUtils.isLocalAppiumRunning());
		} finally {
			System.clearProperty("appiumPort");
		}
	}

	@Test
	void deviceListIsReadFromJson() {
		DeviceList list = DeviceList.toJava("{\"devices\":[{\"type\":\"Android\",\"devicename\":\"Pixel\","
				+ "\"version\":\"13\",\"deviceid\":\"emulator-5554\"},{\"type\":\"IOS\",\"devicename\":\"iPhone\","
				+ "\"version\":\"\",\"deviceid\":\"00008030\"}]}");

		List<DeviceDetails> devices = list.getDevices();
		assertEquals(2, devices.size());
		assertEquals("Android:Pixel_13_emulator-5554", DeviceUtils.getDeviceDetails(devices.get(0)));
		assertEquals("IOS:iPhone_00008030", DeviceUtils.getDeviceDetails(devices.get(1)));
	}
}
