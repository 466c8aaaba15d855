package com.bravoria.test.ft.services;

import org.eclipse.core.runtime.CoreException;

/**
 * Supplies the license check for the player; LicenseManager treats both a false return and any
 * thrown exception as a license failure.
 */
public interface IProvideLicense
{
  /**
   * This method is called prior to attempting to do license checking for a
   * particular invocation of the rft player. This method should request RFT
   * license. In case of denial of license, it has to generate an appropriate
   * exception and throw that out to the caller.
   *
   * @return true if the license is available, false if not or on any errors.
   */
  public boolean requestLicense() throws CoreException;

}
