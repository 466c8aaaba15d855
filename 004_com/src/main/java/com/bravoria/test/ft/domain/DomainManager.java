// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.domain;


public class DomainManager {
  public DomainManager() {}
  public static String[] getHighPriorityGuiDomains() { return null; }
  public static String[] getLowPriorityGuiDomains() { return null; }
  public Object add(Object a0) { return null; }
  public static String getDomainName(Object a0) { return null; }
}
