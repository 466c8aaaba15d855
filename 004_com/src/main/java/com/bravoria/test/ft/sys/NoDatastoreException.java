package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception signalling that no datastore is available.
 */

public class NoDatastoreException extends RationalTestException
{
    /**
     * Fixed serial version keeps serialized instances compatible while fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

public NoDatastoreException() { }
  public NoDatastoreException(String s) { super(s); }
}
