/*
 * Groups TestObjectItem entries by component-model name. add appends each item to that model's
 * Vector in call order, keeping duplicates, and creates the table and the Vector on first use.
 * getComponentModels returns an enumeration that wraps each name and its Vector in a
 * ComponentModel; a manager that was never given an item enumerates nothing.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * class that holds the test object items of each component model
 */
public class TestObjectManager2 {

        private final static FtDebug debug = new FtDebug("testObjectManager2"); 

    private HashtableEx componentModels = null;

    public TestObjectManager2() {
    }

    // below, check to see if the ComponentModel already has been added.

    public void add(String componentModel, TestObjectItem to) {
        if (componentModels == null) {
            componentModels = new HashtableEx();
        }
        
        Vector compModelTestObjects = (Vector)componentModels.get(componentModel);
        if (compModelTestObjects == null) {
            compModelTestObjects = addComponentModel(componentModel);
        }
        compModelTestObjects.addElement(to);
    }

    public Enumeration getComponentModels() {
        return new TestObjectManager2Enumerator(this);
    }

    /**
     * Only called when no Vector exists for the name, so put never replaces a list.
     */
    private Vector addComponentModel(String componentModel) {
        if (componentModels == null) {
            componentModels = new HashtableEx();
        }
        Vector compModelTestObjects = new Vector();
        componentModels.put(componentModel, compModelTestObjects);       
        return compModelTestObjects;
    }

    class TestObjectManager2Enumerator implements java.util.Enumeration{
        HashtableEx componentModels = null;
        Enumeration componentModelNames = null;       

        /**
         * Captures the table reference at construction; if no item had been added yet, it stays
         * empty even when items are added later.
         */
        TestObjectManager2Enumerator(TestObjectManager2 testObjectManager) {
            componentModels = testObjectManager.componentModels;           
            if (componentModels != null) {
                componentModelNames = componentModels.keys();
            }
        }    

        public boolean hasMoreElements() {
            return ((componentModelNames==null) ? false : componentModelNames.hasMoreElements());
        }
        
        public Object nextElement() {
            if (componentModelNames==null) {
                // Returns null instead of throwing when the manager never held any items.
                return null;
            }
            String name = (String)componentModelNames.nextElement();
            Vector testObjects = (Vector)componentModels.get(name);
            // Passes the manager's own Vector, not a copy, into the ComponentModel.
            return new ComponentModel(name, testObjects);
        } 
    }                                   
}
