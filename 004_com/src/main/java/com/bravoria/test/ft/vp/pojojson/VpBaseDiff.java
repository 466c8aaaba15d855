package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One compared value of a VP: the actual and the expected value and whether they match.
 */
@JsonPropertyOrder({ "actual", "expected", "match" })
public class VpBaseDiff {
	@JsonProperty("actual")
	private Object actual;

	@JsonProperty("expected")
	private Object expected;

	@JsonProperty("match")
	private boolean match;

	public VpBaseDiff() {}

	public Object getActual() {
		return actual;
	}

	public void setActual(Object actual) {
		this.actual = actual;
	}

	public Object getExpected() {
		return expected;
	}

	public void setExpected(Object expected) {
		this.expected = expected;
	}

	public boolean getMatch() {
		return match;
	}

	public void setMatch(boolean match) {
		this.match = match;
	}

	/** Takes the actual, expected and match of another diff. */
	public void setVpBaseDiff(VpBaseDiff diff) {
		if (diff == null)
			return;
		actual = diff.getActual();
		expected = diff.getExpected();
		match = diff.getMatch();
	}
}
