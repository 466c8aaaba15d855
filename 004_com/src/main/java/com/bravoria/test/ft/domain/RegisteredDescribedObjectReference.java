// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.domain;


public class RegisteredDescribedObjectReference extends com.bravoria.test.ft.sys.RegisteredObjectReference {
  public RegisteredDescribedObjectReference() {}
  public Object getMap() { return null; }
}
