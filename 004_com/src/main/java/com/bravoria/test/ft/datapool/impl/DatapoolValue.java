/*
 * Saves and restores a Datapool through the value-manager interfaces. persistOut writes its name,
 * id, description, variables, equivalence classes, default class index, the two next-id counters
 * and the challenge string. The two persistIn methods rebuild a Datapool from named reads or from
 * positional reads. Before writing, the variable and equivalence-class Vectors are wrapped in
 * DatapoolVariables and DatapoolEquivClasses, and the nested DatapoolVariablesValue and
 * DatapoolEquivClassesValue managers write and read those wrappers one element per item.
 * Positional reading depends on the write order in persistOut, and both readers supply defaults
 * for fields that stored data may lack.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * This class manages a Datapool.
 */
public class DatapoolValue implements IManageValueClass
{
   /**
    * Fully qualified name of the Datapool class whose instances persistOut casts and writes; it is
    * not the name of this manager class.
    */
   private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.Datapool";
   
   private static final String CANONICALNAME = "Datapool";
   
   /**
    * Property keys shared by persistOut and the named persistIn; the two sides must use the same
    * strings.
    */
   private static final String NAME = "Name";
   private static final String ID = "Id";
   private static final String DESCRIPTION = "Description";
   private static final String VARIABLES = "Variables";
   private static final String EQUIV_CLASSES = "EquivalenceClasses";
   private static final String DEFAULT_EQUIV_CLASS = "DefaultEquivalenceClass";
   // The next id assigned to a EquivalenceClass
   private static final String EQUIV_CLASS_NEXT_ID = "EquivalenceClassNextId" ;
   private static final String VARIABLE_NEXT_ID = "VariableNextId";
   /**
    * This is the last property written, so positional data without it holds only eight items; see
    * persistIn(IPersistIn).
    */
   private static final String CHALLENGE ="Challenge";
   
   /**
    * Creates a new ValueManager
    */
   public DatapoolValue()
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
      // The write order fixes each item's index for the positional persistIn: name 0, id 1,
      // description 2, variables 3, equivalence classes 4, default class 5, next equivalence class
      // id 6, next variable id 7, challenge 8.
      Datapool dp = (Datapool) theObject;
      persist.write(NAME, dp.getName(), true);
      // Add additional properties to the written value
      persist.write(ID, dp.getId(), true);
      persist.write(DESCRIPTION, dp.getDescription(), true);
      // The Vector is wrapped so it is written as a DatapoolVariables value, whose class name is
      // the one DatapoolVariablesValue reports.
      persist.write(VARIABLES,
                    new DatapoolVariables(dp.getVariables()),
                    true);
      persist.write(EQUIV_CLASSES,
                    new DatapoolEquivClasses(dp.getEquivalenceDatapoolClasses()),
                    true);
      persist.write(DEFAULT_EQUIV_CLASS, dp.getDefaultEquivalenceClassIndex());
      
      // Add these new properties to verify their presence after persisting in 
      persist.write(EQUIV_CLASS_NEXT_ID, dp.getEquivClassNextIndex());
      persist.write(VARIABLE_NEXT_ID, dp.getVariableNextIndex());      
      
      persist.write(CHALLENGE, dp.getChallenge());      
      
   }
   
   public Object persistIn(IPersistInNamed persist, 
                           IAuxiliaryDataManager auxData)
   {
      // Named reads do not depend on write order, but the item count still decides whether the
      // next-id counters are read.
      String name = (String) persist.read(NAME);
      // Use directly the read information
      String id = (String) persist.read(ID);
      String description = (String) persist.read(DESCRIPTION);
      DatapoolVariables vars = (DatapoolVariables) persist.read(VARIABLES);
      DatapoolEquivClasses ecs = (DatapoolEquivClasses) persist.read(EQUIV_CLASSES);
      int defEC = persist.readInt(DEFAULT_EQUIV_CLASS);
      // Six items means only name through the default class index were stored. For example, a
      // count of 6 leaves ecNext and varNext at 0, while the nine items persistOut writes cause
      // both to be read.
      int count = persist.getItemCount();
      int ecNext = (count > 6) ? persist.readInt(EQUIV_CLASS_NEXT_ID) :0;
      int varNext =(count > 6) ? persist.readInt(VARIABLE_NEXT_ID):0;
      
      // A null read here is replaced by an empty string, so Datapool never receives a null
      // challenge.
      String challenge = (String)persist.read(CHALLENGE);
      // For backwards compatibility
      if(challenge == null) challenge = "";

      // Takes the Vectors out of the wrappers built by the nested managers' persistIn, which
      // always create a new, non-null Vector.
      return new Datapool(name, id, description,
                          vars.variables, 
                          ecs.ecs, 
                          defEC,
		          ecNext, 
		          varNext, 
		          challenge);
      
   }
   
   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
   {
      // Indices follow the write order in persistOut; reordering the writes there would shift
      // every field read here.
      String name = (String) persist.read(0);
      // Use directly the read information
      String id = (String) persist.read(1);
      String description = (String) persist.read(2);
      DatapoolVariables vars = (DatapoolVariables) persist.read(3);
      DatapoolEquivClasses ecs = (DatapoolEquivClasses) persist.read(4);
      int defEC = persist.readInt(5);
      // Unlike the named reader, this reader reads the next-id counters without checking the item
      // count, so positional data must hold at least eight items.
      int ecNext = persist.readInt(6);
      int varNext = persist.readInt(7);
      // Eight items means no challenge was stored, so it defaults to an empty string; the nine
      // items persistOut writes let it be read from index 8.
      String challenge = (persist.getItemCount() > 8) ? (String)persist.read(8) : "";
      
      return new Datapool(name, id, description, vars.variables, ecs.ecs, defEC,
                          ecNext, varNext, challenge);
   }
   
   /**
    * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
    */
   public int compare(Object left, Object right, ICompareValueClass nested)
   {
      // SHOULD NEVER BE CALLED!!!
      return 0;
   }
   
   /**
    * Wraps the variables Vector in its own type; its binary name is the CLASSNAME that
    * DatapoolVariablesValue reports.
    */
   public static class DatapoolVariables
   {
      /**
       * May be null, in which case DatapoolVariablesValue.persistOut writes no items.
       */
      protected Vector variables = null;
      
      public DatapoolVariables(Vector variables)
      {
         this.variables = variables;
      }
   }
   
   public static class DatapoolVariablesValue implements IManageValueClass
   {
      /**
       * The $ form is the Java binary name of the nested DatapoolVariables class this manager
       * handles.
       */
      private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolValue$DatapoolVariables";
      
      private static final String CANONICALNAME = "DpVariables";
      
      private static final String VARIABLE = "Variable";
      
      /**
       * Creates a new ValueManager
       */
      public DatapoolVariablesValue()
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
         DatapoolVariables variables = (DatapoolVariables) theObject;
         Vector vars = variables.variables;
         // A null Vector writes zero items, so it reads back as an empty Vector rather than null.
         int len = (vars != null) ? vars.size() : 0;
         // Each element becomes one item under the same key, so the item count on reading equals
         // the number of variables.
         for(int i = 0; i < len; i++)
            persist.write(VARIABLE, vars.elementAt(i));
      }
      
      public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
      {
         // Reads by position: item i becomes element i, which keeps the order persistOut wrote.
         int len = persist.getItemCount();
         Vector vars = new Vector(len);
         for(int i = 0; i < len; i++)
            vars.addElement(persist.read(i));
         return new DatapoolVariables(vars);
      }
      
      public Object persistIn(IPersistInNamed persist, 
                              IAuxiliaryDataManager auxData)
      {
         // All items share one key, so they are read by position instead; the cast requires the
         // named reader to also implement IPersistIn, or a ClassCastException is thrown.
         return persistIn((IPersistIn) persist, auxData);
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
   
   /**
    * Wraps the equivalence-class Vector; its binary name is the CLASSNAME that
    * DatapoolEquivClassesValue reports.
    */
   public static class DatapoolEquivClasses
   {
      protected Vector ecs = null;
      
      public DatapoolEquivClasses(Vector ecs)
      {
         this.ecs = ecs;
      }
   }
   
   /**
    * Uses the same scheme as DatapoolVariablesValue, applied to the equivalence classes under the
    * key EquivalenceClass.
    */
   public static class DatapoolEquivClassesValue implements IManageValueClass
   {
      private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolValue$DatapoolEquivClasses";
      
      private static final String CANONICALNAME = "DpEquivalenceClasses";
      
      private static final String EQUIV_CLASS = "EquivalenceClass";
      
      /**
       * Creates a new ValueManager
       */
      public DatapoolEquivClassesValue()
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
         DatapoolEquivClasses ecs = (DatapoolEquivClasses) theObject;
         Vector elements = ecs.ecs;
         // A null Vector writes zero items and reads back as an empty Vector.
         int len = (elements != null) ? elements.size() : 0;
         for(int i = 0; i < len; i++)
            persist.write(EQUIV_CLASS, elements.elementAt(i));
      }
      
      public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
      {
         // One item per equivalence class, read back in the order written.
         int len = persist.getItemCount();
         Vector ecs = new Vector(len);
         for(int i = 0; i < len; i++)
            ecs.addElement(persist.read(i));
         return new DatapoolEquivClasses(ecs);
      }
      
      public Object persistIn(IPersistInNamed persist, 
                              IAuxiliaryDataManager auxData)
      {
         // Works like the variables manager; the cast requires the named reader to also implement
         // IPersistIn.
         return persistIn((IPersistIn) persist, auxData);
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
   
}
