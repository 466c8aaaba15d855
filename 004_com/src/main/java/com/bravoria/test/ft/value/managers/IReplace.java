// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value.managers;


public interface IReplace {
  default Object replace(Object a0, Object a1, Object a2) { return null; }
}
