/*
 * Handles NetCheckedState values through their integer state alone. persistOut writes the state
 * under one named field, and both persistIn variants read it back and rebuild the value through
 * NetCheckedState.construct. compare scores 100 for equal states and 0 otherwise. As a value
 * factory provider it also turns a state into a script constant built from its string form, and
 * createValue makes no copy.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.NetCheckedState;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class NetCheckedStateValue implements IManageValueClass, IValueFactoryProvider
{
	private final static String CLASSNAME = "com.bravoria.test.ft.script.NetCheckedState";
   private final static String CANONICALNAME = ".script.NetCheckedState";
   private final static String STATE = "State";
   
   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public void persistOut(final Object theObject, final IPersistOut persist, final IAuxiliaryDataManager auxData)
   {
      NetCheckedState state = (NetCheckedState)theObject;
      // Only the int state is written, so that number is all persistIn has to rebuild the value
      // from.
      persist.write(STATE, state.getState());
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistIn persist, final IAuxiliaryDataManager auxData)
   {      
      // The positional form reads the single field at index 0 and hands the int to construct.
      int state = persist.readInt(0);
      return NetCheckedState.construct(state);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
    */
   public Object persistIn(final IPersistInNamed persist, final IAuxiliaryDataManager auxData)
   {      
      int state = persist.readInt(STATE);
      return NetCheckedState.construct(state);
   }

   /*
    *  (non-Javadoc)
    * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
    */
   public int compare(final Object left, final Object right, final ICompareValueClass nested)
   {
      // A null or foreign right scores 0 before the identity check is reached, so two nulls also
      // score 0 here.
      if ((right == null) || (!(right instanceof NetCheckedState)))
        return 0;
      final NetCheckedState l = (NetCheckedState)left;
      final NetCheckedState r = (NetCheckedState)right;
      // The same instance is a match without reading its state; otherwise, for example, states 1
      // and 1 give 100, while 1 and 2 give 0.
      if (l == r)
          return 100;
      if ((l == null) || (r == null))
          return 0;
      return (l.getState() == r.getState() ? 100 : 0);
   }

	/*
	 *  (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
	 */
	public Object createValue(final Object sourceToCopy) {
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
		
		final NetCheckedState ncs = (NetCheckedState)theObject;
		
		// The returned specification names a script constant using the state's toString text.
		return MethodSpecification.scriptConstant(ncs.toString());
	}
}
