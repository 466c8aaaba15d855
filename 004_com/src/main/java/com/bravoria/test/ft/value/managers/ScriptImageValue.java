/*
 * Handles script Image values, each a tag string plus an integer index. Both fields are persisted
 * by name and read back either by name or by positions 0 and 1. compare gives a graded score.
 * getValueFactory expresses an image as an atImage script call whose argument list depends on the
 * index, and createValue makes no copy.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Image;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptImageValue
	implements IManageValueClass, IValueFactoryProvider
{
   private static String CLASSNAME = "com.bravoria.test.ft.script.Image";
   private static String CANONICALNAME = ".script.Image";
   private static String TAG = "Tag";
   private static String INDEX = "Index";   
      
   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public void persistOut(final Object theObject, final IPersistOut persist, final IAuxiliaryDataManager auxData)
   {
      Image image = (Image)theObject;
      persist.write(TAG, image.getTag());
      // Tag comes before index because the positional persistIn reads the tag at 0 and the index
      // at 1.
      persist.write(INDEX, image.getIndex());
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistIn persist, final IAuxiliaryDataManager auxData)
   {      
      String tag = (String)persist.read(0);
      int index = persist.readInt(1);
      return new Image(tag, index);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistInNamed persist, final IAuxiliaryDataManager auxData)
   {      
      String tag = (String)persist.read(TAG);
      int index = persist.readInt(INDEX);
      return new Image(tag, index);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
    */
   public int compare(final Object left, final Object right, final ICompareValueClass nested)
   {
	  // Identity, including two nulls, is an exact match before any field is read.
	  if (left == right) return 100; 
      if ((left == null) || (right == null) || (!(right instanceof Image)))
        return 0;
      final Image l = (Image)left;
      final Image r = (Image)right;
      // The tag decides whether there is a match at all and the index refines it: tags "btn" and
      // "btn" with indices 2 and 2 give 100, with 2 and 3 give 50, and different tags give 0.
      return l.getTag().equals(r.getTag()) ? (l.getIndex() == r.getIndex() ? 100 : 50): 0;
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
    */
   public Object createValue(final Object sourceToCopy)
   {
      // Returns null for every source; no copy is made.
      return null;
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
    */
   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
    */
   public String getClassName()
   {
      return CLASSNAME;
   }

	/*
	 *  (non-Javadoc)
	 * @see com.bravoria.test.ft.sys.IValueFactoryProvider#getValueFactory(java.lang.Object)
	 */
	public MethodSpecification getValueFactory(final Object theObject) {
		final Image image = (Image)theObject;
		Object [] args = null;
		// An index of zero or below is left out of the arguments, so tag "logo" with index 0
		// yields atImage("logo"), while index 2 yields atImage("logo", 2).
		if (image.getIndex() <= 0)
           args = new Object[] {image.getTag()};
		else args = new Object [] {image.getTag(), new Integer(image.getIndex())};
		// The specification pairs the method name atImage with the argument array chosen above.
		return MethodSpecification.scriptMethod("atImage", args);
	}

}
