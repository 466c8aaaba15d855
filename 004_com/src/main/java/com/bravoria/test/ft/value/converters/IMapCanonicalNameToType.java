// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value.converters;


public interface IMapCanonicalNameToType {
  default String getTypeNameForCanonicalName(Object a0) { return null; }
}
