package com.hcl.onetest.datasets.client;

public final class DatasetClientConstants {

	private DatasetClientConstants() {
	}

	/**
	 * Port of the datasets service when COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT is not set.
	 */
	public static final int DEFAULT_PORT = 8080;
}
