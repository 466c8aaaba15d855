package com.ibm.rational.test.ft.tools.interfaces;

import java.awt.Component;

/**
 * Interface to the Rational Functional Tester Enabler. 
 */
public interface IEnabler  extends IGuiClient{
	/**
	 * Opens the Enabler dialog.
	 * @param t1 is the AppDomain.
	 * @param silent is the silent flag.
	 */
	public void callStaticOpen(String t1,boolean silent);
    
    /**
     * Returns the shared Enabler component.
     */
    public Component getEnablerStaticInstance();
    
    public boolean getEenableShowDialogs();
    
    public boolean getgefFlag();
    
    /**
     * Returns the JVMs known to the Enabler.
     */
    public String[] callStaticGetJVMs();
    
    public String[] callStaticGetBrowsers();
}
