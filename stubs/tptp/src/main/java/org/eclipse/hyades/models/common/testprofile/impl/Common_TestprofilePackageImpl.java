// Stand-in for org.eclipse.hyades.models.common.testprofile.impl.Common_TestprofilePackageImpl of the Eclipse TPTP (Hyades) test-model API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package org.eclipse.hyades.models.common.testprofile.impl;


public class Common_TestprofilePackageImpl {
  public Common_TestprofilePackageImpl() {}
  public static Object init() { return null; }
}
