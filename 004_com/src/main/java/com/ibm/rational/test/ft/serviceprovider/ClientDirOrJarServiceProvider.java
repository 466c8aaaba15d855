package com.ibm.rational.test.ft.serviceprovider;

import com.ibm.rational.test.ft.sys.ClientDirOrJar;
import com.bravoria.test.ft.util.IDirOrJar;
import com.bravoria.test.ft.util.IDirOrJarServiceProvider;

/**
 * Concrete IDirOrJarServiceProvider
 */
public class ClientDirOrJarServiceProvider implements IDirOrJarServiceProvider {
	/**
	 * Constructor
	 */
	public ClientDirOrJarServiceProvider(){
	}
	
	/**
	 * @return a new instance of ClientDirOrJar
	 * @param name	the directory or jar path
	 */
	public IDirOrJar getInstance(String name){
		// The constructor declares InvalidDirOrJarException, so a path that is neither a directory
		// nor a jar fails here rather than returning a provider object.
		return new ClientDirOrJar(name);
	}
}
