package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.models.common.datapool.impl.DPLVariableImpl;

/**
 * Implementation of a datapool variable.
 */
public class DatapoolVariable extends DPLVariableImpl
   implements IDatapoolVariable
{   
   public static final FtDebug debug = new FtDebug("datapool");
   
   // The suggested data type
   private IDatapoolSuggestedType suggestedType = null;
   
   // The role of the variable
   private int role = -1;
   
   // The corresponding datapool
   private Datapool datapool = null;
   
   // Default constructor.
   public DatapoolVariable() 
   {
   }
   
   /**
    *	Create a new variable.
    */
   protected DatapoolVariable(String name, String id, 
                           String description, 
                           IDatapoolSuggestedType suggestedType,
                           int role)
   {
      setName(name);
      setId(id);
      setDescription(description);
      setSuggestedType(suggestedType);
      setRole(role);
   }
   
   /**
    * Create a new variable.
    */
   protected DatapoolVariable(String name, String id, 
                           String description, 
                           IDatapoolSuggestedType suggestedType,
                           int role,
                           boolean isEncrypted)
   {
      setName(name);
      setId(id);
      setDescription(description);
      setSuggestedType(suggestedType);
      setRole(role);
      setEncrypted(isEncrypted);
   }

   
   /**
    * Set the suggested type.
    */
   public void setSuggestedType(IDatapoolSuggestedType suggestedType)
   {
      this.suggestedType = suggestedType;
      super.setSuggestedType(suggestedType);
      
      // The index is looked up under the current name and passed with the change event; without a
      // datapool it stays -1 and no event fires.
      String variableName = getName();
      int index = -1;
      if (datapool != null)
      {
         index = datapool.getVariableIndex(variableName);
      }
      
      // Fire variable changed event.
      if (datapool != null)
      {
         datapool.fireVariableChanged(index, variableName);
      }
   }
   
   // Get the suggested type, creating a default one if none is set
   public org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType getSuggestedType()
   {
      // Created lazily so callers, including persistOut, never get null; the new default is kept
      // and returned again later.
      if (suggestedType == null)
      {
         suggestedType = new DatapoolSuggestedType() ;
      }         
      
         return suggestedType; 
      
   }
   
   /**
    * Set role,
    */
   public void setRole(int role)
   {
      this.role = role;
   }
   
   /**
    *	Get the role.
    */
   public int getRoleAsInt()
   {
      return role;
   }
   
   /**
    *	Set the name of the variable.
    */
   public void setName(String name)
   {
      // The old name is captured before the change, because the datapool finds the variable's
      // index and updates its name mapping by the old name.
      String s = getName();
      int index = -1;
      if (datapool != null)
      {
         index = datapool.getVariableIndex(s);
      }
      
      super.setName(name);
      if (datapool != null)
      {
         // Fire variable changed event.
         datapool.fireVariableChanged(index, s);
         // Runs after the new name is set, so the datapool can re-key from the old name s to this
         // variable's current name.
         datapool.updateVariableName(this, s);
      }
   }
   
   public void setId(String id)
   {
      // The old id is kept so the datapool can update its id mapping after the change.
      String s = getId();
      super.setId(id);
      if (datapool != null)
      {
         datapool.updateVariableId(this, s);
      }
   }
   
   /**
    *	Set a corresponding datapool to this variable.
    */
   protected void setDatapool(Datapool datapool)
   {
      // Until this is set, setName, setId and setSuggestedType change only the variable and notify
      // nothing.
      this.datapool = datapool;
   }
}
