package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;

/** The map-wide properties of an object map: property name to value (for example a default weight). */
public class ObjectMapPropertySet extends HashtableEx {
  private static final long serialVersionUID = 1L;

  public ObjectMapPropertySet() { super(); }
}
