// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.object.interfaces.TestObject;
import java.util.Enumeration;

public interface IMappedTestObject {
  default String getId() { return null; }
  default IMappedTestObject setParent(Object a0) { return null; }
  default String getDescriptiveName() { return null; }
  default IMappedTestObject getParent() { return null; }
  default IMappedTestObject getOwner() { return null; }
  default Object setOwner(Object a0) { return null; }
  default Object getProperty(Object a0) { return null; }
  default String[] getPropertyNames() { return null; }
  default boolean isPersistentProperty(Object a0) { return false; }
  default Object setProperty(Object a0, Object a1, Object a2) { return null; }
  default String getRole() { return null; }
  default String getSimpleDescription() { return null; }
  default String getClassName() { return null; }
  default Object setDescriptiveName(Object a0) { return null; }
  default String getDomainName() { return null; }
  default IMappedTestObject getTopParent() { return null; }
  default boolean hasProperty(Object a0) { return false; }
  default Object getPropertyData(Object a0) { return null; }
  default boolean isNew() { return false; }
  default String getProxyClassName() { return null; }
  default IMappedTestObject[] getChildren() { return null; }
  default Object removeProperty(Object a0) { return null; }
  default Enumeration<MappedTestObjectProperty> getPropertyEnumeration() { return null; }
  default IMappedTestObject[] getOwned() { return null; }
  default String getSimpleName() { return null; }
  default String getTestObjectClassName() { return null; }
  default boolean isArtificialProperty(Object a0) { return false; }
}
