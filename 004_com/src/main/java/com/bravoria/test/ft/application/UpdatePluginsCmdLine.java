package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 * This class provides a dummy implementation of an interface.
 */
public class UpdatePluginsCmdLine implements ICmdLineObject
{
    /**
     * Implements the API of an ICmdLineObject. Does nothing.
     */
    public void run() throws RationalTestException
    {
    }
}
