package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class represents a test object at the time of the VP.
 **/
public class TestObjectProperties implements ITestObjectDescriptor
{
	public static FtDebug debug = new FtDebug("vp");

	/** property name for data value
	 **/
	public static final String DATA = ".DATA";

	/** property name for data type
	 **/
	public static final String DATATYPE = ".DATATYPE";


	/** Stores properties in structured form.
	 **/
	private PropertySet testObject = null;

	/** MaskedPropertySet. The non-structured form
	 **/
	private MaskedPropertySet properties = null;

	/** The object that was actually mapped at the time of the VP.
	 **/
	private IMappedTestObject mappedTestObject = null;

	/**
	 * Children form a singly linked list; childCount must match the list length, since getChildren
	 * walks exactly that many nodes.
	 */
	private Child firstChild = null;
	private Child lastChild  = null;
	private int childCount   = 0;

	/** start off by assuming everything is masked...
	 **/
	private boolean masked = true;

	/** Copy of the ##temp property of the mapped test object.
	 **/
	private transient String transientName = null;

	/** constructor
	 **/
	public TestObjectProperties(PropertySet testObject, MaskedPropertySet properties)
	{
		this.testObject = testObject;
		this.properties = properties;
	}

	/** constructor to create a set of properties without extended testobjects.
	 **/
	public TestObjectProperties(PropertySet testObject)
	{
		this(testObject, null);
	}

	/**
	 * Creates the properties from a mapped test object.
	 * @param mappedTestObject testObject that was mapped
	 */
	public TestObjectProperties(IMappedTestObject mappedTestObject,
								ScriptCommandFlags scriptCommandFlags,
								IScriptDefinition scriptDef)
	{
		this(mappedTestObject, scriptCommandFlags, scriptDef, null);
	}

	public TestObjectProperties(IMappedTestObject mappedTestObject,
								ScriptCommandFlags scriptCommandFlags,
								IScriptDefinition scriptDef,
								MaskedPropertySet properties)
	{
		this.properties = properties;
    	this.mappedTestObject = mappedTestObject;
    	testObject = new PropertySet();

		setTestObjectProperties(mappedTestObject, scriptCommandFlags, scriptDef);

		if(mappedTestObject != null)
		{
			// Kept so toString can fall back to a name when #name is empty; the cast fails if
			// ##temp holds a non-string.
			transientName = (String) mappedTestObject.getProperty("##temp");
		}
	}

	private void setTestObjectProperties(IMappedTestObject mappedTestObject,
										 ScriptCommandFlags scriptCommandFlags,
										 IScriptDefinition scriptDef)
	{
		this.mappedTestObject = mappedTestObject;

		if(mappedTestObject != null)
		{
			// scriptDef is used without a check whenever mappedTestObject is non-null.
			String scriptName = scriptDef.getTestObjectName(mappedTestObject);
			testObject.addProperty("#scriptname", scriptName);

			if (scriptCommandFlags != null)
				testObject.addProperty(".testObjectState", scriptCommandFlags);

			String[] names = mappedTestObject.getPropertyNames();
			int      length = (names != null ? names.length : 0);

			for(int index = 0; index < length; ++index)
			{
				String  name = names[index];

				// Only persistent properties are copied; nested mapped objects are stored by their
				// script name, not by reference.
				if(mappedTestObject.isPersistentProperty(name))
				{
					Object	val = mappedTestObject.getProperty(name);

					if(val instanceof IMappedTestObject)
						testObject.addProperty(name, scriptDef.getTestObjectName((IMappedTestObject)val));
					else
						testObject.addProperty(name, val);
				}
			}
		}
	}

	/**
	 * Get the underlying PropertySet object
	 */
	public PropertySet getTestObject()
	{
		return testObject;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.vp.ITestObjectDescriptor#getTestObjectProperty(java.lang.String)
	 */
	public Object getTestObjectProperty(String property)
	{
		IProperty prop = testObject.getProperty(property);
		if (prop != null)
			return prop.getValue();
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.vp.ITestObjectDescriptor#setTestObjectProperty(java.lang.String, java.lang.Object)
	 */
	public void setTestObjectProperty(String property, Object value)
	{
		testObject.addProperty(property, value);
	}

	/** Set the collection of (name, value) mappings.
	 **/
	public void setProperties(MaskedPropertySet properties)
	{
		// A later set is merged into the existing set rather than replacing it.
		if(this.properties == null)
			this.properties = properties;
		else
			this.properties.append(properties);
	}

	/** Set the collection of (name, value) mappings.
	 **/
	public void setProperties(Hashtable properties)
	{
		if (properties == null)
			return;

		if (this.properties == null)
			this.properties = new MaskedPropertySet();

		Enumeration keys = properties.keys();

		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			// Every entry from the table is added as masked.
			this.properties.addProperty(key, properties.get(key), true);
		}
	}

    /** Get the collection of properties
     **/
    public MaskedPropertySet getProperties()
    {
    	return properties;
    }

	/** Set the specified object property. Optionally specify if this property has been masked.
	 **/
	public void setProperty(String property, Object value, boolean masked)
	{
		if(properties == null)
			properties = new MaskedPropertySet();

		properties.addProperty(property, value, masked);
	}

	/** Get the specified object property value.
	 **/
	public Object getProperty(String property)
	{
		if (properties != null)
		{
			IMaskedProperty prop = properties.getProperty(property);
			if (prop != null)
				return prop.getValue();
		}
		return null;
	}

	/** Get if the specified object property is masked.
	 **/
	public boolean getMasked(String property)
	{
		if (properties != null)
		{
			IMaskedProperty prop = properties.getProperty(property);
			if (prop != null)
				return prop.getMasked();
		}
		// An unknown property counts as masked.
		return true;
	}

    /** Get the attributes of a property
     **/
	public IMaskedProperty getPropertyAttributes(String property)
	{
		if(properties == null)
			return null;

		return properties.getProperty(property);
	}

	public void setData(ITestData data, String dataType)
	{
		if(properties == null)
			properties = new MaskedPropertySet();

		// The data value is unmasked and its type is masked.
		properties.addProperty(DATA, data, false);
		properties.addProperty(DATATYPE, dataType, true);
	}

	public ITestData getData()
	{
		if (properties == null)
			return null;
		IMaskedProperty prop = properties.getProperty(DATA);
		if (prop==null)
		{
			return null;
		}
		return (ITestData)prop.getValue();
	}

	public String getDataType()
	{
		if(properties == null)
			return null;

		IMaskedProperty prop = properties.getProperty(DATATYPE);
		if (prop == null)
			return null;

		return (String)prop.getValue();
	}

	/** Set if this object is masked.
	 **/
	public void setMasked(boolean masked)
	{
		this.masked = masked;
	}

	/** Get if this object is masked.
	 **/
	public boolean getMasked()
	{
		return masked;
	}

	/** Set the parent
	 **/
	public void setParent(ITestObjectDescriptor parent)
	{
	}

	/** get the parent
	 **/
	public ITestObjectDescriptor getParent()
	{
		return null;
	}

	/** Add a child object (ie a contained object)
	 **/
	public void addChild(ITestObjectDescriptor child)
	{
		Child newChild = new Child(child);

		// An empty list sets the head; otherwise the node is linked after the tail, and the tail
		// then moves in both cases.
		if (firstChild == null)
			firstChild = newChild;
		else
			lastChild.setNext(newChild);
		lastChild = newChild;
		++childCount;
	}

	/** get the children
	 **/
	public ITestObjectDescriptor []getChildren()
	{
		if(firstChild == null)
			return new TestObjectProperties[0];

		// The array is typed TestObjectProperties, so storing a child of another
		// ITestObjectDescriptor type throws ArrayStoreException.
		ITestObjectDescriptor []result = new TestObjectProperties[childCount];
		Child child = firstChild;

		for(int index=0; index < childCount; ++index)
		{
			result[index] = child.getChild();
			child = child.getNext();
		}
		return result;
	}

	public class Child
	{
		ITestObjectDescriptor child;
		Child                 next  = null;

		public Child(ITestObjectDescriptor child)
		{
			this.child = child;
		}

		public ITestObjectDescriptor getChild()
		{
			return child;
		}

		public void setNext(Child child)
		{
			next = child;
		}

		public Child getNext()
		{
			return next;
		}

	}

	public String toString()
	{
		String domain = getPropertyText("#domain");
		String name   = getPropertyText("#name");
		String cl     = getPropertyText(".class");

		// Falls back to ##temp in the structured set, not the transientName field.
		if (name == null || name.equals(""))
			name = getPropertyText("##temp");

		return name+": domain="+domain + ": class="+cl;
	}

	private String getPropertyText(String property)
	{
		if(testObject == null)
			return null;

		IProperty prop = testObject.getProperty(property);

		if (prop != null)
		{
			Object value = prop.getValue();
			if (value != null)
			{
				return value.toString();
			}
		}
		return null;
	}

	/**
	 * Built lazily from the structured properties and cached. With no structured set it returns
	 * null, yet the empty object stays cached for later calls.
	 */
	public IMappedTestObject getMappedTestObject()
	{
		if(mappedTestObject != null)
			return mappedTestObject;

		mappedTestObject = new MappedTestObject();

		if(testObject != null)
		{
			Enumeration properties = testObject.getProperties();

			while(properties.hasMoreElements())
			{
				IProperty 	property = (IProperty)properties.nextElement();
				String		name = property.getProperty().toString();
				Object		value = property.getValue();

				// An integer #state is turned into a Boolean, with any nonzero value meaning true.
				if(name.equals("#state") && (value instanceof Integer))
					value = new Boolean(((Integer)value).intValue() != 0);

				mappedTestObject.setProperty(name, value, 0);
			}
			return mappedTestObject;
		}
		return null;
	}
}
