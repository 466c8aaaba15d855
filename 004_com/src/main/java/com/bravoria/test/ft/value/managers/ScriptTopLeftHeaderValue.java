/*
 * Persists, compares and scripts TopLeftHeader values, which wrap a single Subitem header.
 * persistOut writes the header under one area, and either persistIn overload rebuilds the wrapper
 * from position 0 or from that area name. compare delegates scoring of the headers to the nested
 * comparer, and getValueFactory describes the value as an atTopLeftHeader script call.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.TopLeftHeader;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptTopLeftHeaderValue implements IManageValueClass, IValueFactoryProvider{

	/** The class name supported by this manager. */
	private static final String CLASSNAME = "com.bravoria.test.ft.script.TopLeftHeader";
	
	/** The canonical name of this value class manager. */
	private static final String CANONICALNAME = ".script.TopLeftHeader";
	
	/** The area to be read/written. */
	private static final String AREA = "TopLeftHeader";
	
	/*
	 * @see IManageValueClass#persistOut(Object, IPersistOut)
	 */
	public void persistOut(	Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		TopLeftHeader header = (TopLeftHeader) theObject;
		persist.write(AREA, header.getHeader());
		return;
	}
	
	/*
	 * @see IManageValueClass#persistIn(IPersistIn)
	 */
	public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
	{
		// The positional reader takes item 0 because the header is the only item persistOut
		// writes.
		Subitem header = (Subitem) persist.read(0);
		return new TopLeftHeader(header);
	}

	/*
	 * @see IManageValueClass#persistIn(IPersistInNamed)
	 */
	public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
	{
		Subitem header = (Subitem) persist.read(AREA);
		return new TopLeftHeader(header);
	}

	/*
	 * @see ICompareValueClass#compare(Object, Object, ICompareValueClass)
	 */
	public int  compare(Object left, Object right, ICompareValueClass nested)
	{
		// Identical references, both null included, score a full 100 before any other check.
		if (left == right)
			return 100;
		if (left == null || right == null)
			return 0;
		// A right value of another type, or a null on only one side, scores 0.
		if (right instanceof TopLeftHeader) {
			TopLeftHeader l = (TopLeftHeader) left;
			TopLeftHeader r = (TopLeftHeader) right;
			// The wrapped Subitems decide the score through the nested comparer, so partial scores
			// pass straight through.
			return nested.compare(l.getHeader(), r.getHeader());
		}
		return 0;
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

	/*
	 * @see IValueFactoryProvider#getValueFactory(Object)
	 */
	public MethodSpecification getValueFactory(Object theObject)
	{
		TopLeftHeader header = (TopLeftHeader) theObject;
		return MethodSpecification.scriptMethod("atTopLeftHeader", new Object[] {header.getHeader()});
	}

}
