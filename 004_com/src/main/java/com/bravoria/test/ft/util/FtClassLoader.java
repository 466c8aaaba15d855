package com.bravoria.test.ft.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * The class loader of test scripts, datastores and customizations: loads from the directories and
 * jars appended to it, after its parent, and then asks its related class loaders (the loaders of
 * related projects).
 */
public class FtClassLoader extends URLClassLoader {
	static {
		ClassLoader.registerAsParallelCapable();
	}

	private final Vector<ClassLoader> related = new Vector<ClassLoader>();

	/**
	 * @param path the directories and jars to load from, separated by the path separator; may be null
	 * @param parent the class loader asked first
	 */
	public FtClassLoader(String path, ClassLoader parent) {
		super(new URL[0], parent);
		append(path);
	}

	/** Adds the directories and jars of a path (separated by the path separator). */
	public void append(String path) {
		if (path == null)
			return;
		for (String entry : path.split(File.pathSeparator)) {
			if (entry.trim().length() == 0)
				continue;
			try {
				addURL(new File(entry.trim()).toURI().toURL());
			} catch (MalformedURLException e) {
				// not a usable path entry
			}
		}
	}

	/** Another loader asked for the classes this one does not find. */
	public void addRelatedClassLoader(ClassLoader loader) {
		if (loader != null && loader != this && !related.contains(loader))
			related.add(loader);
	}

	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			return super.findClass(name);
		} catch (ClassNotFoundException e) {
			for (ClassLoader loader : related) {
				try {
					return loader instanceof FtClassLoader ? ((FtClassLoader) loader).findOwnClass(name)
							: loader.loadClass(name);
				} catch (ClassNotFoundException notThere) {
					// try the next one
				}
			}
			throw e;
		}
	}

	/** Finds a class in this loader's own paths only (related loaders ask each other this way). */
	Class<?> findOwnClass(String name) throws ClassNotFoundException {
		Class<?> c = findLoadedClass(name);
		return c != null ? c : super.findClass(name);
	}
}
