/*
 * Finds the web archive bundled with this plug-in by resolving the bundle's location on disk,
 * listing its webApps folder for names ending in "war", and returning the first match's path, or
 * null when none exists or the bundle can't be resolved.
 */
package com.hcl.onetest.ui.webarchives;

import com.ibm.rational.test.lt.server.IWebArchiveLocator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.FileLocator;

public class FTWebArchiveLocator implements IWebArchiveLocator {

	private static final String WAR_FOLDER = "webApps";
	private static final String WAR = "war";

	@Override
	public Path getWebArchiveLocation() {
		try {
			File bundleFile = FileLocator.getBundleFile(Activator.getContext().getBundle());
			File webApps = Paths.get(bundleFile.getAbsolutePath(), WAR_FOLDER).toFile();

			File[] warFile = webApps.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(WAR);
				}
			});

			// listFiles gives null when webApps is missing or isn't a directory.
			if (warFile != null && warFile.length > 0) {
				// The listing order isn't guaranteed, so with several archives, which one is
				// returned is not fixed.
				return warFile[0].toPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
