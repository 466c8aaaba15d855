package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Extensions to the basic RFC-7807 definition of problem
 *
 */
public interface OTSProblemExtensions {

	final class Constants {
		private Constants() {
		}

		/**
		 * X-OneTest-Server
		 */
		public static final String EXTENSIONS_PROPERTY_NAME = "X-OneTest-Server";

		/**
		 * Used whenever a retry spec is null, both in create and in the constructor.
		 */
		public static final RetrySpec DEFAULT_RETRY_SPEC = RetrySpec.ALLOWED;
	}

	@JsonGetter("retry")
	RetrySpec retry();

	/**
	 * An ID that identifies this specific reported error.
	 * 
	 * @return an error ID value, or {@code null} if no ID exists.
	 */
	@JsonGetter("error-id")
	String errorID();

	/**
	 * Create a new extensions object implementing the default semantics for all
	 * unspecified parameters
	 * 
	 * @param retry the retry spec for this problem
	 * @return a properly initialized {@link OTSProblemExtensions} object
	 */
	static OTSProblemExtensions create(@NotNull RetrySpec retry) {
		// Passing null for retry here still yields the default spec, despite the NotNull marker.
		return create(retry, null);
	}

	/**
	 * Create a new extensions object implementing the default semantics for all
	 * unspecified parameters
	 * 
	 * @param retry   the retry spec for this problem, or {@code null} to use
	 *                {@link Constants#DEFAULT_RETRY_SPEC the default}
	 * @param errorID an error ID, or {@code null}
	 * @return a properly initialized {@link OTSProblemExtensions} object
	 */
	@JsonCreator
	static OTSProblemExtensions create(@JsonProperty("retry") RetrySpec retry,
			@JsonProperty("error-id") String errorID) {
		// Retry falls back to the default here; errorID stays null when absent.
		return new DefaultOTSProblemExtensions(retry == null ? Constants.DEFAULT_RETRY_SPEC : retry, errorID);
	}

	/**
	 * Test {@link OTSProblemExtensions#equals} for two values
	 * 
	 * @param first
	 * @param second
	 * @return {@code true} if both are the same or have equal retry specs and
	 *         error IDs
	 */
	static boolean equals(OTSProblemExtensions first, OTSProblemExtensions second) {
		if (first == second) {
			return true;
		}
		if ((first == null) || (second == null)) {
			return false;
		}
		// Compares through the interface methods, so different implementations with equal values
		// count as equal.
		return Objects.equals(first.retry(), second.retry()) && Objects.equals(first.errorID(), second.errorID());
	}

	class DefaultOTSProblemExtensions implements OTSProblemExtensions {
		@NotNull
		private final RetrySpec retry;

		private final String errorID;

		private DefaultOTSProblemExtensions(RetrySpec retry, String errorID) {
			this.retry = retry == null ? Constants.DEFAULT_RETRY_SPEC : retry;
			this.errorID = errorID;
		}

		@Override
		public RetrySpec retry() {
			return retry;
		}

		@Override
		public String errorID() {
			return errorID;
		}

		@Override
		public int hashCode() {
			return Objects.hash(retry(), errorID());
		}

		@Override
		public boolean equals(Object obj) {

			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class match, so a subclass or another OTSProblemExtensions implementation is
			// never equal here; use the static equals for cross-type comparison.
			if (getClass() != obj.getClass())
				return false;
			DefaultOTSProblemExtensions other = (DefaultOTSProblemExtensions) obj;

			if (!Objects.equals(errorID, other.errorID)) {
				return false;
			}

			// Compared by identity, which relies on RetrySpec values being singletons such as enum
			// constants.
			return retry == other.retry;
		}

	}

}
