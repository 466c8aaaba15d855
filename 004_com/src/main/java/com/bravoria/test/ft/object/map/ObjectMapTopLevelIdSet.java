package com.bravoria.test.ft.object.map;

import java.util.Vector;

/** The map ids of the top-level objects of a map, in the order they were registered. */
public class ObjectMapTopLevelIdSet extends Vector<String> {
  private static final long serialVersionUID = 1L;

  public ObjectMapTopLevelIdSet() { super(); }
}
