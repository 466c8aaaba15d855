// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script.impl;


public class Variable implements com.bravoria.test.ft.script.IVariable {
  public Variable() {}
  public Variable(Object a0, Object a1) {}
}
