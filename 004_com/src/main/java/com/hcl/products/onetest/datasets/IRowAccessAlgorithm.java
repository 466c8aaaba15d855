// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;


public interface IRowAccessAlgorithm {
}
