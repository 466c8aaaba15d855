// Stand-in for the datasets library type of the same name (not served by any registry): the order
// in which a cursor visits the rows of a dataset.
package com.hcl.products.onetest.datasets;

public interface IRowAccessAlgorithm {
	/**
	 * @return the indexes (from 0) of {@code rowCount} rows in the order they are to be read
	 */
	int[] getRowOrder(int rowCount);
}
