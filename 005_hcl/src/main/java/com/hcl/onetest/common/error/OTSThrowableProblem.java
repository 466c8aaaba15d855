/*
 * Wraps an existing OTSProblem in an unchecked exception so it can be thrown while still being
 * read as a problem. Every problem accessor delegates to the wrapped instance. Equality and
 * hashing compare only that wrapped problem. The inherited Throwable details are hidden from JSON
 * output and the Swagger schema.
 */
package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.zalando.problem.StatusType;

/**
 * RFC-7807 Problem JSON objects.
 *
 */
public final class OTSThrowableProblem extends RuntimeException implements OTSProblem, Serializable {

	private static final long serialVersionUID = 1L;

	@Valid
	private final transient OTSProblem problem;

	/**
	 * Constructor.
	 * 
	 * @param problem
	 */
	public OTSThrowableProblem(@NotNull OTSProblem problem) {
		// The super call must come first, so a null problem briefly gets an empty message, and
		// requireNonNull then throws NullPointerException with the given text.
		super(problem == null ? "" : problem.getTitle()); // message is just the title
		Objects.requireNonNull(problem, "problem must not be null");
		this.problem = problem;
	}

	@Override
	@NotNull
	public Type getProblemType() {
		return problem.getProblemType();
	}

	@Deprecated
	@Override
	public URI getType() {
		return problem.getType();
	}

	@Override
	public String getTitle() {
		return problem.getTitle();
	}

	@Override
	public StatusType getStatus() {
		return problem.getStatus();
	}

	@Override
	public String getDetail() {
		return problem.getDetail();
	}

	@Override
	public URI getInstance() {
		return problem.getInstance();
	}

	@Override
	public Map<String, Object> getParameters() {
		return problem.getParameters();
	}

	@Override
	public OTSProblemExtensions extensions() {
		return problem.extensions();
	}

	/**
	 * Already throwable, so returning itself avoids wrapping the same problem twice.
	 */
	@Override
	public OTSThrowableProblem toThrowable() {
		return this;
	}

	/**
	 * Hash and equality ignore message, cause and stack trace, so two throwables wrapping equal
	 * problems compare equal.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(problem);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof OTSThrowableProblem))
			return false;
		OTSThrowableProblem other = (OTSThrowableProblem) obj;
		return Objects.equals(problem, other.problem);
	}

	/**
	 * These overrides only call super; they exist to carry the annotations that keep exception
	 * internals out of serialized problems.
	 */
	@Override
	@Schema(hidden = true)
	@JsonIgnore
	public synchronized Throwable getCause() {
		return super.getCause();
	}

	@Override
	@Schema(hidden = true)
	@JsonIgnore
	public StackTraceElement[] getStackTrace() {
		return super.getStackTrace();
	}

	@Override
	@Schema(hidden = true)
	@JsonIgnore
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	@Schema(hidden = true)
	@JsonIgnore
	public String getLocalizedMessage() {
		return super.getLocalizedMessage();
	}

}
