/*
 * Serializes, compares, copies and replaces DatapoolReference values, each a datapool column name
 * with an active value and an original value. Persisted data uses three fields in a fixed order,
 * and both persistIn variants depend on it, by position or by name. Comparing against a plain
 * value resolves the reference to a concrete value, preferring the current datapool row when a
 * record service exists, while two references match by column alone. replace rewrites the original
 * value and clears the active one, so the next comparison starts from the new original.
 */
package com.bravoria.test.ft.value.managers;

import com.hcl.products.onetest.datasets.DataSetRow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.util.ServiceBroker;

public class DatapoolReferenceValue implements IManageValueClass, IReplace

{
   private final static String CLASSNAME = "com.bravoria.test.ft.value.DatapoolReference";
   private final static String CANONICALNAME = ".DPRef";
   private final static String COLUMN = "Column";
   private final static String ACTIVE = "ActiveValue";
   private final static String ORIGINAL = "Original";
   private static FtDebug debug = new FtDebug("datapool"); 
   
   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public void persistOut(final Object theObject, final IPersistOut persist, final IAuxiliaryDataManager auxData)
   {
      DatapoolReference ref = (DatapoolReference)theObject;      
      // The write order Column, ActiveValue, Original matters, because the positional persistIn
      // reads them back as indices 0, 1 and 2.
      persist.write(COLUMN, ref.getColumn(), true);
      persist.write(ACTIVE, ref.getActiveValue(), true);
      persist.write(ORIGINAL, ref.getOriginalValue(), true);
   }

	/*
	 *  (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(final IPersistIn persist,
			final IAuxiliaryDataManager auxData) {
		// Index 0 must be the column string from the first write in persistOut; any other type
		// fails this cast.
		final String column = (String) persist.read(0);
		if(FtDebug.DEBUG)
			debug.verbose("persistin: " + column);
		final Object active = persist.read(1);
		final Object originalValue = persist.read(2);
		return new DatapoolReference(column, active, originalValue);
	}

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistInNamed persist, final IAuxiliaryDataManager auxData)
   {      
      final String column = (String)persist.read(COLUMN);
      if(FtDebug.DEBUG)
    	  debug.verbose("persistin: "+column);
      final Object active = persist.read(ACTIVE);
      final Object originalValue = persist.read(ORIGINAL);
      return new DatapoolReference(column, active, originalValue);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
    */
   //note: if a datapool record service is available, the column of the left reference
   //is looked up in the current row and that value becomes the active value used
   //for the comparison.
   
   public int compare(final Object left, final Object right, final ICompareValueClass nested)
   { 		
      final DatapoolReference l = (DatapoolReference)left;  
	  // A null left scores 100 only against a null right, and 0 against anything else.
	  if (l == null) return right == null? 100 : 0; 
	  
	  //not null
	  if ((right == null) || (!(right instanceof DatapoolReference)))
	  {
       // Reached for a null right as well as for any value that is not a reference. The record
       // service is looked up by name and, when found, is cast to a DataSetRow.
       final Object dpObj = ServiceBroker.getServiceBroker().findService("com.bravoria.test.ft.datapool.impl.DatapoolRecord");
       if (dpObj != null)
       {
        DataSetRow rec = (DataSetRow)dpObj;
        final Object key = rec.getValue(l.getColumn());
        // This changes the left reference, so its active value stays set to the row's value after
        // the comparison returns.
        l.setActiveValue(key);
        return nested.compare(l.getActiveValue(), right);
       }        
       // Without a record service, an active value that was already set wins, and otherwise the
       // reference falls back to its original value.
       if (l.getActiveValue() != null)
       	return nested.compare(l.getActiveValue(), right);
       else
       	return nested.compare(l.getOriginalValue(), right);   		
	  }
      final DatapoolReference r = (DatapoolReference)right;
      // Two references are scored only on their column names; their active and original values are
      // ignored.
      return nested.compare(l.getColumn(), r.getColumn());      
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
    */
   public Object createValue(final Object sourceToCopy)
   {
	   DatapoolReference ref = (DatapoolReference)sourceToCopy;
	   // The new reference receives the same column, active and original objects as the source.
	   return new DatapoolReference(ref.getColumn(), ref.getActiveValue(), ref.getOriginalValue());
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
    * @see com.bravoria.test.ft.value.managers.IReplace#replace(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.IReplaceValueClass)
    */
	public Object replace(final Object left, final Object right,
			final IReplaceValueClass nested)
	// returns the left reference with its original value taken from the right
	// object and its active value cleared
	{
		DatapoolReference l = (DatapoolReference) left;
		
        if (right instanceof DatapoolReference)
        {
		  l.setOriginalValue(((DatapoolReference)right).getOriginalValue());
        }
        else
          l.setOriginalValue(right);		

	  // With the active value cleared, a later compare that finds no record service falls through
	  // to the new original value.
	  l.setActiveValue(null);      
	  return l;
   }
}
