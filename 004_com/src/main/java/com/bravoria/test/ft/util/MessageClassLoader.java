package com.bravoria.test.ft.util;

/*
 * Class loader for messages; resource messaging is not supported.
 */
public class MessageClassLoader extends FtClassLoader {
	
    static FtDebug debug = new FtDebug ("MessageFtClassLoader");
	
    /**
     * Delegates to the parent class loader of this class.
     */
    public MessageClassLoader (String path) {
    	super(path, MessageClassLoader.class.getClassLoader());
    }
    
    public boolean supportsResourceMessaging () {
        return false;
    }
    
}
