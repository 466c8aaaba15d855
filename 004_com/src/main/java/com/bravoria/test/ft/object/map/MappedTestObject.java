package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.RegularExpression;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A test object of an object map. The class, domain, role, proxy and test object class are the
 * artificial properties "#class" ... (no recognition weight); the recognition properties carry a
 * weight. Parent and owner links keep the children and owned lists of the other side in step.
 */
public class MappedTestObject implements IMappedTestObject {
  public static final String CLASS = ".class";
  public static final String DOMAIN = "#domain";
  public static final String ROLE = "#role";
  public static final String PROXY = "#proxy";
  public static final String TEST_OBJECT_CLASS = "#testobject";
  public static final String DESCRIPTIVE_NAME = "#name";

  private String id;
  private IMappedTestObject parent;
  private IMappedTestObject owner;
  private final Vector<IMappedTestObject> children = new Vector<IMappedTestObject>();
  private final Vector<IMappedTestObject> owned = new Vector<IMappedTestObject>();
  /** Properties in the order they were set. */
  private final Vector<MappedTestObjectProperty> properties = new Vector<MappedTestObjectProperty>();
  private ObjectMapPropertySet mapProperties;
  private boolean isNew = true;

  public MappedTestObject() {}

  /** A copy of the properties and descriptive data of another object (no id, parent or children). */
  public MappedTestObject(Object source) {
    if (source instanceof IMappedTestObject) {
      IMappedTestObject mto = (IMappedTestObject) source;
      Enumeration<MappedTestObjectProperty> e = mto.getPropertyEnumeration();
      while (e.hasMoreElements()) {
        MappedTestObjectProperty p = e.nextElement();
        if (mto.isPersistentProperty(p.getKey()))
          setProperty(p.getKey(), p.getValue(), Integer.valueOf(p.getWeight()));
      }
      isNew = mto.isNew();
    }
  }

  public MappedTestObject(String className, String domain, String role, String testObjectClass, String descriptiveName) {
    setProperty(CLASS, className, Integer.valueOf(100));
    setProperty(DOMAIN, domain, Integer.valueOf(0));
    setProperty(ROLE, role, Integer.valueOf(0));
    setProperty(TEST_OBJECT_CLASS, testObjectClass, Integer.valueOf(0));
    setProperty(DESCRIPTIVE_NAME, descriptiveName, Integer.valueOf(0));
  }

  public String getId() { return id; }

  public Object setId(Object id) {
    String old = this.id;
    this.id = id == null ? null : id.toString();
    return old;
  }

  public IMappedTestObject getParent() { return parent; }

  public void setParent(IMappedTestObject newParent) {
    IMappedTestObject old = parent;
    if (old instanceof MappedTestObject)
      ((MappedTestObject) old).children.remove(this);
    parent = newParent;
    if (parent instanceof MappedTestObject && !((MappedTestObject) parent).children.contains(this))
      ((MappedTestObject) parent).children.add(this);
  }

  public IMappedTestObject getOwner() { return owner; }

  public void setOwner(IMappedTestObject newOwner) {
    IMappedTestObject old = owner;
    if (old instanceof MappedTestObject)
      ((MappedTestObject) old).owned.remove(this);
    owner = newOwner;
    if (owner instanceof MappedTestObject && !((MappedTestObject) owner).owned.contains(this))
      ((MappedTestObject) owner).owned.add(this);
  }

  public IMappedTestObject getTopParent() {
    IMappedTestObject top = this;
    while (top.getParent() != null)
      top = top.getParent();
    return top;
  }

  /** The children, null when there are none. */
  public IMappedTestObject[] getChildren() { return children.isEmpty() ? null : children.toArray(new IMappedTestObject[children.size()]); }

  /** The owned objects, null when there are none. */
  public IMappedTestObject[] getOwned() { return owned.isEmpty() ? null : owned.toArray(new IMappedTestObject[owned.size()]); }

  public String getDescriptiveName() { return (String) getProperty(DESCRIPTIVE_NAME); }

  public void setDescriptiveName(String name) { setProperty(DESCRIPTIVE_NAME, name, 0); }

  public String getClassName() {
    Object cls = getProperty(CLASS);
    if (cls instanceof RegularExpression)
      return String.valueOf(((RegularExpression) cls).getPattern());
    return cls == null ? null : cls.toString();
  }

  public String getDomainName() { return (String) getProperty(DOMAIN); }
  public String getRole() { return (String) getProperty(ROLE); }
  public String getProxyClassName() { return (String) getProperty(PROXY); }
  public String getTestObjectClassName() { return (String) getProperty(TEST_OBJECT_CLASS); }

  /** For example "OK: PushButton". */
  public String getSimpleDescription() {
    String role = getRole();
    return getSimpleName() + (role != null && role.length() > 0 ? ": " + role : "");
  }

  /** The descriptive name, else the class name without its package. */
  public String getSimpleName() {
    String name = getDescriptiveName();
    if (name != null && name.length() > 0)
      return name;
    String cls = getClassName();
    return cls == null ? "" : cls.substring(cls.lastIndexOf('.') + 1);
  }

  public boolean isNew() { return isNew; }
  public void setNew(boolean isNew) { this.isNew = isNew; }

  private MappedTestObjectProperty entry(String name) {
    for (MappedTestObjectProperty p : properties)
      if (p.getKey().equals(name))
        return p;
    return null;
  }

  public Object getProperty(String name) {
    MappedTestObjectProperty p = entry(name);
    return p == null ? null : p.getValue();
  }

  public Object getPropertyData(String name) { return entry(name); }

  public String[] getPropertyNames() {
    String[] names = new String[properties.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = properties.get(i).getKey();
    return names;
  }

  public Enumeration<MappedTestObjectProperty> getPropertyEnumeration() {
    return new Vector<MappedTestObjectProperty>(properties).elements();
  }

  public boolean hasProperty(String name) { return entry(name) != null; }

  /** Sets a property; a null value removes it. Returns the old value. */
  public Object setProperty(String name, Object value, int weight) {
    if (value == null)
      return removeProperty(name);
    MappedTestObjectProperty p = entry(name);
    if (p == null) {
      properties.add(new MappedTestObjectProperty(name, value, weight));
      return null;
    }
    Object old = p.getValue();
    p.setValue(value);
    p.setWeight(weight);
    return old;
  }

  public Object removeProperty(String name) {
    MappedTestObjectProperty p = entry(name);
    if (p == null)
      return null;
    properties.remove(p);
    return p.getValue();
  }

  public boolean isPersistentProperty(String name) {
    return name != null && !name.startsWith("##");
  }

  public boolean isArtificialProperty(Object name) {
    return name != null && name.toString().startsWith("#");
  }

  public Object setMapProperties(Object mapProperties) {
    ObjectMapPropertySet old = this.mapProperties;
    this.mapProperties = (ObjectMapPropertySet) mapProperties;
    return old;
  }

  public ObjectMapPropertySet getMapProperties() { return mapProperties; }

  public String toString() {
    return "[" + id + "] " + getSimpleDescription();
  }
}
