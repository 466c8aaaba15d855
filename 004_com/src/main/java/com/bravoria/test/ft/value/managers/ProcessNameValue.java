/*
 * Stores a ProcessName as its name string under one field and rebuilds it from that string in both
 * persistIn variants. compare accepts either a ProcessName or a plain String on each side. It
 * wraps strings in ProcessName so both sides are matched through ProcessName.equals, and scores
 * 100 on equality and 0 otherwise. createValue makes no copy.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ProcessName;

public class ProcessNameValue implements IManageValueClass

{
   private final static String CLASSNAME = "com.bravoria.test.ft.script.ProcessName";
   private final static String CANONICALNAME = ".processName";
   private final static String PROCESSNAME = "ProcessName";
   
   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public void persistOut(final Object theObject, final IPersistOut persist, final IAuxiliaryDataManager auxData)
   {
      ProcessName processName = (ProcessName)theObject;
      persist.write(PROCESSNAME, processName.getProcessName());
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistIn persist, final IAuxiliaryDataManager auxData)
   {      
      // Index 0 must be the name string written by persistOut.
      String processName = (String)persist.read(0);
      return new ProcessName(processName);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistInNamed persist, final IAuxiliaryDataManager auxData)
   {      
      String processName = (String)persist.read(PROCESSNAME);
      return new ProcessName(processName);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
    */
   public int compare(final Object left, final Object right, final ICompareValueClass nested)
   { 	
	  if (left == null) return right == null? 100 : 0;
      // A String left is wrapped so it can match a recorded ProcessName; for example, "calc.exe"
      // against new ProcessName("calc.exe") scores 100 when equals reports them equal.
      final ProcessName l = left instanceof String? new ProcessName((String)left): (ProcessName)left;
      ProcessName r = null; 
      // A right that is neither a String nor a ProcessName leaves r null, and the score then rests
      // on how ProcessName.equals handles a null argument.
      if (right instanceof String)
         r = new ProcessName((String)right);
      else if (right instanceof ProcessName)
    	  r = (ProcessName)right;
      if (l.equals(r))
    	  return 100;
      else return 0;
         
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
}
