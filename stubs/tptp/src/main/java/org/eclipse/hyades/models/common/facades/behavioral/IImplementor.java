// SKELETON (generated from the callers; members to be written)
package org.eclipse.hyades.models.common.facades.behavioral;


public interface IImplementor {
  default Object setResource(Object a0) { return null; }
}
