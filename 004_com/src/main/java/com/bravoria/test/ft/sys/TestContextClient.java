/*
 * When the JVM's running test context is a TestContextClient, create switches it into client mode
 * and loads its configuration; in every case where the install directories match, it then
 * registers a process domain. becomeAClient does the ordered setup. Inside a transaction and the
 * SpyMemory exclusive lock, it marks the context as a client and drops local domains unless
 * testing is allowed. It then loads customization and recognition-property files into the option,
 * proxy, converter, value-manager, test-object, recognition and domain registries, initializes
 * options from the datastore, cleans up unreachable client contexts and enables the web server.
 * The shutdown hook deletes the context, dereferencing script objects first when
 * markObjectMapHeapsDelete was called.
 */
package com.bravoria.test.ft.sys;

import com.ibm.rational.test.ft.management.memory.RFTMemDump;
import com.ibm.rational.test.ft.value.DomainManager2;
import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.ProcessDomainImplementation;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.library.ClientRecognitionAttributesManager;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager2;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.ConfigReadException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionDefinitionsJava;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * class used to manage the client side context and
 * all references to the current test context
 */
public class TestContextClient extends TestContext {
    
    private final static FtDebug debug = new FtDebug("TestContextClient");
    
    /** the extension associated with customization files */
    private final static String CUSTOMIZATION_FILE_EXTENSION = ".rftcust";
    /** the extension associated with domain customization files */
    private final static String DOMAIN_CUSTOMIZATION_FILE_EXTENSION = ".rftdomain";

    /** has this object been created yet? */
    private static boolean amICreated = false;
    
    /**
     * Turns the running test context into a client test context, once per JVM.
     * Throws a RationalTestException if the local install directory does not
     * match the global one.
     */
    public static void create(String projectDirectory ) {
        // Only the first call in the JVM does any work; a later call with a different project
        // directory is ignored.
        if (amICreated) return;
        
        RFTMemDump.getInstance().startDump();
        TestContext tc = TestContext.getRunningTestContext();
        // The flag is set before the install-directory check, so if the mismatch exception is
        // thrown, later calls return at once instead of retrying.
        amICreated = true;
        if (TestContext.isInstallDirMatch()) {
            if (tc instanceof TestContextClient){
                ((TestContextClient)tc).becomeAClient(projectDirectory);
            }
            // This runs after becomeAClient, so the process domain added here survives
            // becomeAClient clearing domainImplementations, and it is added even when the context
            // is not a TestContextClient.
            registerLocalDomains(tc);
        } else {
            String localInstall = FtInstallOptions.getInstallDir();
            String globalInstall = tc.getGlobalInstallDir();
            String msg = Message.fmt("testcontextclient.installdir_mismatch", localInstall, globalInstall);
            throw new RationalTestException(msg);
        }
    }
    
    /**
     * Adds a fresh ProcessDomainImplementation on each call; the guard in create limits it to one
     * per JVM.
     */
    private static void registerLocalDomains( TestContext tc) {
        ProcessDomainImplementation pdi = new ProcessDomainImplementation();
        tc.addDomainImplementation(pdi);
    }

    /**
     * Same as create(String) without a project directory.
     */
    public static void create() {
        if (!amICreated){
            // With a null datastore, a NoDatastoreException raised in becomeAClient is swallowed
            // without a warning.
            create(null);
            amICreated = true;
        }
    }

    /**
     * Read by ClientShutdownHook.preTCDelete; it is set only by markObjectMapHeapsDelete and never
     * reset.
     */
    private static boolean deleteObjectMapHeap = false;
    /**
     * name of the user file with custom Test Object recognition properties
     */
    private final static String OBJECT_PROPS_CUSTOMIZATION_FILE_NAME = "CustomObjRecProp.rftop";

    /**
     * The default recognition-properties file, read from the install directory; the custom one is
     * read from the user customization directory.
     */
    private final static String OBJECT_PROPS_FILE_NAME = "ObjRecProp.rftop"; //NLS-ignore

    /**
     * name of the customization file
     */
    private final static String CUSTOMIZATION_FILE_NAME = "customizations.rftcust";

    private static ObjectManagerInternal objectManagerInternal = new ObjectManagerInternal();

    /**
     * mark the Object Map heaps, associated with this test context
     * for delete on demise of this particular test context 
     */
    public static void markObjectMapHeapsDelete() {
        deleteObjectMapHeap = true;
    }

    /**
     * Supplies the client hook so that shutdown runs the client cleanup below instead of the base
     * behaviour.
     */
    protected TestContext.ShutdownHook getShutdownHook() {
        return new ClientShutdownHook();
    }

    static class ClientShutdownHook extends TestContext.ShutdownHook {
        public void run() {
            if (FtDebug.DEBUG) {
                debug.debug("" +"TextContextClient:ClientShutdownHook  called");
            }
            // preTCDelete runs under the exclusive SpyMemory lock, and the finally block releases
            // the lock even if deletion throws.
            SpyMemory.lockEx("ClientTestContext.ShutdownHook");
            try {
                preTCDelete();
            } finally {
                SpyMemory.unlockEx();
            }
            if (FtDebug.DEBUG) {
                debug.debug("" +"TestContextClient:ClientShutdownHook  finished");
            }
        }
        /**
         * Script objects are dereferenced only when the heap-delete flag was set; the context is
         * deleted either way.
         */
        protected  void preTCDelete() {
                if (deleteObjectMapHeap) {
                    // delete all the objects refered to by this test context
                    RationalTestScript.derefAll();
                }
                TestContextClient.delete();        
        
            }
        
         protected boolean isClient() {
            return true;
         }
    }

    /**
     * Returns at once when the JVM has no test context. Otherwise it unregisters every object for
     * this context's mailslot. Any Throwable from that step is only logged, so TestContext.delete
     * still runs.
     */
    public static void delete() {
        if(theTestContextForTheJVM == null)
            return;  
        try {
            if (FtDebug.DEBUG)  
                debug.debug("delete calling unregisterAllAll from mailslot: " + TestContext.getMailslotName()); //$NON-NLS-1$  
            ObjectManagerInternal.unregisterAll(TestContext.getMailslotName(), ".");
        } catch (Throwable e) {
            debug.stackTrace("dereferenceAll", e, 1);
        }
        TestContext.delete();        
    }

    /**
     * The steps run in a fixed order: widen the class path, switch to client state under a
     * transaction, load configuration, initialize options, clean up zombie clients, then enable
     * the web server.
     */
    void becomeAClient(String datastore) {
                String additionalClientClasspath = ClasspathManager.getAdditionalClientClasspath();   
         // Extra client class path is appended only when it is non-null and non-empty.
         if (additionalClientClasspath != null && additionalClientClasspath.length() > 0)
        getClassLoader().append(additionalClientClasspath);

        if (FtDebug.DEBUG) {
            debug.verbose("becoming a client with datastore: "+datastore);
        }
        isAClientTestContext = true;
        Transaction.becomeAClientLocally();
        Transaction.begin();
        try {
            // unless testing is allowed, this client drops its own domains
            boolean bRetVal = Boolean.getBoolean(JavaSystemUtilities.RFT_ALLOW_TESTING);
            if (!bRetVal){
                domainImplementations.removeAllElements();
            }
            

            // The context is marked initialized and as possibly holding registered objects before
            // its spy-side reference is changed.
            setInited(true);
             myTestContextRef.setMayHaveRegisteredObjects();
    
            SpyMemory.lockEx("TestContext.becomeAClient");
            try {
                if (!bRetVal) {
                     myTestContextRef.removeAllDomainsFromSpyVector();
                }
                myTestContextRef.setAsClient(true);
                // The testable flag mirrors the same system property that decided whether domains
                // were dropped.
                myTestContextRef.setAsTestable(bRetVal);
                myTestContextRef.initializeClientOptions();
            } finally {
                SpyMemory.unlockEx();
            }
        } finally {
            Transaction.end();
        }
        if (!OperatingSystem.isWindows()) {
            OperatingSystem.setSUTVars(false, false);
        }
        try {
            // Option definitions and customization options load before OptionManager.init reads
            // the datastore. A NoDatastoreException from any of the three calls skips whatever
            // calls remain.
            loadCustomizationFiles();
            loadDefaultAndCustomRecogProperties();
            OptionManager opmgr = new OptionManager();
            opmgr.init(datastore);
        } catch (NoDatastoreException e) {
            // only worth a warning when a datastore was actually given
            if (datastore != null) {
                debug.warning("caught NoDatastoreException for datastore: "+datastore);
            }
        }
        // Runs after this context is marked as a client, and deleteZombieClients skips the running
        // context's own reference.
        deleteZombieClients();
                
                if(FtDebug.DEBUG)
                    debug.verbose("Going to start the server from Client.");
                WebServer.getInstance().enable();

    }

    /**
     * Option definitions and the customization files load only the first time per JVM, guarded by
     * isLoaded, but the four register calls run on every call.
     */
    private void loadCustomizationFiles() throws ConfigReadException {
        SpyMemory.lockEx("TestContext.loadCustomizationFiles");
        try {
            if (!OptionDefinitions.isLoaded()) {
                OptionDefinitions.init();
                loadRationalCustomizationFile();
                loadUserCustomizationFiles();
            }
        } finally {
            SpyMemory.unlockEx();
        }
        PropertyConverterManager.register();
        ValueManagerManager.register();
        ValueConverterManager.register();
        TestObjectMgr.register();
    }

    private void loadRationalCustomizationFile() throws ConfigReadException {
        // Install-directory files ending in .rftcust are loaded before those ending in .rftdomain.
        loadRationalCustomizationFile(CUSTOMIZATION_FILE_EXTENSION);
        loadRationalCustomizationFile(DOMAIN_CUSTOMIZATION_FILE_EXTENSION);
    }

    private void loadRationalCustomizationFile(String fileExtension) throws ConfigReadException {
        String dir = FtInstallOptions.getInstallDir();
        dir = dir + File.separator;
        // File.list returns null when the directory can't be listed, and then nothing is loaded.
        // An exception from loading one file propagates and stops the remaining files.
        String[] names = new File(dir).list(new TestContext.FileExtensionFilter(fileExtension));
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // dir already ends with the separator, so an install directory "/opt/ft" and a
                // name "a.rftcust" give "/opt/ft/a.rftcust".
                String filename = dir + names[i];
                if (FtDebug.DEBUG) {
                    debug.verbose("loadRationalCustomizationFile - " + filename);
                }
                loadCustomizationFile(filename);
            }
        }
    }

    /**
     * A missing customization directory, a listing error or an empty directory only logs a
     * warning. A file that fails to load is logged and the loop goes on to the next one.
     */
    private void loadUserCustomizationFiles() {
        String path;
        path = OperatingSystem.getCustomizationDir();
        if (path == null || path.length() == 0) {
            String msg = Message.fmt("textcontext.no_customization_dir");
            debug.warning(msg);
            return;
        }
        String[] custs = null;
        try {
            custs = new File(path).list(new TestContext.FileExtensionFilter(CUSTOMIZATION_FILE_EXTENSION));
        } catch (Exception e) {
            String msg = Message.fmt("textcontext.read_user_customization_dir_error", path);
            debug.warning(msg);
        }
        if (custs != null) {
            if (custs.length == 0) {
                debug.warning("Customization Directory is empty. Custom proxies or FTE may not work correctly");
                return;
            }
            String proj = path + File.separator;
            String filename;
            for (int i = 0; i < custs.length; i++) {
                filename = proj + custs[i];
                if (FtDebug.DEBUG) {
                    debug.verbose("loadUserCustomizationFile - " + filename);
                }
                try {
                    loadCustomizationFile(filename);
                } catch (Exception e) {
                    debug.error("Exception loading customization file " + filename + ": " + e);
                }
            }
        }
    }
        /**
         * True only while the custom recognition-properties file is loading; reset in the finally
         * block of loadDefaultAndCustomRecogProperties.
         */
        private static boolean isCustomRecognitionPropsFile = false;

        /**
         * Loads the default ObjRecProp.rftop from the install directory, then
         * CustomObjRecProp.rftop from the customization directory, all under the SpyMemory lock.
         */
        private void loadDefaultAndCustomRecogProperties() {
                
                    String dir = FtInstallOptions.getInstallDir();
                    dir = dir + File.separator;
                    
                    // The lock is taken before the try, and the finally block releases it and
                    // clears the custom-file flag even when loading fails.
                    SpyMemory.lockEx("TestContext.loadCustomizationFiles");
                    
                    String filename = dir + OBJECT_PROPS_FILE_NAME;
                    try{
                        // If the default file fails, the custom file is skipped, and the error
                        // names the default file.
                        loadCustomizationFile(filename);
                        
                        String path;
                        path = OperatingSystem.getCustomizationDir();
                        // Unlike loadUserCustomizationFiles, a missing directory only warns here;
                        // the custom file load is still attempted.
                        if (path == null || path.length() == 0) {
                            String msg = Message.fmt("textcontext.no_customization_dir");
                            debug.warning(msg);
                        }
                        String proj = path + File.separator;
                        filename = proj + OBJECT_PROPS_CUSTOMIZATION_FILE_NAME;
                        if (FtDebug.DEBUG) {
                            debug.verbose("loadUserCustomizationFile - " + filename);
                        }
                        isCustomRecognitionPropsFile = true;
                        loadCustomizationFile(filename);
                        
                    }catch (Exception e) {
                        debug.error("Exception loading customization file " + filename + ": " + e);
                    } finally {
                        SpyMemory.unlockEx();
                        isCustomRecognitionPropsFile=false;
                    }

        }
    
    /**
     * Pings every client context other than the running one, each inside its own transaction. Any
     * Throwable marks that context as a zombie. Its objects are unregistered only if its mailslot
     * was read and findTestContext no longer finds it.
     */
    void deleteZombieClients() {
        // ping every other client test context; one that fails is cleaned up
        TestContext.Reference[] tcRefs = TestContext.getTestContexts();
        TestContext.Reference tcRef;
        for (int index = 0; index < tcRefs.length; index++) {
            // Reset on each pass, so a failure before the mailslot is read skips the unregister
            // step.
            String zombieMailslot = null;
            try {
                tcRef = tcRefs[index];
                if (tcRef.isClient() && !tcRef.equals(TestContext.getRunningTestContextReference())) {
                    zombieMailslot = tcRef.getMailslotName();
                    if (FtDebug.DEBUG) {
                        debug.verbose("about to send null to mailslot: " + zombieMailslot);
                    }
                    Transaction.begin();
                    try {
                        tcRef.ping();
                    } finally {
                        Transaction.end();
                    }
                    if (FtDebug.DEBUG){
                        debug.verbose("return from sending null to mailslot: " + tcRef.getMailslotName());
                    }
                }
            } catch (Throwable e) {
                debug.warning("Cleaned up after zombie client test context: " + e.getMessage());
                if (zombieMailslot != null && findTestContext(zombieMailslot) == null){
                    try{
                        ObjectManagerInternal.unregisterAll(zombieMailslot, ".");
                    } catch(Throwable ez){
                        debug.warning("deleteZombieClients calling unregisterAll: "+ez);
                    }
                }
            }   
        }
    }

    /**
     * load the customization file.
     */
    public void loadCustomizationFile(String filename){
        // Hands each non-null section of the file to its registry: options, proxies, property
        // converters, value managers, value converters, test objects, recognition attributes, then
        // domains. A missing section is only logged in debug mode. Only the domain step catches
        // its own exceptions; failures in the earlier steps propagate and leave the later sections
        // unloaded.
        ConfigFile configFile = new ConfigFile();
        configFile.load(filename);

        OptionDefinitionsJava configOptions = configFile.getOptions();
        if (configOptions != null) {
            OptionDefinitions.addOptions(configOptions.getOptions());
        }else if (FtDebug.DEBUG) {
            debug.verbose("No options specified in config file [" + filename + "]");
        }

        ProxyManager2 configProxies = configFile.getProxies();
        if (configProxies != null){
            // A new ProxyManager is created for each file that defines proxies.
            ProxyManager pm = new ProxyManager();
            pm.add(configProxies);
        }else if (FtDebug.DEBUG) {
            debug.verbose("No proxies specified in config file [" + filename + "]");
        }

        PropertyConverterManager2 configPropertyConverters = configFile.getPropertyConverters();
        if (configPropertyConverters != null) {
            PropertyConverterManager.add(configPropertyConverters);
        }else if (FtDebug.DEBUG) {
            debug.verbose("No property converters specified in config file [" + filename + "]");
        }

        ValueManagerManager2 configValueManager = configFile.getValueManagers();
        if (configValueManager != null){
            ValueManagerManager.add(configValueManager);
        }else if (FtDebug.DEBUG) {
            debug.verbose("No value managers specified in config file [" + filename + "]");
        }

        ValueConverterManager2 configValueConverter = configFile.getValueConverters();
        if (configValueConverter != null){
            ValueConverterManager.add(configValueConverter);
        }else if (FtDebug.DEBUG) {
            debug.verbose("No value converters specified in config file [" + filename + "]");
        }

        TestObjectManager2 testObjects = configFile.getTestObjects();
        if (testObjects != null){
            TestObjectMgr.add(testObjects);
        }else if (FtDebug.DEBUG) {
            debug.verbose("No test objects have been specified in the config file [" + filename + "]");
        }

        RecognitionAttributesManager2 configRecognitionAttributes = configFile.getRecognitionAttributes();
        if (configRecognitionAttributes != null){
            ClientRecognitionAttributesManager rec = new ClientRecognitionAttributesManager();
            rec.add(configRecognitionAttributes);
        }else if (FtDebug.DEBUG) {
            debug.verbose("No recognition Attributes have been specified in the config file [" + filename + "]");
        }

        try{
            DomainManager2 configDomains = configFile.getDomainManager();
            if (configDomains != null){
                // A new DomainManager is created for each file that defines domains.
                DomainManager dm = new DomainManager();
                dm.add(configDomains);
            }else if (FtDebug.DEBUG) {
                debug.verbose("No domains specified in config file [" + filename + "]");
            }
        }catch(Exception e){
            debug.stackTrace("Error in getting domain information", e, 0);
        }
    }

    /**
     * Reloads only the user customization files and re-registers the managers; install-directory
     * files and OptionDefinitions.init are not repeated.
     */
    public void RefreshCustomizationFiles() {
        SpyMemory.lockEx("TestContext.loadCustomizationFiles");
        try {
             loadUserCustomizationFiles();
        } finally {
            SpyMemory.unlockEx();
        }
        PropertyConverterManager.register();
        ValueManagerManager.register();
        ValueConverterManager.register();
        TestObjectMgr.register();
        
        //notify all non-client test contexts to mark their proxies as dirty.
        TestContext.Reference[] tcs = getTestContexts();
        // All notifications share one transaction. A context that throws is skipped silently, so
        // the remaining non-client contexts are still notified.
        Transaction.begin();
        try {
            for (int i = 0; i < tcs.length; ++i) {
                try {
                    if (!tcs[i].isClient())
                        tcs[i].invoke(".ObjectManagerAgent",
                                                "markProxiesDirty", null, null);
                } catch (Exception e) { }
            }
        } finally {
            Transaction.end();                
        }
    }
    
    public static boolean isCustomRecognitionPropsFile() {
        return isCustomRecognitionPropsFile;
    }
    
        public static boolean isJavaDomainInited = false;
        /**
         * Does nothing unless the testing system property is true. In that case it first looks for
         * an existing domain whose name matches the Java domain; if none is found, it loads that
         * class from the OSGi bundle and registers an instance.
         */
        public void makeIDETestable(){
                // The flag is set once the Java domain is found or a registration attempt is made.
                // When the property is false, the flag stays false, so a later call checks again.
                if(isJavaDomainInited)
                        return;
                        if (Boolean.getBoolean(JavaSystemUtilities.RFT_ALLOW_TESTING))
                        {
                                //first check if the Java domain already exists
                                        if (domainImplementations != null && domainImplementations.size() > 0)
                                        {
                                                int domainsCount = domainImplementations.size();
                                                for (int i=0; i<domainsCount; i++)
                                                {
                                                        Object obj = domainImplementations.get(i);
                                                        if ( (obj != null) && (obj instanceof TestDomainImplementation) )
                                                        {
                                                                TestDomainImplementation tdi = (TestDomainImplementation)obj;
                                                                String domainName = tdi.getName();
                                                                // Domains are compared by name, ignoring case,
                                                                // against the name DomainManager gives for the Java
                                                                // domain class.
                                                                if (domainName.equalsIgnoreCase(DomainManager.getDomainName("com.bravoria.test.ft.domain.java.Java2TestDomainImplementation")))
                                                                {
                                                                        isJavaDomainInited = true;
                                                                        return;
                                                                }
                                                        }
                                                }
                                        }
                                        
                                //otherwise create an instance of the Java domain and register it in the IDE.
                                Bundle autDomainBundle = Platform.getBundle("com.ibm.rational.test.ft.domain");
                                                                Class clazz = null;
                                Object javaDomainInstance = null;
                                                                try
                                {
                                                                        // If Platform.getBundle returns null, the call
                                                                        // throws a NullPointerException, which the catch
                                                                        // below handles like any other load failure.
                                                                        clazz = autDomainBundle.loadClass("com.bravoria.test.ft.domain.java.Java2TestDomainImplementation");
                                        javaDomainInstance = FtReflection.invokeConstructor(clazz, FtReflection.NilArgs, FtReflection.NilCls);
                                                                        FtReflection.invokeMethod("registerFromSwtUIThread",javaDomainInstance);
                                }catch (Exception exc)
                                {
                                        debug.stackTrace("Error in making IDE Testable", exc, 0);
                                }
                                // Set even when the attempt above failed, so no retry happens.
                                isJavaDomainInited = true;
                        }
        }
}
