package com.ibm.rational.test.ft.visualscript.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the files under a folder, its subfolders included, in name order.
 */
public class FileListingVisitor {
  public FileListingVisitor() {}

  /** The files (not folders) under the folder; a folder that is not there or can't be read is refused. */
  public List<File> getFileListing(File dir) throws FileNotFoundException {
    if (dir == null || !dir.isDirectory() || !dir.canRead())
      throw new FileNotFoundException(String.valueOf(dir));
    List<File> files = new ArrayList<File>();
    visit(dir, files);
    return files;
  }

  private static void visit(File dir, List<File> files) {
    File[] entries = dir.listFiles();
    if (entries == null)
      return;
    Arrays.sort(entries);
    for (File f : entries) {
      if (f.isDirectory())
        visit(f, files);
      else
        files.add(f);
    }
  }
}
