// Stand-in for the Eclipse TPTP (Hyades) behavioral facade's implementor interface (not served by any
// registry): what implements a test, named by a resource path.
package org.eclipse.hyades.models.common.facades.behavioral;

public interface IImplementor {
	void setResource(String resource);
}
