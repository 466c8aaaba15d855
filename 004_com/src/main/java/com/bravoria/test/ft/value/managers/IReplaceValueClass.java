// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value.managers;


public interface IReplaceValueClass {
  default Object replace(Object a0, Object a1) { return null; }
}
