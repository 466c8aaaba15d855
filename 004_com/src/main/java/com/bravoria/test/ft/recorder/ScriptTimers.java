package com.bravoria.test.ft.recorder;

import javax.swing.DefaultComboBoxModel;

/**
 *  A custom combo box model with no duplicate strings and elements sorted in alphabetical order.
 */

public class ScriptTimers
extends DefaultComboBoxModel
{							
	private static final long serialVersionUID = 1L;

/**
 * Add an object to the list.  Objects that are not Strings are ignored.
 */
  public void addElement(Object anObject) 
  {
  	// The list stays sorted and free of duplicates: a String is inserted before the first String
  	// greater than it, and an equal one is ignored.
  	if (anObject instanceof String)
  	{	
  		String newString = (String) anObject;
    	int len = super.getSize();
    	for (int i=0; i<len; i++)
    	{
  	  		Object element = super.getElementAt(i);
  			// Non-String elements are skipped when choosing the position, so they do not affect
  			// the ordering.
  			if (element instanceof String)
  			{	
  				int comp = newString.compareTo((String) element);
  				if (comp == 0)
  				{
  					// Found a dup:
  					return;
  				}	
  				if (comp < 0)
  				{
  					// element should be inserted at position i
  					super.insertElementAt(anObject, i);
  					return;
  				}	
  			}	
    	}
    	// New string is alphabetically last in the list.
    	super.addElement(anObject);
  	}	
  }     
}
