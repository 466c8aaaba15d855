package com.bravoria.test.ft.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads classes and resources from a directory or a jar (zip) file. */
public class DirOrJar implements IDirOrJar {
	protected static FtDebug debug = new FtDebug("dirorjar");

	private final File dir;
	private final boolean jar;

	/** @param name a directory or a .jar/.zip file; InvalidDirOrJarException when it is neither */
	public DirOrJar(String name) throws InvalidDirOrJarException {
		File f = new File(name);
		if (f.isDirectory())
			jar = false;
		else if (f.isFile() && (name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip")))
			jar = true;
		else
			throw new InvalidDirOrJarException(name);
		dir = f;
	}

	public File getDir() {
		return dir;
	}

	public boolean isJar() {
		return jar;
	}

	public byte[] getBytes(String resourceName) {
		if (!jar) {
			File f = new File(dir, resourceName.replace('/', File.separatorChar));
			return f.isFile() ? getFileBytes(f) : null;
		}
		try (ZipFile zip = new ZipFile(dir)) {
			ZipEntry entry = zip.getEntry(resourceName);
			if (entry == null)
				return null;
			try (InputStream in = zip.getInputStream(entry)) {
				return in.readAllBytes();
			}
		} catch (IOException e) {
			debug.warning("cannot read " + resourceName + " from " + dir + ": " + e);
			return null;
		}
	}

	/** The bytes of a file of the directory (subclasses may fetch it first). */
	protected byte[] getFileBytes(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
