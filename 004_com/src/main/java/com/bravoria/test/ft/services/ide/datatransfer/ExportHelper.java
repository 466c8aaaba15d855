package com.bravoria.test.ft.services.ide.datatransfer;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class encapsulates the logic to write out the source files from the
 * Script Assets or the VU folders to a ZIP or JAR (for share ability) file.
 * The name and care must be taken while handling this operation. If the log
 * folders are to be exported, they are exported from the same folder with the
 * re-naming of the folder. Because the Datatransfer utilities rely on the naming
 * convention to Import the assets to the correct logs folder location or if the
 * location of the log is super-imposed on the script assets. All the log folders
 * are named as <project_logs> and the log folders are somehow planned & named to 
 * be exactly in the same folder as script assets in their 'parent' folders.
 *
 */
public class ExportHelper
{
  /**
   * Both the copy buffer and each read use this size; changing it alters only how many bytes move
   * per step.
   */
  final static int BUFFER_SIZE = 2048;
  // Debug logger.
  protected final static FtDebug debug = new FtDebug("exporthelper");

  // Exports the files to the zip file format
  public static boolean exportFiles(String[] datastores, String[] exportFiles,
                                                    String destination) throws IOException
  {
    
    // Creates the destination's parent folders first, so opening the output stream below does not
    // fail on a missing folder.
    FileManager.ensurePath(new File(destination));
    
    FileOutputStream dest = new FileOutputStream(destination);
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
    out.setMethod(ZipOutputStream.DEFLATED);
    byte data[] = new byte[BUFFER_SIZE];
    
    
    // datastores and exportFiles are parallel arrays; datastores must be at least as long as
    // exportFiles or indexing throws.
    for (int i = 0; i < exportFiles.length; i++) 
    {
      // The data store path in concatenated to get the export files absolute path
      File file = new File(datastores[i], exportFiles[i]);
      // Missing or unreadable files are skipped, so the archive may hold fewer entries than
      // requested and the method still returns true.
      if (file.exists() && file.canRead())
      {
        FileInputStream fi = new FileInputStream(file);
	      BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
        // The entry name is the relative export path, so the datastore folder itself never appears
        // inside the archive.
        ZipEntry entry = createZipEntry(datastores[i], exportFiles[i]);
        out.putNextEntry(entry);
        int count;           
        while((count = origin.read(data, 0, BUFFER_SIZE)) != -1) 
        { 
             out.write(data, 0, count); 
        }   
        origin.close();
      }
      else if (FtDebug.DEBUG)
      {
        debug.debug("Cound not find " + file.getPath());
      }     
    }
    out.close();
    return true;
  }
  
  /**
   * Entries from a datastore ending in "_logs" carry "_logs" as their extra field;
   * ImportHelper.isLogAsset reads it back to send the file to the logs folder.
   */
  private static ZipEntry createZipEntry(String datastore, String exportFile)
  {
    ZipEntry entry = new ZipEntry(exportFile);
    String logSuffix = "_logs";
    String rootDir = datastore;
    if(rootDir.endsWith(logSuffix))
    {
      entry.setExtra(logSuffix.getBytes());
    }
    return entry;
  }
  
  // Export to a jar file
  public static boolean exportFilesToJar(String[] datastores, String[] exportFiles,
                                                            String destination) throws IOException
  {
    FileManager.ensurePath(new File(destination));
    // Same flow as exportFiles; only the stream type and the entry naming differ.
    FileOutputStream dest = new FileOutputStream(destination);
    JarOutputStream out = new JarOutputStream(new BufferedOutputStream(dest));
    out.setMethod(ZipOutputStream.DEFLATED);
    byte data[] = new byte[BUFFER_SIZE];
    for (int i = 0; i < exportFiles.length; i++) 
    {
      // The data store path in concatenated to get the export files absolute path
      File file = new File(datastores[i], exportFiles[i]);
      if (file.exists() && file.canRead())
      {
        FileInputStream fi = new FileInputStream(file);
	      BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
        JarEntry entry = createJarEntry(datastores[i], exportFiles[i]);
        out.putNextEntry(entry);
        int count;           
        while((count = origin.read(data, 0, BUFFER_SIZE)) != -1) 
        { 
             out.write(data, 0, count); 
        }   
        origin.close();
      }
      else if (FtDebug.DEBUG)
      {
        debug.debug("Cound not find " + file.getPath());
      }     
    }
    out.close();
    return true;
  }
  
  // Export to a Jar file - the path for Jar files is a wee different from the Zip files.
  private static JarEntry createJarEntry(String datastore, String exportFile)
  {
    // Jar entry names need '/' separators, so a Windows path such as "a\b.txt" becomes "a/b.txt".
    exportFile = exportFile.replace(File.separatorChar, '/');
    JarEntry entry = new JarEntry(exportFile);
    String logSuffix = "_logs";
    String rootDir = datastore;
    if(rootDir.endsWith(logSuffix))
    {
      // This marker must match the string compared in ImportHelper.isLogAsset, or log files import
      // into the project folder.
      entry.setExtra(logSuffix.getBytes());
    }
    return entry;
  } 

}
