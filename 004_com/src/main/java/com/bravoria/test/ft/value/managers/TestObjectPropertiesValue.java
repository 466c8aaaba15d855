/*
 * Persists, compares and replaces TestObjectProperties trees, where each node holds a masked flag,
 * a test object property set, a masked property set and any number of child descriptors.
 * persistOut writes these in a fixed order with children last under a repeated area name. The two
 * persistIn overloads rebuild a node by position or by name, with each child read through the
 * persistence layer. compare scores only the masked property sets, while replace merges both sets
 * and pairs children by index.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

public class TestObjectPropertiesValue implements IManageValueClass, IReplace{

	private static FtDebug debug = new FtDebug("value");
	/** The classname supported by this manager. */
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestObjectProperties";

	/** The canonical name of this value class manager. */
	private static final String CANONICALNAME = ".TestObjProps";

	/** The isMasked sub-area name. */
	private static final String MASKED = "Mask";
	
	/** The TestObject sub-area name. */
	private static final String TEST_OBJECT = "TestObj";
	
	/** The properties sub-area name. */
	private static final String PROPERTIES = "Props";
	
	/** 
	 * The name of the sub areas describing children -- can be many.
	 */
	private static final String CHILD = "Child";
	
	/*
	 * @see IManageValueClass#persistOut(Object, IPersistOut)
	 */
	public void persistOut(	Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		TestObjectProperties props = (TestObjectProperties) theObject;
		// A null object writes just a null properties area, which both readers turn back into
		// null.
		if (props != null)
		{
			persist.write(MASKED , props.getMasked());
			persist.write(TEST_OBJECT, props.getTestObject(), true);
			persist.write(PROPERTIES, props.getProperties(), true);
			ITestObjectDescriptor[] children = props.getChildren();
			// A null children array is treated as having no children.
			int length = (children != null) ? children.length : 0; 
			for (int index = 0; index < length; index++)
			{
				persist.write(CHILD, children[index]);
			}
		}
		else
		{
			persist.write(PROPERTIES, null);
		}
		return;
	}
	
	/*
	 * @see IManageValueClass#persistIn(IPersistIn)
	 */
	public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
	{
		TestObjectProperties result = null;
		Object first = persist.read(0);
		// A null first item is the single-item form written for a null object, so the result stays
		// null.
		if (first != null)
		{
			boolean masked = ((Boolean) first).booleanValue();
			PropertySet testObject = (PropertySet) persist.read(1);
			MaskedPropertySet props = (MaskedPropertySet) persist.read(2); 
			result = new TestObjectProperties(testObject, props);
			result.setMasked(masked);
			// Children follow the three fixed items, so they occupy positions 3 up to the item
			// count. For example, 5 items give children at 3 and 4.
			int childCount = persist.getItemCount();
			for (int index = 3; index < childCount; index++)
			{
				result.addChild((TestObjectProperties) persist.read(index));
			}
		}
		return result;
	}

	/*
	 * @see IManageValueClass#persistIn(IPersistInNamed)
	 */
	public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
	{
		TestObjectProperties result = null;
		int childCount = persist.getItemCount();
		// An item count of 1 or less is the null form written by persistOut, so null is returned.
		if (childCount > 1)
		{
			boolean masked = persist.readBoolean(MASKED);
			PropertySet testObject = (PropertySet) persist.read(TEST_OBJECT);
			Object propsObj = persist.read(PROPERTIES);
			MaskedPropertySet props = null; 
			// A properties value of any other type is dropped, and the node is built with null
			// properties.
			if (propsObj != null)
			{
				if (propsObj instanceof MaskedPropertySet)
					props = (MaskedPropertySet) propsObj; 
			}
			result = new TestObjectProperties(testObject, props);
			result.setMasked(masked);
			// Every item is scanned and only those named Child are taken, so children are found
			// whatever their position among the fixed areas.
			for (int index = 0; index < childCount; index++)
			{
				if (persist.getName(index).equals(CHILD))
				{
					result.addChild((TestObjectProperties) persist.read(index));
				}
			}
		}
		return result;
	}

	/*
	 * @see ICompareValueClass#compare(Object, Object, ICompareValueClass)
	 */
	public int  compare(Object left, Object right, ICompareValueClass nested)
	{
		if (left == null || right == null)
			return left == right ? 100 : 0;
		if ((right instanceof TestObjectProperties))
		{
			TestObjectProperties l = 
				(TestObjectProperties) left;
			TestObjectProperties r = 
				(TestObjectProperties) right;
			// The test object set, masked flag and children do not affect the score.
			int ret = nested.compare(
					l.getProperties(), r.getProperties());
			return ret;
		}
		else {
			return 0;
		}
	}
		
	/*
	 * @see IManageValueClass#createValue(Object)
	 */
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}

	/*
	 * @see IManageValueClass#getCanonicalName()
	 */
	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	/*
	 * @see IManageValueClass#getClassName()
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}

	public Object replace( Object left, Object right, IReplaceValueClass nested)
	{
		if( left == null || right == null )
			return right;
		TestObjectProperties l = 
			(TestObjectProperties) left;
		TestObjectProperties r = 
			(TestObjectProperties) right;
		PropertySet propSet = 
			(PropertySet) nested.replace( l.getTestObject(), r.getTestObject());
		MaskedPropertySet maskedSet = 
			(MaskedPropertySet) nested.replace( l.getProperties(), r.getProperties());
		TestObjectProperties result = new TestObjectProperties(propSet, maskedSet);
		// The masked flag always comes from the left value.
		result.setMasked(l.getMasked());
		ITestObjectDescriptor[] lChildren = l.getChildren();
		ITestObjectDescriptor[] rChildren = r.getChildren();
		// Children follow the right list. Each right child with a left child at the same index is
		// merged through the nested replacer, extra right children are added unchanged, and left
		// children beyond the right count are dropped. For example, 3 left and 2 right children
		// give 2 merged children.
		for (int index = 0; rChildren != null && index < rChildren.length; index++)
		{
			if( lChildren == null || index >= lChildren.length )
				result.addChild( rChildren[index] );
			else if( index < lChildren.length )
				result.addChild((ITestObjectDescriptor) 
					nested.replace( lChildren[index], rChildren[index]));
		}
		return result;
	}
}
