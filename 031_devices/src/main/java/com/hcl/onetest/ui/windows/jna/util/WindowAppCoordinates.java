package com.hcl.onetest.ui.windows.jna.util;

import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

/**
 * Screen position of a native window.
 */
public class WindowAppCoordinates {

	private WindowAppCoordinates() {
	}

	/**
	 * The window's rectangle on the screen (left, top, right, bottom), as Windows reports it.
	 */
	public static WinDef.RECT getWindowCoordinate(WinDef.HWND hwnd) {
		WinDef.RECT rect = new WinDef.RECT();
		User32.INSTANCE.GetWindowRect(hwnd, rect);
		return rect;
	}
}
