/*
 * Loads recognition-attribute customizations and merges them into the inherited per-domain table.
 * add walks a RecognitionAttributesManager2 domain by domain and passes each attribute to the
 * inherited two-argument add. The static loaders read a configuration file and reshape it into
 * nested tables keyed first by domain name and then by control class name. The three public static
 * entry points differ only in which file they hand to loadProperties and in whether they take a
 * lock first.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.DomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ClientRecognitionAttributesManager extends RecognitionAttributesManager {
	public void add(RecognitionAttributesManager2 recognitionAttributesManager2){ 
		if(recognitionAttributesManager2 == null)
            return;

        for (Enumeration e = recognitionAttributesManager2.getControlClassObjects(); e.hasMoreElements();) {
			DomainImplementation domain = (DomainImplementation)e.nextElement();
			String domainName = domain.getName();
			
			// Domains that the spy side does not report are skipped entirely, so none of their
			// attributes reach the table.
			if (!doesDomainExistsInSpy(domainName))
				continue;
			
			// A domain already present in the table is left alone unless a custom recognition
			// properties file is in use; only in that case are its attributes passed to add as
			// well.
			SpyMap domainMap = (SpyMap)recognitionAtt.get(domainName);
			if (domainMap != null && !TestContextClient.isCustomRecognitionPropsFile()) 
				continue;

			RecognitionAttributes recognitionattributes = null;	
			Vector<RecognitionAttributes> domainAttributes = (Vector<RecognitionAttributes>)domain.getObjects();	
			int length = domainAttributes.size();		
			for(int i=0;i<length;++i){
				recognitionattributes = domainAttributes.elementAt(i);
				add(domain.getName(),recognitionattributes);
			}
        }	
	}
	
	/**
	 * Returns a table of domain name to a table of control class name to RecognitionAttributes. It
	 * returns null when the loaded file yields no recognition attributes at all. If loading or
	 * reshaping throws, the error is logged and the table built so far is returned, which is empty
	 * or holds only the domains processed before the failure.
	 */
	private static HashtableEx loadProperties(String fileName) {
        HashtableEx allProps = new HashtableEx();
        try {
            ConfigFile configFile = new ConfigFile();
            configFile.load(fileName);

            RecognitionAttributesManager2 configRecognitionAttributes = configFile.getRecognitionAttributes();
		if(configRecognitionAttributes == null)
				return null;

            Vector<String> allDomains = configRecognitionAttributes.getDomains();
            // break up the recognition attributes for the different domains
            Enumeration  e = allDomains.elements();
            while (e.hasMoreElements()) {
                String dName = (String) e.nextElement();

                // A domain listed by name but with no vector is skipped, so it is absent from the
                // result rather than mapped to an empty table.
                Vector<RecognitionAttributes> objectClasses = configRecognitionAttributes.getControlClassObjects(dName);

                // add the domain specific customization to the main HashTableEx
                if (objectClasses == null)
                    continue;

                //Create a hash for this Domain
				HashtableEx recognitionAttributesObjects = new HashtableEx();

                //add each control class
                for (int i = 0; i < objectClasses.size(); i++) {
                    RecognitionAttributes tempRecg = objectClasses.elementAt(i);
                    recognitionAttributesObjects.put(tempRecg.getControlClassName(), tempRecg);
                }
				//Put back properties to the whole
                 allProps.put(dName, recognitionAttributesObjects);

            } // end while
        } catch (Exception e) {
            debug.error("Exception loading customization file " + fileName + ": " + e);
        }
        return allProps;
    }

    public static HashtableEx importRecognitionProperties(String fileName) {
        // Locking on the base class makes concurrent imports run one at a time; the two UI getters
        // below call loadProperties without this lock.
        synchronized (RecognitionAttributesManager.class)
        {
            return loadProperties(fileName);
        }
    }
	
    public static HashtableEx getDefaultFilePropertiesForUI() {
        String dir = FtInstallOptions.getInstallDir();
        dir = dir + File.separator;
        // For example, an install directory of /opt/ft gives /opt/ft/ObjRecProp.rftop where the
        // separator is a slash.
        String fileName = dir +"ObjRecProp.rftop";
        return loadProperties(fileName);
    }

    public static HashtableEx getCustomFilePropertiesForUI() {
        String path = OperatingSystem.getCustomizationDir();
        if ((path == null) || (path.length() == 0))
        {
            String msg = Message.fmt("textcontext.no_customization_dir");
            debug.warning(msg); 
        }
    	
        String dir = path + File.separator;
        String fileName = dir +"CustomObjRecProp.rftop";
        return loadProperties(fileName);
    }   	
}
