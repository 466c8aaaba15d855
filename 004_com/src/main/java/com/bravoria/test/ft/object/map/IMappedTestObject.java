package com.bravoria.test.ft.object.map;

import java.util.Enumeration;

/**
 * A test object as an object map holds it: its id, its place in the map (parent and children,
 * owner and owned objects) and its properties, each with a recognition weight. The class, domain,
 * role, proxy, test object class and descriptive name are properties too; the artificial ones
 * ("#...") take no part in recognition, and the transient ones ("##...") are not stored.
 */
public interface IMappedTestObject {
  String getId();

  IMappedTestObject getParent();
  void setParent(IMappedTestObject parent);
  IMappedTestObject getTopParent();
  IMappedTestObject[] getChildren();

  IMappedTestObject getOwner();
  void setOwner(IMappedTestObject owner);
  IMappedTestObject[] getOwned();

  String getDescriptiveName();
  void setDescriptiveName(String name);
  String getClassName();
  String getDomainName();
  String getRole();
  String getProxyClassName();
  String getTestObjectClassName();
  String getSimpleName();
  String getSimpleDescription();
  boolean isNew();

  Object getProperty(String name);
  /** The property with its recognition data (a {@link MappedTestObjectProperty}), or null. */
  Object getPropertyData(String name);
  String[] getPropertyNames();
  Enumeration<MappedTestObjectProperty> getPropertyEnumeration();
  boolean hasProperty(String name);
  /** Sets a property with its recognition weight; returns the old value. */
  Object setProperty(String name, Object value, int weight);
  /** Removes a property; returns its value. */
  Object removeProperty(String name);
  boolean isPersistentProperty(String name);
  boolean isArtificialProperty(Object name);
}
