/*
 * Persists, compares and scripts Link values, each of which pairs a text with an index. persistOut
 * writes both under named areas, and the two persistIn overloads rebuild a Link from those areas
 * either by position or by name. compare scores two links, and getValueFactory turns a link into
 * an atLink script call.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Link;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptLinkValue
	implements IManageValueClass, IValueFactoryProvider{

	private static String CLASSNAME = "com.bravoria.test.ft.script.Link";
	private static String CANONICALNAME = ".script.Link";
	/**
	 * These area names tie persistOut to the named reader, and the positional reader relies on the
	 * same write order: text first, then index.
	 */
	private static String TEXT = "Text";
	private static String INDEX = "Index";
	
	/*
	 * @see IManageValueClass#persistOut(Object, IPersistOut)
	 */
	public void persistOut(	Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		Link link = ((Link) theObject);
		persist.write(TEXT, link.getText());
		persist.write(INDEX, link.getIndex());
		return;
	}
	
	/*
	 * @see IManageValueClass#persistIn(IPersistIn)
	 */
	public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
	{
		// Position 0 is the text and position 1 the index, matching the order in which persistOut
		// writes them.
		String text = (String) persist.read(0);
		int index = persist.readInt(1);
		Link link = new Link(text, index);
		return link;			
	}
	
	/*
	 * @see IManageValueClass#persistIn(IPersistInNamed)
	 */
	public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
	{
		String text = (String) persist.read(TEXT);
		int index = persist.readInt(INDEX);
		Link link = new Link(text, index);
		return link;			
	}

	/*
	 * @see ICompareValueClass#compare(Object, Object, ICompareValueClass)
	 */
	public int  compare(Object left, Object right, ICompareValueClass nested)
	{
		// The same reference, including both null, is a full match of 100 before any null test.
		if (left == right)
			return 100;
		if (left == null || right == null)
			return 0;
		if (right instanceof Link) {
			Link l = (Link)left;
			Link r = (Link) right;
			// Equal text with equal index scores 100, and equal text with a different index scores
			// 50. For example, "Next" at 1 against "Next" at 2 gives 50, while different text
			// gives 0.
			if (l.getText().equals(r.getText()))
				return (l.getIndex() == r.getIndex()) ? 100 : 50;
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
		Link link = (Link) theObject;
		Object[] args = null;
		// An index of zero or below is left out of the call. So "Help" with index 0 yields
		// atLink("Help"), and "Help" with index 3 yields atLink("Help", 3).
		if (link.getIndex() <= 0)
			args = new Object[] {link.getText()};
		else
			args = new Object[] {link.getText(), new Integer(link.getIndex())};
		return MethodSpecification.scriptMethod("atLink", args);
	}

}
