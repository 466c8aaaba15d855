package com.bravoria.test.ft.client.util;

import com.ibm.rational.test.ft.client.IDatastoreService;
import com.bravoria.test.ft.application.rational_ft_impl;

/**
 * Provides datastore services to the client library.
 *
 */
public class ClientDatastoreService implements IDatastoreService {

    public ClientDatastoreService() {
        super();
    }

    /** 
     * Obtain the full path for the current datastore.
     */
    public String getCurrentDatastore() {
        // Delegates to rational_ft_impl on every call, so the value is never cached here and can
        // change between calls.
        return rational_ft_impl.getDatastore();
    }

}
