// SKELETON (generated from the callers; members to be written)
package org.eclipse.hyades.models.common.facades.behavioral.impl;


public class FacadeResourceFactoryImpl {
  public FacadeResourceFactoryImpl() {}
}
