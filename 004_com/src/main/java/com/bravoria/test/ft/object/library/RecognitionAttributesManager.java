package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * The recognition attributes in use, per domain: for each domain name a map from control class
 * name to its {@link RecognitionAttributes}. The table is shared by every manager of this tester.
 */
public class RecognitionAttributesManager {
	protected static FtDebug debug = new FtDebug("recognition");
	private static final Hashtable<String, Object> table = new Hashtable<String, Object>();

	/** Domain name to SpyMap of control class name to RecognitionAttributes. */
	public Hashtable<String, Object> recognitionAtt = table;

	public RecognitionAttributesManager() {}

	/** Whether the domain is one the test contexts or the customization files know. */
	public boolean doesDomainExistsInSpy(String domainName) {
		return DomainManager.isKnownDomain(domainName);
	}

	/** Puts the attributes of a control class into its domain's map, replacing those there. */
	public void add(Object domainName, RecognitionAttributes attributes) {
		synchronized (recognitionAtt) {
			SpyMap domainMap = (SpyMap) recognitionAtt.get(String.valueOf(domainName));
			if (domainMap == null) {
				domainMap = new SpyMap();
				recognitionAtt.put(String.valueOf(domainName), domainMap);
			}
			domainMap.put(attributes.getControlClassName(), attributes);
		}
	}
}
