// Stand-in for the performance-test product's dataset-service waiter (not served by any registry):
// checks whether the dataset proxy of the execution liaison accepts connections. Without a liaison
// (this machine has no execution host) the service is not available, and checkNow says so.
package com.ibm.rational.test.lt.core.execution;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;

public class WaitForDatasetService {
	private final long deadline;
	private final Duration timeBetweenChecks;
	private final Duration maxTimeBetweenConnectionErrors;
	private final boolean errorPopUp;
	private boolean ready;

	public WaitForDatasetService(Duration timeToWaitForService, Duration timeBetweenChecks,
			Duration maxTimeToWaitBetweenConnectionErrors, boolean errorPopUp) {
		this.deadline = System.currentTimeMillis() + timeToWaitForService.toMillis();
		this.timeBetweenChecks = timeBetweenChecks;
		this.maxTimeBetweenConnectionErrors = maxTimeToWaitBetweenConnectionErrors;
		this.errorPopUp = errorPopUp;
	}

	/**
	 * Tries once to connect to the dataset proxy (a connection error counts as not ready yet).
	 * Throws once the time to wait for the service is over, or when there is no liaison at all; the
	 * error is also printed when errorPopUp was asked for (there is no host window to show it in).
	 */
	public void checkNow() {
		ILiaison liaison = NextgenLiaison.INSTANCE;
		if (liaison == null)
			fail("The dataset service is not available: no performance-test execution host is running");
		DatasetProxyConfig config = liaison.getDatasetProxyConfig();
		int timeout = (int) Math.max(timeBetweenChecks.toMillis(), maxTimeBetweenConnectionErrors.toMillis());
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(config.getCsvHostname(), config.getProxyPort()), timeout);
			ready = true;
		} catch (IOException e) {
			if (System.currentTimeMillis() > deadline)
				fail("The dataset service did not answer at " + config.getCsvHostname() + ":" + config.getProxyPort()
						+ ": " + e.getMessage());
		}
	}

	public boolean isReady() {
		return ready;
	}

	private void fail(String message) {
		if (errorPopUp)
			System.err.println(message);
		throw new IllegalStateException(message);
	}
}
