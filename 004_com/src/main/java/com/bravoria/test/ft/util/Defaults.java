/*
 * Holds optional default JVM, Javac and browser names, each null until set. toString lists only
 * the set ones, e.g. "Defaults defaultJVM=x" when only the JVM is set.
 */
package com.bravoria.test.ft.util;

public class Defaults{

	/**
	 * Null means no default; mergeConfigurationFiles overwrites a value only with a non-null one.
	 */
	private String defaultJVM = null;
	private String defaultJavac = null;
	private String defaultBrowser = null;

	public void setDefaultJVM (String jvm){
		this.defaultJVM = jvm;
	}
	
	public void setDefaultJavac (String javac){
		this.defaultJavac = javac;
	}
	
	public void setDefaultBrowser (String browser){
		this.defaultBrowser = browser;
	}

	public String getDefaultJVM(){
		return this.defaultJVM;
	}
	
	public String getDefaultJavac(){
		return this.defaultJavac;
	}

	public String getDefaultBrowser(){
		return this.defaultBrowser;
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer ("Defaults");
		if (this.defaultJVM != null) {
			buf.append(" defaultJVM=" + this.getDefaultJVM());
		}
		if (this.defaultJavac != null) {
			buf.append(" defaultJavac=" + this.getDefaultJavac());
		}
		if (this.defaultBrowser != null) {
			buf.append(" defaultBrowser=" + this.getDefaultBrowser());
		}
		return buf.toString();
	}
}
