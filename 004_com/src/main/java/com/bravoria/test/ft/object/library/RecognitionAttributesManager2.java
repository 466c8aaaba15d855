/*
 * Collects recognition attributes grouped by domain name, each domain mapped to a Vector of
 * RecognitionAttributes in insertion order. add creates the table and a domain's Vector on demand,
 * getDomains and getControlClassObjects(String) read them back, and the no-argument
 * getControlClassObjects enumerates them as DomainImplementation objects pairing each name with
 * its Vector.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.DomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;
import java.util.Vector;

public class RecognitionAttributesManager2 
{
	/**
	 * Stays null until the first add unless supplied by the constructor; getDomains returns an empty
	 * list while it is null.
	 */
	private  HashtableEx domains   = null;

	/** Creates a new instance of RecognitionAttributesManager2 */
    public RecognitionAttributesManager2() {
    }


	/** Creates a new instance of RecognitionAttributesManager2 */
	public RecognitionAttributesManager2(HashtableEx domains) {
		// The supplied table is used as is, so its values must already be
		// Vector<RecognitionAttributes> or later reads of them fail.
		this.domains = domains;
	}

    public void add(String domain, String className, HashtableEx props){
        add(domain, new RecognitionAttributes(className, props));
    }

	/**
	 * Appends without checking for duplicates; for example, adding a then b under java gives java
	 * mapped to [a, b], and adding a again gives [a, b, a].
	 */
	public void add(String domain, RecognitionAttributes recogAttributes){
        if (domains == null)
            domains = new HashtableEx();
        Vector<RecognitionAttributes> domainObjects =
			(Vector<RecognitionAttributes>) domains.get(domain);
		if (domainObjects == null)
			domainObjects = addDomain(domain);
		addControlClassObject(domainObjects, recogAttributes);
	}

	private Vector<RecognitionAttributes> addDomain(String domain){
        if (domains == null)
            domains = new HashtableEx();
        Vector<RecognitionAttributes> domainregcognitionAttributes = new Vector<RecognitionAttributes>();
		domains.put(domain, domainregcognitionAttributes);
		return domainregcognitionAttributes;
	}

	private void addControlClassObject(Vector<RecognitionAttributes> domain, RecognitionAttributes controlClassObj){
		domain.addElement(controlClassObj);
	}

	public Vector<String> getDomains() {
		Vector<String> vector = new Vector<String>();
		// Empty if nothing has been added yet.
		if (domains != null)
			for (Enumeration<String> e = domains.keys(); e.hasMoreElements();)
				vector.addElement(e.nextElement());
		return vector;
	}

    /**
     * Returns an Enumeration of DomainImplementation objects.
     */
	public Enumeration getControlClassObjects()
	{
        return new RecognitionAttributes2Enumerator(this);
	}

	/**
     * Returns a Vector of RecognitionAttributes objects for a given domain name.
     */
    public Vector<RecognitionAttributes> getControlClassObjects(String domain)
    {
        // Unlike getDomains, this returns null both before anything is added and for a domain name
        // that is not present.
        return (domains == null) ? null : (Vector<RecognitionAttributes>)domains.get(domain);
    }




	class RecognitionAttributes2Enumerator implements Enumeration {

		HashtableEx domains = null;
		Enumeration<String> domainNames = null;

		/**
		 * The table reference is taken once here; if it is still null now, the enumeration stays
		 * empty even if domains are added afterwards.
		 */
		RecognitionAttributes2Enumerator(RecognitionAttributesManager2 recognitionAttributes2) {
			domains = recognitionAttributes2.domains;
			if (domains != null) {
				domainNames = (Enumeration<String>) domains.keys();
			}

		}

		public boolean hasMoreElements() {
			return (domainNames == null) ? false
					: domainNames.hasMoreElements();
		}

		public Object nextElement() {
			if (domainNames == null)
				return null;

			String name = domainNames.nextElement();
			Vector<RecognitionAttributes> recogProps =  (Vector<RecognitionAttributes>)domains.get(name);
			// Each call builds a new DomainImplementation around the stored Vector for that name.
			return (Object)(new DomainImplementation(name,recogProps));
		}	

	}


}
