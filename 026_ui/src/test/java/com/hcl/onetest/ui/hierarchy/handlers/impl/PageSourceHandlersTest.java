package com.hcl.onetest.ui.hierarchy.handlers.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.hierarchy.handlers.HierarchyManager;
import com.hcl.onetest.ui.recording.models.AppHierarchy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PageSourceHandlersTest {

	private static String pageSource(String name) throws IOException {
		try (InputStream in = PageSourceHandlersTest.class.getResourceAsStream("/pagesource/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void androidPageSourceBecomesHierarchy() throws IOException {
		AndroidPageSourceHandler handler = new AndroidPageSourceHandler();
		Hierarchy root = new HierarchyManager(pageSource("android.xml"), handler).getAppHierarchy().getHierarchy();
		String layout = "/hierarchy/android.widget.FrameLayout/android.widget.LinearLayout";

		Hierarchy cancel = root.getChildContainsXPath(layout + "/android.widget.Button[2]");
		assertEquals("Cancel", cancel.getPropertyValue("content"));
		assertEquals(Boolean.FALSE, cancel.getPropertyValue("enabled"));
		assertEquals("uibutton", cancel.getProxyName());
		assertEquals("", cancel.getProxyClass());
		assertEquals("left:40;top:420;right:1040;bottom:520;", cancel.getPropertyValue("Coordinates$array$"));

		Hierarchy signIn = root.getChildContainsPoint(500, 350, null);
		assertEquals(layout + "/android.widget.Button", signIn.getPropertyValue("xpath"));

		Hierarchy user = root.findFocusedElement();
		assertEquals("com.example.shop:id/user", user.getPropertyValue("id"));
		assertEquals("uiinputtextfield", user.getProxyName());
		assertEquals("User name", user.getPropertyValue("label"));
		assertEquals(Boolean.TRUE, user.getExtraProperties().get("editable"));
		assertEquals("uilabel", root.getChildContainsPoint(100, 130, null).getProxyName());
		assertEquals(true, handler.isHierarchyLoaded());
	}

	@Test
	void iosPageSourceBecomesHierarchy() throws IOException {
		IOSPageSourceHandler handler = new IOSPageSourceHandler(2);
		Hierarchy root = Hierarchy.getHierarchy(pageSource("ios.xml"), handler);

		assertEquals("/XCUIElementTypeApplication", root.getPropertyValue("xpath"));
		assertEquals("uiwindow", root.getProxyName());
		Hierarchy email = root.getChildContainsPoint(300, 230, null);
		assertEquals("XCUIElementTypeTextField", email.getPropertyValue("class"));
		assertEquals("ann@example.com", email.getPropertyValue("content"));
		assertEquals("Email", email.getPropertyValue("label"));
		assertEquals("left:260;top:200;right:740;bottom:260;", email.getPropertyValue("Coordinates$array$"));

		assertEquals(true, handler.isKeyboardDisplayed());
		assertEquals("uikeyboard", handler.getKeyboardHierarchy().getProxyName());
		assertEquals("q", root.getChildContainsPoint(20, 1120, null).getPropertyValue("name"));
		assertNull(root.findFocusedElement());
	}

	@Test
	void windowsPageSourceGivesModalDialogHierarchy() throws IOException {
		WinAppPageSourceHandler handler = new WinAppPageSourceHandler();
		AppHierarchy appHierarchy = new HierarchyManager(pageSource("windows.xml"), handler).getAppHierarchy();

		Hierarchy dialog = appHierarchy.getHierarchy();
		assertEquals("Confirm", dialog.getPropertyValue("name"));
		assertEquals("42.200", appHierarchy.getAdditionalInfo().get("modalHWND"));
		Hierarchy ok = dialog.getChildContainsPoint(60, 140, null);
		assertEquals("uibutton", ok.getProxyName());
		assertEquals("left:50;top:130;right:130;bottom:155;", ok.getPropertyValue("Coordinates$array$"));
		assertSame(ok, handler.getFlattendHierarchy().get("201"));

		Hierarchy edit = handler.getFlattendHierarchy().get("102");
		assertEquals("Name:", edit.getPropertyValue("label"));
		assertEquals("Bob", edit.getExtraProperties().get("value"));
		assertEquals(Boolean.TRUE, edit.getPropertyValue("visible"));
	}

	@Test
	void windowsDialogBoxSpansItsOwnSize() throws IOException {
		Hierarchy dialog = new HierarchyManager(pageSource("windows.xml"), new WinAppPageSourceHandler()).getAppHierarchy().getHierarchy();
		assertEquals("left:0;top:0;right:300;bottom:200;", dialog.getPropertyValue("Coordinates$array$"));
	}
}
