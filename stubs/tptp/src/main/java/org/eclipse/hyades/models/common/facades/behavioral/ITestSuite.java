// Stand-in for the Eclipse TPTP (Hyades) behavioral facade's test suite interface (not served by any
// registry); only the members 004_com calls.
package org.eclipse.hyades.models.common.facades.behavioral;

public interface ITestSuite {
	String getType();
	void setType(String type);
	void setName(String name);
	void setDescription(String description);
	IImplementor getImplementor();
}
