package com.bravoria.test.ft.object.map;

/** Holds the map-wide properties of the map being worked on. */
public class ObjectMapPropertySetManager {
  private ObjectMapPropertySet current = new ObjectMapPropertySet();

  public ObjectMapPropertySetManager() {}

  public boolean isObjectMapPropertyName(Object name) {
    return name != null && current.containsKey(name);
  }

  public Object setCurrentObjectMapProperties(Object properties) {
    ObjectMapPropertySet old = current;
    current = properties instanceof ObjectMapPropertySet ? (ObjectMapPropertySet) properties : new ObjectMapPropertySet();
    return old;
  }
}
