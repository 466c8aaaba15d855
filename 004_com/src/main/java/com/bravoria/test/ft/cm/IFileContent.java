package com.bravoria.test.ft.cm;

/**
 * Contract whose single update method takes a file location and a string value.
 */
public interface IFileContent {
	public void update(String sLocation, String sValue);
}
