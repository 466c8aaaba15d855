package com.hcl.onetest.results.log.fluent;

/**
 * An activity logger object that can be shared.
 */
public interface ISharedActivity<T> {
    /**
     * Identifier under which this activity is shared.
     */
    String getShareId();

    /**
     * The underlying activity logger object.
     */
    T getActivity();
}
