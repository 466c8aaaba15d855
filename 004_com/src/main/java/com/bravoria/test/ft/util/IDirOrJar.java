package com.bravoria.test.ft.util;

import java.io.File;

/** A directory or jar that classes and resources are read from. */
public interface IDirOrJar {
	/** The directory, or the jar file. */
	File getDir();

	/** The bytes of a resource (a path with / separators), or null when it is not there. */
	byte[] getBytes(String resourceName);
}
