package com.hcl.onetest.results.stats.plan;

/**
 * An element of a condition that writes itself into a condition id.
 */
interface IdElement {

    void toId(IdBuilder builder);
}
