/*
 * Finds JVM installations by searching the file system for java.exe on Windows, or libjava.so
 * elsewhere. The search starts at root, or, when root is null, at "" on Windows or "/" otherwise.
 * JVMList.setDirs keeps only matches that exist and validate. stopSearch forwards to
 * FileSystem.stopSearch.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.FileSystem;
import com.bravoria.test.ft.sys.OperatingSystem;

public class Search
{
  public static JVMList doSearch(String root)
  {
    JVMList ret = new JVMList();
    if (root == null)
    {
      String[] s;
      if (OperatingSystem.isWindows())
        s = FileSystem.Search("", "java.exe");
      else
        s = FileSystem.Search("/", "libjava.so");
      ret.setDirs(s);
    }
    else
    {
      String[] s;
      if (OperatingSystem.isWindows())
        s = FileSystem.Search(root, "java.exe");
      else
        s = FileSystem.Search(root, "libjava.so");
      ret.setDirs(s);
    }
    return ret;
  }

  public static void stopSearch()
  {
    FileSystem.stopSearch();
  }
}
