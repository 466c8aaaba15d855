package com.bravoria.test.ft.cm;

/**
 * Factory contract that FileFactory calls to build an IFileContent for a location.
 */
public interface IFileMaker {
	public IFileContent instantiate(String sLocation);
}
