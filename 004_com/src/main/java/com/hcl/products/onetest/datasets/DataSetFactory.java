// Stand-in for the datasets library type of the same name (not served by any registry): opens CSV
// datasets, and tells where the datasets service is when one is to hand out the cursors.
package com.hcl.products.onetest.datasets;

import java.io.File;

public class DataSetFactory {
	/**
	 * The datasets service the cursors come from, as the datasets client reads it: a system property
	 * or else an environment variable of these names. Without a port, cursors read the CSV file.
	 */
	public static final String SERVICE_HOST = "COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_HOST";
	public static final String SERVICE_PORT = "COM_HCL_PRODUCTS_ONETEST_DATASETS_CLIENT_PORT";

	private DataSetFactory() {
	}

	/**
	 * @param path the CSV file of the dataset
	 * @throws DataSetException if there is no such file
	 */
	public static DataSet getDataSet(String path) {
		File file = new File(path);
		if (!file.isFile())
			throw new DataSetException("Dataset not found: " + path);
		return new DataSet(file);
	}

	static String getServiceSetting(String name) {
		String value = System.getProperty(name);
		return value != null ? value : System.getenv(name);
	}
}
