package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * A value class is associated with all classes that need to implement
 * persistence and value semantics in the same way. Without the use of
 * a value class instances of objects whose classes implement persistence in this
 * manner would need to implement persistIn as well as persistOut and
 * also replicate the storage component semantics.
 * <br></br>
 * <p><b>IMPORTANT!</b>
 * <p>This class provides implementation details that may change in the
 * future. Individual methods here should not be relied upon (or invoked)
 * from generated scripts, automation utilities or any other software
 * modules.
 */
public class ScriptDefinitionNameMapElementValue implements IManageValueClass
{
  private static FtDebug debug = new FtDebug("def");

  private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.ScriptDefinitionNameMapElement";
  private static final String CANONICALNAME = ".ScriptDefNameMapElement";
  
  private static final String NAME = "Name";
  private static final String ID   = "ID";
  private static final String ROLE = "Role";
  private static final String DELETED = "Deleted";
  
  public void persistOut(Object theObject, IPersistOut persist,
      IAuxiliaryDataManager auxData) 
  {
    ScriptDefinitionNameMapElement e = (ScriptDefinitionNameMapElement)theObject;
    persist.write(NAME, e.getName());
    persist.write(ID, e.getId());
    persist.write(ROLE, e.getRole());
    persist.write(DELETED, e.isDeleted());
  }

  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) 
  {
    // Positional reads must follow the write order of persistOut: name, id, role, deleted.
    String name = (String)persist.read(0);
    String id = (String)persist.read(1);
    String role = (String)persist.read(2);
    boolean deleted = persist.readBoolean(3);
    return new ScriptDefinitionNameMapElement(name, id, role, deleted);
  }

  public Object persistIn(IPersistInNamed persist,
      IAuxiliaryDataManager auxData) 
  {
    // Named reads use the same keys that persistOut writes.
    String name = (String)persist.read(NAME);
    String id = (String)persist.read(ID);
    String role = (String)persist.read(ROLE);
    boolean deleted = persist.readBoolean(DELETED);
    return new ScriptDefinitionNameMapElement(name, id, role, deleted);
  }

  /**
   * Every pair compares as equal, so differences in elements are never reported.
   */
  public int compare(Object left, Object right, ICompareValueClass nested) 
  { return 0; }

  /**
   * Copying is not supported; callers get null.
   */
  public Object createValue(Object sourceToCopy)   
  { return null; }

  public String getCanonicalName()      
  { return CANONICALNAME; }
  
  public String getClassName()      
  { return CLASSNAME; }
}
