// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script.impl;


public class Parameter implements com.bravoria.test.ft.script.IParameter {
  public Parameter() {}
  public Parameter(Object a0, Object a1) {}
}
