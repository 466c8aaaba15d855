// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value.managers;

import java.util.List;

public interface IJsonVpValueClass {
  default List<List<Object>> generateListOfAttributes(Object a0, Object a1) { return null; }
  default String getJsonStringForVP(Object a0) { return null; }
}
