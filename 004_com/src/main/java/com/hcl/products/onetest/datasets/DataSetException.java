// Stand-in for the datasets library type of the same name (not served by any registry): a failure
// to read, open or write a dataset.
package com.hcl.products.onetest.datasets;

public class DataSetException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DataSetException(String message) {
		super(message);
	}

	public DataSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
