/*
 * Plug-in activator that, on start, registers one client implementation per service interface with
 * the shared ServiceBroker, keyed by the interface's class name, and removes the same keys on
 * stop. The constructor publishes the instance through a static field that getPlugin returns until
 * stop clears it. Start caches the plug-in log in a second static field for getCorePluginLog.
 * Start calls super.start before any other step, so the state location and log lookups run on a
 * started plug-in.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.IClientClassLoaderService;
import com.ibm.rational.test.ft.client.IClientOptionValidater;
import com.ibm.rational.test.ft.client.IDatastoreService;
import com.ibm.rational.test.ft.client.IObjectMapPersistentState;
import com.ibm.rational.test.ft.client.ITestContextService;
import com.ibm.rational.test.ft.internal.object.ITestObjectProvider;
import com.ibm.rational.test.ft.internal.object.impl.TestObjectProvider;
import com.ibm.rational.test.ft.serviceprovider.ClientDirOrJarServiceProvider;
import com.ibm.rational.test.ft.serviceprovider.ClientOptionValidator;
import com.ibm.rational.test.ft.serviceprovider.FtClientClassLoaderService;
import com.bravoria.test.ft.client.util.ClientDatastoreService;
import com.bravoria.test.ft.client.util.ClientLocaleMessage;
import com.bravoria.test.ft.object.map.ObjectMapPersistentState;
import com.bravoria.test.ft.util.IDirOrJarServiceProvider;
import com.bravoria.test.ft.util.ILocaleMessage;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class CoreActivator extends Plugin {

    // The shared instance
    private static Plugin plugin = null;

    /**
     * The constructor sets up the private plug-in instance variable to itself.
     */
    public CoreActivator() {
       // The framework creates the activator, so this static field holds the latest instance; it
       // is null before construction and again after stop.
       plugin = this;
    }

    /**
     * Set only in start, so getCorePluginLog returns null before the plug-in starts; stop does not
     * clear it.
     */
    private static ILog log = null;
    /**
     * Starts up the plugin.
     * The startup of the plugin obtains the plugin log and registers
     * the client services.
     */
    public void start(BundleContext context) throws Exception {
	    super.start(context);
	    try {
	    	// Any exception from the state location request is swallowed, so start still goes on
	    	// to cache the log and register the services.
	    	getStateLocation();
	    } catch (Exception e) {
	    	
	    }
		log = getLog();
	   
	    // Registration comes last, so the services are offered only after the log is cached.
	    registerClientServices();
	    
    }

   
    /**
     * Accessor for the log object
     * 
     * @return Returns the plugin log.
     */
    public static ILog getCorePluginLog() {
        return log;
    }

    /**
     * Stops the plugin and unregisters the client services.
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // The static instance is cleared before the services are removed, so getPlugin already
        // returns null while unregistering runs.
        plugin = null;    
        unRegisterClientServices();
    }

    /**
     * @return the shared instance
     */
    public static Plugin getPlugin() {
        return plugin;
    }
  
    /**
     * Register client required services
     */
    private static void registerClientServices() {

        IServiceBroker sb = ServiceBroker.getServiceBroker();

        sb.provideService(IClientClassLoaderService.class.getName(), new FtClientClassLoaderService());
        sb.provideService(IClientOptionValidater.class.getName(), new ClientOptionValidator());
        sb.provideService(IObjectMapPersistentState.class.getName(), new ObjectMapPersistentState());
        sb.provideService(IDatastoreService.class.getName(), new ClientDatastoreService());
        sb.provideService(IDirOrJarServiceProvider.class.getName(), new ClientDirOrJarServiceProvider());
        sb.provideService(ILocaleMessage.class.getName(), new ClientLocaleMessage());
		sb.provideService(ITestObjectProvider.class.getName(),
				new TestObjectProvider());
		// ClientTestContextService hands out a new TestContextClient on each getTestContext call.
		sb.provideService(ITestContextService.class.getName(),
				new ClientTestContextService());
    }
    
    /**
     * unregister client required services
     */
    private static void unRegisterClientServices() {

        // These keys mirror registerClientServices one for one, so the two lists must change
        // together.
        IServiceBroker sb = ServiceBroker.getServiceBroker();

        sb.removeService(IClientClassLoaderService.class.getName());
        sb.removeService(IClientOptionValidater.class.getName());
        sb.removeService(IObjectMapPersistentState.class.getName());
        sb.removeService(IDatastoreService.class.getName());
        sb.removeService(IDirOrJarServiceProvider.class.getName());
        sb.removeService(ILocaleMessage.class.getName());
		sb.removeService(ITestObjectProvider.class.getName());
      	sb.removeService(ITestContextService.class.getName());
    }

}
