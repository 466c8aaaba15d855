/*
 * Rebuilds a RecognitionAttributesManager2 from persisted data through the IManageValueClass
 * methods. Both persistIn overloads read each item as a DomainImplementation and add every one of
 * its attributes to a fresh manager under the item's domain name. The named overload also requires
 * every item to be named DomainImplementation and rejects the whole input otherwise.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.DomainImplementation;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class RecognitionAttributesManager2Value implements IManageValueClass {

    /**
     * Returned by getClassName; CANONICALNAME below is returned by getCanonicalName.
     */
    private static final String CLASSNAME =
                                  "com.bravoria.test.ft.sys.RecognitionAttributesManager2";
    private static final String CANONICALNAME  = ".RecognitionAttributesManager";
    private static final String DOMAIN_IMPLEMENTATION  = "DomainImplementation";

    public int compare(Object thisObject,Object otherObject, ICompareValueClass extraCompare) {
        return 0;
    }

    public Object createValue(Object object) {
        return null;
    }

    public String getCanonicalName() {return CANONICALNAME; }
    public String getClassName()    {return CLASSNAME;      }

    public Object persistIn(IPersistIn persistin, IAuxiliaryDataManager auxDataManager) {
         RecognitionAttributesManager2 recognitionAttributesManager  = new RecognitionAttributesManager2();
    	int count = persistin.getItemCount();	
		for(int i=0; i < count; ++i){
			DomainImplementation domainImplementation = (DomainImplementation)persistin.read(i);
			Vector recognitionAttributes = domainImplementation.getObjects();
			// An item whose object vector is null contributes nothing, so its domain name does not
			// appear in the rebuilt manager, because only add creates a domain.
			if(recognitionAttributes != null){
				int length = recognitionAttributes.size();
				for(int j=0;j<length;++j){
					// Attributes are added in stored order, so each domain's Vector keeps the
					// persisted order; a second item with the same domain name appends to that
					// domain rather than replacing it.
					recognitionAttributesManager.add(domainImplementation.getName(),(RecognitionAttributes)recognitionAttributes.elementAt(j));
				}
				
			}
		}
        return recognitionAttributesManager;
    }        // IPersistIn to new value

    public Object persistIn(IPersistInNamed persistin, IAuxiliaryDataManager auxDataManager) {
        RecognitionAttributesManager2 recognitionAttributesManager  = new RecognitionAttributesManager2();

        
        int count = persistin.getItemCount();
        for(int i=0; i<count; ++i){
			String element = persistin.getName(i);
			// Any item not named DomainImplementation stops the read with
			// RecognitionAttributesManagerException; items already read are lost with the
			// discarded manager, so the result is all or nothing.
			if(element.equals(RecognitionAttributesManager2Value.DOMAIN_IMPLEMENTATION) == false){
				String msg = Message.fmt("RecognitionAttributesManager2Value",RecognitionAttributesManager2Value.DOMAIN_IMPLEMENTATION,element);
				throw new RecognitionAttributesManagerException(msg);
			}else{
				DomainImplementation domainImplementation = (DomainImplementation)persistin.read(i);
				Vector recognitionAttributes = domainImplementation.getObjects();
				if(recognitionAttributes != null){
					int length  = recognitionAttributes.size();
					for(int j=0;j<length;++j){
						recognitionAttributesManager.add(domainImplementation.getName(),(RecognitionAttributes)recognitionAttributes.elementAt(j));					
					}					
				}
				
			}
		}
		return recognitionAttributesManager;
    }     // IPersistInNamed to new value

    public void persistOut(Object object, IPersistOut persistout, IAuxiliaryDataManager auxDataManager) {
        
    }

}
