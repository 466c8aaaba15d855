// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.domain;


public class TestDomainImplementation {
  public TestDomainImplementation() {}
  public String getName() { return null; }
}
