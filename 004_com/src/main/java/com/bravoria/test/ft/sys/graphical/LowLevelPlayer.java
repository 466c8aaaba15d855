// Stands in for the native low-level input player's settings: whether input is played as raw
// low-level events, and the six delays (ms) of its events, in the order setDelays takes them.
package com.bravoria.test.ft.sys.graphical;

public class LowLevelPlayer {
	private static boolean lowLevelPlayback = false;
	private static final int[] delays = new int[6];

	public static synchronized void setLowLevelPlayback(boolean on) {
		lowLevelPlayback = on;
	}

	public static synchronized void setDelays(int d0, int d1, int d2, int d3, int d4, int d5) {
		delays[0] = d0;
		delays[1] = d1;
		delays[2] = d2;
		delays[3] = d3;
		delays[4] = d4;
		delays[5] = d5;
	}

	/**
	 * Back to the delays the options give; no option of this build sets a low-level delay, so these
	 * are the player's own: none.
	 */
	public static synchronized void setDelaysFromOptions() {
		setDelays(0, 0, 0, 0, 0, 0);
	}
}
