// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.domain;


public class ProcessDomainImplementation {
  public ProcessDomainImplementation() {}
}
