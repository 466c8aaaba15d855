/*
 * Converts ComponentModel instances to and from persisted form: persistOut writes the name
 * followed by each held object, and the two persistIn overloads rebuild a model either by item
 * position or by element name. Comparison always reports equal, and copying is not supported.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class ComponentModelValue implements IManageValueClass
{
  private static final String CLASSNAME = "com.bravoria.test.ft.sys.ComponentModel";
  private static final String CANONICALNAME = ".ComponentModel";
  private static final String NAME = "Name";
  private static final String OBJECT = "Obj";

  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
      ComponentModel componentModel = (ComponentModel)theObject;

      // A null value writes no items at all.
      if (componentModel != null)
      {
		persist.write(NAME, componentModel.getName());		// name
		// Every object is written under the same OBJECT key, so a model holding three objects
		// produces one Name item followed by three Obj items.
		Vector objects = componentModel.getObjects();		// objects
		int length = objects.size();
		for (int i = 0; i < length; i++)
			persist.write(OBJECT, objects.elementAt(i));
        }
  }

  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
      ComponentModel componentModel = new ComponentModel();
      int       count = persist.getItemCount();


	  // Positional reading relies on the order persistOut writes in: item 0 is the name and items
	  // 1 to count-1 are the objects.
	  componentModel.setName((String)persist.read(0));		//name
      for (int i=1;i<count;i++)
	  	componentModel.addObject(persist.read(i));		// objects

      return((Object)componentModel);
  }

  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
      ComponentModel componentModel = new ComponentModel();
      int       count = persist.getItemCount();

    for (int i=0;i<count;i++)
      {
	String element = persist.getName(i);
	// Elements with any other name are skipped.
	if (element.equals(NAME))
	   componentModel.setName((String)persist.read(i));
	else if (element.equals(OBJECT))
	   componentModel.addObject(persist.read(i));
    }

    return((Object)componentModel);
  }

  public int compare(Object left, Object right, ICompareValueClass nested)
  {
	return 0;  // Nothing to compare.
  }

  public Object createValue(Object sourceToCopy)
  {
    return null; // Not supported.
  }

  public String getCanonicalName()
  {
    return CANONICALNAME;
  }

  public String getClassName()
  {
    return CLASSNAME;
  }

}
