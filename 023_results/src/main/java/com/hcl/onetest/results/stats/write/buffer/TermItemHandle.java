package com.hcl.onetest.results.stats.write.buffer;

/**
 * Buffered handle of one level of a term.
 */
public class TermItemHandle extends AbstractStatsHandle {
}
