package com.bravoria.test.ft.cm;

import java.io.File;
import java.io.IOException;

/**
 * Contract for copyTo, which may throw IOException, and a boolean renameTo; FileEx implements
 * both.
 */
public interface IFileEx {
	public void copyTo(File copyTo) throws IOException;
	public boolean renameTo(File to);
}
