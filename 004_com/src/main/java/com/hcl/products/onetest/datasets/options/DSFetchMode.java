// Stand-in for the datasets library type of the same name (not served by any registry): the order
// in which a cursor hands out the rows.
package com.hcl.products.onetest.datasets.options;

public enum DSFetchMode {
	/** In file order. */
	SEQUENTIAL,
	/** Every row once, in a random order. */
	SHUFFLED
}
