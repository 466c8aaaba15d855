// Stands in for the native file-system search of the product's OS layer: the directory trees are
// walked with java.nio here (links are not followed; unreadable directories and, on Unix, the
// kernel's virtual file systems /proc, /sys and /dev are skipped).
package com.bravoria.test.ft.sys;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FileSystem {
	/** Where Unix mounts the kernel's virtual file systems, which hold no files worth finding. */
	private static final List<Path> VIRTUAL_MOUNTS = Arrays.asList(Paths.get("/proc"), Paths.get("/sys"),
			Paths.get("/dev"));

	private static volatile boolean stopped = false;

	/**
	 * The full paths of the files named fileName below root (every file-system root when root is
	 * empty). Names match case-insensitively on Windows. A stopSearch() ends the walk and the paths
	 * found so far are returned.
	 */
	public static String[] Search(String root, String fileName) {
		stopped = false;
		final Vector<String> found = new Vector<String>();
		final boolean windows = OperatingSystem.isWindows();
		String[] roots = (root == null || root.length() == 0) ? getRoots() : new String[] { root };
		for (int i = 0; i < roots.length && !stopped; i++) {
			try {
				Files.walkFileTree(Paths.get(roots[i]), new SimpleFileVisitor<Path>() {
					public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
						if (stopped)
							return FileVisitResult.TERMINATE;
						return !windows && VIRTUAL_MOUNTS.contains(dir) ? FileVisitResult.SKIP_SUBTREE
								: FileVisitResult.CONTINUE;
					}

					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
						Path name = file.getFileName();
						if (name != null && (windows ? name.toString().equalsIgnoreCase(fileName)
								: name.toString().equals(fileName)))
							found.addElement(file.toString());
						return stopped ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
					}

					public FileVisitResult visitFileFailed(Path file, IOException e) {
						return FileVisitResult.CONTINUE;
					}

					public FileVisitResult postVisitDirectory(Path dir, IOException e) {
						return stopped ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
					}
				});
			} catch (IOException | RuntimeException e) {
				// a root that can't be read adds nothing
			}
		}
		return found.toArray(new String[found.size()]);
	}

	/** Ends a running Search. */
	public static void stopSearch() {
		stopped = true;
	}

	/** The roots of the file systems of this machine ("/" on Unix, the drives on Windows). */
	public static String[] getRoots() {
		File[] roots = File.listRoots();
		String[] paths = new String[roots == null ? 0 : roots.length];
		for (int i = 0; i < paths.length; i++)
			paths[i] = roots[i].getPath();
		return paths;
	}
}
