// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value.managers;


public class EnumerationTypeValue {
  public EnumerationTypeValue() {}
}
