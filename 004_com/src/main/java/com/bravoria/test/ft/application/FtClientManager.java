package com.bravoria.test.ft.application;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  The <b>FtClientManager </b> class enables Java based applications to manage
 *  multiple connections with different App servers.
 * <p>
 * Typical usage is to call getClient(..) with the datastore to which you want
 * to connect. You should be sure to close the connection with close().
 * <blockquote><pre>
 *       FtClientManager.getClient(datastore, false);
 * </pre></blockquote>
 *
 */

public class FtClientManager
{
	/** debugging */
	private static FtDebug debug = new FtDebug("FtClientManager");
	/** singleton ftclientmanager */
	private static FtClientManager clientManager;
	private String installDir;
	private String classpath;
	private String mailslot;
    private String ideType;
	/** The hashtable of rational_ft_client(s), hashed by datastore */
	private Hashtable javaServers = new Hashtable();

	private static final String DatastoreServerName = "FtDatastoreServer";
	
	private FtClientManager()
	{
		// not allowed
	}

	private FtClientManager(String installDir, String classpath, String mailslot, String ideType)
	{
		if (FtDebug.DEBUG)
			debug.verbose("FtClientManager constructed with intallDir: "+installDir+" classpath: "+classpath);
		this.installDir = installDir;
		this.classpath = classpath;
		if(this.classpath==null || this.classpath.equals("")){
			this.classpath = System.getProperty("java.class.path");
		}
		this.mailslot = mailslot;
        this.ideType = ideType;
		// The last manager constructed becomes the singleton. getClient fails with a
		// NullPointerException if createFtClientManager has never been called.
		clientManager = this;
	}

	/***
	 * Retrieves or creates the client for the given datastore.
	 * If forceNew is set, any existing client for the datastore is closed first.
	 */
	public static rational_ft_client getClient(String datastore,boolean forceNew)
	{
		return clientManager.getFtClient(datastore,forceNew);
	}

    /**
     * Read once from the install options, default true, and cached for the whole process.
     */
    private static Boolean consolidateServer = null;
    
	private rational_ft_client getFtClient(String datastore,boolean forceNew)
	{
		// datastore file names are kept in unix style
		if(consolidateServer == null){
			consolidateServer = new Boolean(FtInstallOptions.getBooleanOption("ft.consolidate.datastore.process", true));
		}
		
		if(consolidateServer.booleanValue()){
			if (datastore == null)
				datastore = "";
			String unixDatastore = FileManager.toUnixFileName(datastore);
			
			if (FtDebug.DEBUG)
				debug.verbose("FtClientManager getserver called with datastore: ["+unixDatastore+"]");

			// close it
			if (forceNew)
				closeFtClient(clientKey(unixDatastore));

			// retrieve it; all non-empty datastores share one server
			rational_ft_client ftc = null;
			// With consolidation on, the empty datastore keeps its own client, while every
			// non-empty datastore shares the one stored under DatastoreServerName.
			if (unixDatastore.equals("")){
				ftc = (rational_ft_client) javaServers.get(unixDatastore);
			}
			else
				ftc = (rational_ft_client) javaServers.get(DatastoreServerName);
			
			if (ftc != null && !ftc.isValid()) {
				closeFtClient(unixDatastore,ftc);
				ftc = null;
			}

			// instantiate it
			if (ftc == null) {
				if (FtDebug.DEBUG)
					debug.verbose("FtClientManager constructing new rational_ft_client");
				ftc = new rational_ft_client(installDir,classpath,mailslot,ideType);
				ftc.initSession(unixDatastore);
				if (unixDatastore.equals(""))
					javaServers.put(unixDatastore,ftc);
				else {
					javaServers.put(DatastoreServerName,ftc);
				}
			}
			
			// switch the shared server to the requested datastore
			if(ftc != null){
				String ds = ftc.getDatastore();
				// The shared client is re-initialised whenever the requested datastore differs
				// from the one it currently serves. Alternating between two datastores therefore
				// re-initialises it every time.
				if(ds != null && !ds.equals(unixDatastore)){
					ftc.reInitSession(unixDatastore);
				}
			}
	
			return ftc;
		}
		else{
			if (datastore == null)
				datastore = "";
			String unixDatastore = FileManager.toUnixFileName(datastore);
			
			if (FtDebug.DEBUG)
				debug.verbose("FtClientManager getserver called with datastore: ["+datastore+"]");

			// close it
			if (forceNew)
				closeFtClient(unixDatastore);

			// retrieve it
			rational_ft_client ftc = null;
			ftc = (rational_ft_client) javaServers.get(unixDatastore);

			if (ftc != null && !ftc.isValid()) {
				closeFtClient(unixDatastore,ftc);
				ftc = null;
			}

			// instantiate it
			if (ftc == null) {
				if (FtDebug.DEBUG)
					debug.verbose("FtClientManager constructing new rational_ft_client");
				ftc = new rational_ft_client(installDir,classpath,mailslot,ideType);
				// The session is started with the datastore name as given, while the table key is
				// its unix form.
				ftc.initSession(datastore);
				javaServers.put(unixDatastore,ftc);
			}
	
			return ftc;
		}
	}

	/**
	 * return a list of all clients.  
	 */
	public static rational_ft_client [] getAllClients()
	{
		return clientManager.getAllFtClients();
	}
	
	private rational_ft_client [] getAllFtClients()
	{
		// The array is sized before the table is enumerated, so the table must not change in
		// between.
		rational_ft_client [] ftClients = new rational_ft_client[javaServers.size()];
		Enumeration e = javaServers.elements();
		int i=0;
		while(e.hasMoreElements()){
			rational_ft_client ft = (rational_ft_client)e.nextElement();
			ftClients[i] = ft;
			i++;
		}
		return ftClients;
	}

	private void closeFtClient(String datastore)
	{
		if (FtDebug.DEBUG)
			debug.verbose("FtClientManager closeserver called with datastore: [" + datastore + "]");
		// retrieve it
		rational_ft_client ftc = (rational_ft_client) javaServers.get(datastore);
		closeFtClient(datastore,ftc);
	}	

	private void closeFtClient(String datastore,rational_ft_client ftc){
		if (ftc != null) {
			ftc.terminateSession();
			javaServers.remove(datastore);
		}
	}

	/**
	 * terminate the session, close and disconnect from all datastores
	 */
	public static void close()
	{
		if (clientManager == null)
			return;
		clientManager.closeAll();
	}

	/**
	 * terminate the session, close and disconnect from a datastore
	 */
	public static void closeClient(String datastore)
	{
		if (clientManager == null)
			return;
		if (datastore == null)
			datastore = "";
		datastore = FileManager.toUnixFileName(datastore);
		clientManager.closeFtClient(clientKey(datastore));
	}
	
	private void closeAll() {
		if (FtDebug.DEBUG)
			debug.verbose("FtClientManager closeall");
		Enumeration ftClients = javaServers.elements();
		rational_ft_client ftc;
		while(ftClients.hasMoreElements()){
			ftc = (rational_ft_client)ftClients.nextElement();
			ftc.terminateSession();	
		}
		// A fresh table replaces the old one instead of removing entries during the enumeration.
		javaServers = new Hashtable();
	}

	/**
	 * @return true if we have a valid client for this datastore
	 */
	public static boolean hasClient(String datastore)
	{
		if (clientManager == null || clientManager.javaServers == null)
			return false;
		// The lookup uses the key as passed, with no unix conversion; with consolidation on, a
		// non-empty datastore is looked up under the shared server name.
		rational_ft_client ftc = (rational_ft_client) clientManager.javaServers.get(clientKey(datastore));
		return (ftc != null) ? ftc.isValid() : false;
	}
	
	/**
	 * The key a datastore's client is stored under: with consolidation on, every non-empty
	 * datastore shares the client stored under DatastoreServerName.
	 */
	private static String clientKey(String datastore) {
		return (Boolean.TRUE.equals(consolidateServer) && datastore != null && !datastore.equals("")) ? DatastoreServerName : datastore;
	}

	public static FtClientManager getFtClientManager(){
		return clientManager;
	}
	
	public static FtClientManager createFtClientManager(String installDir, String classpath, String mailslot, String ideType){
		return new FtClientManager(installDir,classpath,mailslot, ideType);
	}
}
