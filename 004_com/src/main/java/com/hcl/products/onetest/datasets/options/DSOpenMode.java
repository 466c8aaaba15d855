// Stand-in for the datasets library type of the same name (not served by any registry): how a
// cursor shares its dataset. Only the member the project uses.
package com.hcl.products.onetest.datasets.options;

public enum DSOpenMode {
	/** The cursor has its own position and row order. */
	PRIVATE
}
