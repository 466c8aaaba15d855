package com.bravoria.test.ft.vp.impl;

import java.util.Arrays;

/** The column (or row) headers of a table. */
public class TestDataTableHeaders {
	private final Object[] headers;

	public TestDataTableHeaders(Object[] headers) {
		this.headers = headers != null ? headers : new Object[0];
	}

	public int getHeaderCount() {
		return headers.length;
	}

	public Object getHeader(int index) {
		return headers[index];
	}

	public boolean equals(Object o) {
		return o instanceof TestDataTableHeaders && Arrays.equals(headers, ((TestDataTableHeaders) o).headers);
	}

	public int hashCode() {
		return Arrays.hashCode(headers);
	}

	public String toString() {
		return Arrays.toString(headers);
	}
}
