package com.bravoria.test.ft.services.ide;

import com.hcl.products.onetest.datasets.DataSet;

/**
 * Provides details about how to create a key from a row
 * in a datapool for a dataset in order to index the row.
 *
 */
public interface IDPKeyDetails 
{
	/**
	 * The name must be unique for the script
	 * @param dataSet
	 * @return A string that is unique for the row given which serves the dataset as a key to the row
 	 */
	public String getDatapoolKey(DataSet dataSet);
}
