package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import org.eclipse.emf.common.util.EList;

/** A test object of the script with the actions done on it. */
public interface ProxyMethod extends TestElement {
	public String getName();

	public void setName(String name);

	public String getControlName();

	public void setControlName(String controlName);

	public String getRole();

	public void setRole(String role);

	public String getType();

	public void setType(String type);

	public String getDomain();

	public void setDomain(String domain);

	public TopLevelWindow getTopLevelWindow();

	public void setTopLevelWindow(TopLevelWindow window);

	public EList<Action> getAction();
}
