// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value.converters;


public interface IMapTypeToCanonicalName {
  default String getCanonicalNameForTypeName(Object a0) { return null; }
}
