// Stands in for the native top-level window (the browser window a proxy hands out): see Window;
// here its state can't be read or changed, so activating it fails.
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.WindowActivateFailedException;

public class TopLevelWindow extends Window {
	public TopLevelWindow(long handle) {
		super(handle);
	}

	public boolean isIconified() {
		return false;
	}

	public boolean isShowing() {
		return false;
	}

	public void activate() {
		throw new WindowActivateFailedException();
	}

	public void iconify() {
	}
}
