package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;

/**
 * A place in a spy map held by an object that is described rather than mapped: its recognition
 * properties describe an object of another domain (for example ".targetDomain" and ".class"),
 * which is found when a script runs and then takes this object's place in the hierarchy.
 */
public class SpyMappedDescribedObjectReference extends SpyMappedTestObject {
  public SpyMappedDescribedObjectReference() {}

  /** The describing properties: every property but the artificial ("#...") ones. */
  @SuppressWarnings("unchecked")
  public HashtableEx getDescribedObjectReferenceProperties() {
    HashtableEx properties = new HashtableEx();
    Enumeration<MappedTestObjectProperty> e = getPropertyEnumeration();
    while (e.hasMoreElements()) {
      MappedTestObjectProperty p = e.nextElement();
      if (!isArtificialProperty(p.getKey()))
        properties.put(p.getKey(), p.getValue());
    }
    return properties;
  }
}
