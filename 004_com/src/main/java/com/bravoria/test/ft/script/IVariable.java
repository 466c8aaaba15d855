// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public interface IVariable {
  default String getName() { return null; }
  default Object getValue() { return null; }
  default Object setValue(Object a0) { return null; }
}
