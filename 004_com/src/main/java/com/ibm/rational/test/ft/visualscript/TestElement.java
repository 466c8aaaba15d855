// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;


public interface TestElement {
  default Object getTempAttribute(Object a0) { return null; }
}
