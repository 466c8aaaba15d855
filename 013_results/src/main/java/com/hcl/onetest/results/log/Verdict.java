package com.hcl.onetest.results.log;

/**
 * The outcome of a test, an iteration or a step.
 */
public enum Verdict {
    PASS, FAIL, ERROR, INCONCLUSIVE
}
