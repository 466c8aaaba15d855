package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;

/** The mapped test objects of a map by map id. */
public class ObjectMapSet extends HashtableEx {
  private static final long serialVersionUID = 1L;

  public ObjectMapSet() { super(); }
  public ObjectMapSet(int initialCapacity) { super(initialCapacity); }

  public IMappedTestObject getMto(String id) {
    return (IMappedTestObject) get(id);
  }
}
