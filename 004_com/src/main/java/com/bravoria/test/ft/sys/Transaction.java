package com.bravoria.test.ft.sys;

/**
 * Transactions group the messages one thread sends to test contexts: begin/end nest per thread,
 * and each outermost transaction gets a new id. A {@link Retryer} repeats an attempt until it
 * succeeds or its time runs out.
 */
public class Transaction {
	public static boolean localTestContextReferenceIsClient = false;

	private static int nextTransactionId = 1;
	private static final ThreadLocal<int[]> CURRENT = ThreadLocal.withInitial(() -> new int[] { 0, 0 });

	public Transaction() {}

	public static synchronized int getNextTransactionId() {
		return nextTransactionId++;
	}

	/** Starts a transaction, or nests in the current one. */
	public static void begin() {
		int[] state = CURRENT.get();
		if (state[1]++ == 0)
			state[0] = getNextTransactionId();
	}

	public static void end() {
		int[] state = CURRENT.get();
		if (state[1] > 0 && --state[1] == 0)
			state[0] = 0;
	}

	/** The id of this thread's transaction, 0 outside a transaction. */
	public static Integer getCurrentTransactionId() {
		return Integer.valueOf(CURRENT.get()[0]);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Marks the local test context as a client's. */
	public static void becomeAClientLocally() {
		localTestContextReferenceIsClient = true;
	}

	/**
	 * Repeats {@link #tryOnce()} while it asks for another attempt (returns true or throws
	 * RetryerRestartException) and time is left; a RetryerStopException ends the tries, and running
	 * out of time throws RetryerTimeoutException.
	 */
	public static class Retryer {
		public Retryer() {}

		/** One attempt; true asks for another. Subclasses override it. */
		protected boolean tryOnce() {
			return false;
		}

		public void tryRepeatedly(long maximumMillis, long delayMillis) {
			long end = System.currentTimeMillis() + maximumMillis;
			while (true) {
				String reason = null;
				try {
					if (!tryOnce())
						return;
				} catch (RetryerStopException stop) {
					return;
				} catch (RetryerRestartException again) {
					reason = again.getMessage();
				}
				if (System.currentTimeMillis() >= end)
					throw new RetryerTimeoutException(reason);
				Transaction.sleep(Math.max(0, delayMillis));
			}
		}
	}

	public static class RetryerRestartException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public RetryerRestartException() {}
		public RetryerRestartException(String m) { super(m); }
	}

	public static class RetryerStopException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public RetryerStopException() {}
		public RetryerStopException(String m) { super(m); }
	}

	public static class RetryerTimeoutException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public RetryerTimeoutException() {}
		public RetryerTimeoutException(String m) { super(m); }
	}
}
