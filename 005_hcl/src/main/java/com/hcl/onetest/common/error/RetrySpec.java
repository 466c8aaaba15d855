package com.hcl.onetest.common.error;

/**
 * Whether the operation that reported a problem may be tried again. Written to the wire as the
 * {@code retry} extension of a problem. Values are singletons, so they may be compared by identity.
 */
public enum RetrySpec {
	/**
	 * Trying the operation again may succeed.
	 */
	ALLOWED,

	/**
	 * Trying the operation again will fail the same way.
	 */
	DISALLOWED
}
