package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Value manager of MappedTestObject: its id, the ids of its parent and owner, whether it is new,
 * and its persistent properties (each a key, value and weight).
 */
public class MappedTestObjectValue implements IManageValueClass {
  private static final String CLASSNAME = "com.bravoria.test.ft.object.map.MappedTestObject";
  private static final String CANONICALNAME = ".MappedTestObject";
  /** Carry the links while a map is read; ObjectMapValue turns them into objects. */
  static final String PARENT_ID = "##parentId";
  static final String OWNER_ID = "##ownerId";

  private static final String ID = "Id";
  private static final String PARENT = "Parent";
  private static final String OWNER = "Owner";
  private static final String NEW = "New";
  private static final String PROPERTIES = "Props";

  public MappedTestObjectValue() {}

  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
    IMappedTestObject mto = (IMappedTestObject) theObject;
    persist.write(ID, mto.getId());
    persist.write(PARENT, mto.getParent() != null ? mto.getParent().getId() : null, true);
    persist.write(OWNER, mto.getOwner() != null ? mto.getOwner().getId() : null, true);
    persist.write(NEW, Boolean.valueOf(mto.isNew()));
    Vector<MappedTestObjectProperty> props = new Vector<MappedTestObjectProperty>();
    Enumeration<MappedTestObjectProperty> e = mto.getPropertyEnumeration();
    while (e.hasMoreElements()) {
      MappedTestObjectProperty p = e.nextElement();
      if (mto.isPersistentProperty(p.getKey()))
        props.add(p);
    }
    persist.write(PROPERTIES, props);
  }

  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
    return build(persist.read(0), persist.read(1), persist.read(2), persist.readBoolean(3), persist.read(4));
  }

  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
    return build(persist.read(ID), persist.read(PARENT), persist.read(OWNER), persist.readBoolean(NEW), persist.read(PROPERTIES));
  }

  private static MappedTestObject build(Object id, Object parentId, Object ownerId, boolean isNew, Object props) {
    MappedTestObject mto = new MappedTestObject();
    mto.setId(id);
    mto.setNew(isNew);
    if (props instanceof Vector)
      for (Object o : (Vector<?>) props) {
        MappedTestObjectProperty p = (MappedTestObjectProperty) o;
        mto.setProperty(p.getKey(), p.getValue(), Integer.valueOf(p.getWeight()));
      }
    if (parentId != null && parentId.toString().length() > 0)
      mto.setProperty(PARENT_ID, parentId, Integer.valueOf(0));
    if (ownerId != null && ownerId.toString().length() > 0)
      mto.setProperty(OWNER_ID, ownerId, Integer.valueOf(0));
    return mto;
  }

  /** 100 when ids, links and persistent properties (values and weights) are the same. */
  public int compare(Object left, Object right, ICompareValueClass nested) {
    IMappedTestObject l = (IMappedTestObject) left;
    IMappedTestObject r = (IMappedTestObject) right;
    if (!same(l.getId(), r.getId()) || !same(idOf(l.getParent()), idOf(r.getParent())) || !same(idOf(l.getOwner()), idOf(r.getOwner())))
      return 0;
    int count = 0;
    Enumeration<MappedTestObjectProperty> e = l.getPropertyEnumeration();
    while (e.hasMoreElements()) {
      MappedTestObjectProperty p = e.nextElement();
      if (!l.isPersistentProperty(p.getKey()))
        continue;
      MappedTestObjectProperty q = (MappedTestObjectProperty) r.getPropertyData(p.getKey());
      if (q == null || q.getWeight() != p.getWeight()
          || (nested != null ? nested.compare(p.getValue(), q.getValue()) != 100 : !same(p.getValue(), q.getValue())))
        return 0;
      count++;
    }
    for (String name : r.getPropertyNames())
      if (r.isPersistentProperty(name))
        count--;
    return count == 0 ? 100 : 0;
  }

  private static String idOf(IMappedTestObject mto) { return mto == null ? null : mto.getId(); }

  private static boolean same(Object l, Object r) { return l == null ? r == null : l.equals(r); }

  public Object createValue(Object sourceToCopy) {
    return sourceToCopy instanceof IMappedTestObject ? new MappedTestObject(sourceToCopy) : new MappedTestObject();
  }

  public String getCanonicalName() { return CANONICALNAME; }

  public String getClassName() { return CLASSNAME; }

  /** Value manager of MappedTestObjectProperty. */
  public static class PropertyValue implements IManageValueClass {
    private static final String CLASSNAME = "com.bravoria.test.ft.object.map.MappedTestObjectProperty";
    private static final String CANONICALNAME = ".MTOProperty";

    public PropertyValue() {}

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
      MappedTestObjectProperty p = (MappedTestObjectProperty) theObject;
      persist.write("Key", p.getKey());
      persist.write("Value", p.getValue());
      persist.write("Weight", Integer.valueOf(p.getWeight()));
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
      return new MappedTestObjectProperty((String) persist.read(0), persist.read(1), persist.readInt(2));
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      return new MappedTestObjectProperty((String) persist.read("Key"), persist.read("Value"), persist.readInt("Weight"));
    }

    public int compare(Object left, Object right, ICompareValueClass nested) {
      MappedTestObjectProperty l = (MappedTestObjectProperty) left;
      MappedTestObjectProperty r = (MappedTestObjectProperty) right;
      return same(l.getKey(), r.getKey()) && same(l.getValue(), r.getValue()) && l.getWeight() == r.getWeight() ? 100 : 0;
    }

    public Object createValue(Object sourceToCopy) {
      MappedTestObjectProperty p = (MappedTestObjectProperty) sourceToCopy;
      return p == null ? new MappedTestObjectProperty() : new MappedTestObjectProperty(p.getKey(), p.getValue(), p.getWeight());
    }

    public String getCanonicalName() { return CANONICALNAME; }

    public String getClassName() { return CLASSNAME; }
  }
}
