// SKELETON (generated from the callers; members to be written)
package org.eclipse.hyades.models.common.testprofile.impl;


public class Common_TestprofilePackageImpl {
  public Common_TestprofilePackageImpl() {}
  public static Object init() { return null; }
}
