// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.util;

import java.util.List;

public class FileListingVisitor {
  public FileListingVisitor() {}
  public java.util.List<java.io.File> getFileListing(Object a0) throws java.io.FileNotFoundException { return null; }
}
