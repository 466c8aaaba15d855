/*
 * Saves and restores a single DatapoolVariable: persistOut writes its name, id, description,
 * suggested type, role and encrypted flag, and the two persistIn methods rebuild a variable from
 * positional or named reads. Both readers discard a stored type that is not a
 * DatapoolSuggestedType and default the encrypted flag to false when it is absent.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * This class manages a Datapool variable.
 */
public class DatapoolVariableValue implements IManageValueClass
{
   /**
    * Fully qualified name of the DatapoolVariable class whose instances persistOut casts and
    * writes.
    */
   private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolVariable";
   
   private static final String CANONICALNAME = "DatapoolVariable";
   
   private static final String NAME = "Name";
   private static final String ID = "Id";
   private static final String DESCRIPTION = "Description";
   private static final String TYPE = "SuggestedType";
   private static final String ROLE = "Role";
   private static final String ENCRYPTED = "Encrypted";
   
   /**
    * Creates a new ValueManager
    */
   public DatapoolVariableValue()
   {
   }
   
   /**
    * @see IManageValueClass#getCanonicalName()
    */
   public String getCanonicalName()
   {
      return CANONICALNAME;
   }
   
   /**
    * @see IManageValueClass#getClassName()
    */
   public String getClassName()
   {
      return CLASSNAME;
   }
   
   /**
    * @see IManageValueClass#createValue(Object)
    */
   public Object createValue(Object sourceToCopy)
   {
      // SHOULD NEVER BE CALLED!!!
      return null;
   }
   
   public void persistOut(Object theObject, 
                          IPersistOut persist, 
                          IAuxiliaryDataManager auxData)
   {
      // The write order sets the positional indices used by persistIn(IPersistIn): name 0, id 1,
      // description 2, type 3, role 4, encrypted 5.
      DatapoolVariable var = (DatapoolVariable) theObject;
      persist.write(NAME, var.getName(), true);
      persist.write(ID, var.getId(), true);
      persist.write(DESCRIPTION, var.getDescription(), true);
      // Write suggested type.
      persist.write(TYPE, var.getSuggestedType(), true);
      // Write role.
      persist.write(ROLE, var.getRoleAsInt());
      // Write isEncrypted.
      persist.write(ENCRYPTED, var.isEncrypted());
   }
   
   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
   {
      String name = (String) persist.read(0);
      String id = (String) persist.read(1);
      String description = (String) persist.read(2);
      // Read DatapoolSuggestedType.
      DatapoolSuggestedType type = null;
      // Any other stored object, including null, leaves type null; the DatapoolVariable getter
      // then creates a default DatapoolSuggestedType on first access.
      Object st = persist.read(3);
      if (st instanceof DatapoolSuggestedType)
      {
         type = (DatapoolSuggestedType)st;
      }
      int role = persist.readInt(4);
      // Six items include the encrypted flag; with only five, the variable is read as unencrypted.
      boolean isEncrypted = (persist.getItemCount() > 5) ? persist.readBoolean(5) : false;
      
      // The new variable has no datapool yet, so the setters its constructor calls fire no change
      // events.
      return new DatapoolVariable(name, id, description, type, role, isEncrypted);
   }
   
   public Object persistIn(IPersistInNamed persist, 
                           IAuxiliaryDataManager auxData)
   {
      // Reads by key, so order does not matter, but each key must match what persistOut wrote.
      String name = (String) persist.read(NAME);
      String id = (String) persist.read(ID);
      String description = (String) persist.read(DESCRIPTION);
      
      // Read suggested type.
      DatapoolSuggestedType type = null;
      Object st = persist.read(TYPE);
      if (st instanceof DatapoolSuggestedType)
      {
         type = (DatapoolSuggestedType)st;
      }
      
      int role = persist.readInt(ROLE);
      String sEncrypted = (String) persist.read(ENCRYPTED);
      // Boolean.parseBoolean yields true only for the text true in any letter case; a null value
      // gives false.
      boolean isEncrypted = Boolean.parseBoolean(sEncrypted);
      
      return new DatapoolVariable(name, id, description, type, role, isEncrypted);
   }
   
   /**
    * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
    */
   public int compare(Object left, Object right, ICompareValueClass nested)
   {
      // SHOULD NEVER BE CALLED!!!
      return 0;
   }
   

}
