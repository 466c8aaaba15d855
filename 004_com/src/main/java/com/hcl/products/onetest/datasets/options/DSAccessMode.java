// Stand-in for the datasets library type of the same name (not served by any registry): what a
// cursor may do with its dataset.
package com.hcl.products.onetest.datasets.options;

public enum DSAccessMode {
	READ, READWRITE, OVERWRITE
}
