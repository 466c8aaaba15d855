/*
 * Persists and compares FtVerificationPointData values, which carry a property set plus an
 * optional metadata property set. persistOut always writes the properties but writes metadata only
 * when it has properties. For that reason both persistIn variants treat the second slot as
 * optional and attach it only if it reads back as a PropertySet. Comparison hands the two property
 * sets to the nested comparer, and createValue makes no copy.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.PropertySet;

public class FtVerificationPointDataValue implements IManageValueClass

{
   private final static String CLASSNAME = "com.bravoria.test.ft.vp.impl.FtVerificationPointData";
   private final static String CANONICALNAME = ".FtVerificationPointData";
   private final static String PROPS = "FtVerificationPointDataProperties";
   
   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public void persistOut(final Object theObject, final IPersistOut persist, final IAuxiliaryDataManager auxData)
   {
      FtVerificationPointData data = (FtVerificationPointData)theObject;
      // The property set is stored under the same key the named persistIn reads, and positional
      // readers find it at index 0.
      persist.write(PROPS, data.internalGetPropertySet(), true);
      if (data.getVPMetaData().getPropertyCount() > 0)
          persist.write("FtVerificationPointMetaData",data.getVPMetaData()); //only if positive count
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistIn persist, final IAuxiliaryDataManager auxData)
   {      
	  FtVerificationPointData vp = new FtVerificationPointData((PropertySet)persist.read(0));
      // Index 1 holds metadata only if persistOut wrote it; when it is absent or of another type,
      // setVPMetaData is simply not called.
      Object x = persist.read(1);
      if ((x != null) && (x instanceof PropertySet))
    	  vp.setVPMetaData((PropertySet)x);
      return vp;
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistInNamed persist, final IAuxiliaryDataManager auxData)
   {      
      FtVerificationPointData vp = new FtVerificationPointData((PropertySet)persist.read(PROPS));
      Object x = persist.read("FtVerificationPointMetaData"); //may be absent when no metadata was written
      if ((x != null) && (x instanceof PropertySet))
    	  vp.setVPMetaData((PropertySet)x);      
      return vp;
   }


   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
    */
   public int compare(final Object left, final Object right, final ICompareValueClass nested)
   {
	   // Any right value that is not verification point data, including null, scores 0 without
	   // consulting the nested comparer.
	   if ((right == null) || (!(right instanceof FtVerificationPointData)))
		  return 0;
       final FtVerificationPointData l = (FtVerificationPointData)left; 
       final FtVerificationPointData r = (FtVerificationPointData)right;
      // Metadata plays no part here: only the two property sets are compared, and the nested
      // comparer's score is returned unchanged.
      return nested.compare(l.internalGetPropertySet(), r.internalGetPropertySet());
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
    */
   public Object createValue(final Object sourceToCopy)
   {
      // Returns null for every source, so this manager provides no copy of the data.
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
}
