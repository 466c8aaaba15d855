package com.bravoria.test.ft.util;

/** Makes the directory-or-jar handle of a path. */
public interface IDirOrJarServiceProvider {
	IDirOrJar getInstance(String name);
}
