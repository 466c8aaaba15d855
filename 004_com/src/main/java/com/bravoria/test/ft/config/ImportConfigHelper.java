/*
 * Imports configuration and customization files from a zip or jar archive into the directories
 * that OperatingSystem reports. getFileList picks entries by category. The array form of
 * importFiles sends each entry to the configuration or customization directory, and importFile
 * extracts it, rejecting any entry whose path would resolve outside that directory. When merging
 * is asked for, a configuration entry is written with a .temp suffix, merged into the shared
 * configuration file through ConfigurationManager, then deleted. getDisplayFileList and
 * getJarFileEntries build grouped entry lists for display, and validateFile checks that an archive
 * opens and has entries.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImportConfigHelper {

  private static FtDebug debug = new FtDebug("Config");
  /**
   * Chunk size for every copy loop and every output buffer.
   */
  final static int BUFFER_SIZE = 2048;

  private final static String CONFIGURATION_FOLDER = "configuration/";
  private final static String CUSTOMIZATION_FOLDER = "customization/";

  /**
   * Suffix of the extracted copy that merge reads, so the destination file itself is not
   * overwritten.
   */
  private final static String TEMP_EXT = ".temp";
/**
 * Chooses entries with getFileList and imports them. That array may end in null slots, which the
 * array form skips.
 */
public static void importFiles(String importFileName,
                                  String whatToImport,
                                  boolean merge,
                                  boolean takeBackup)
    throws IOException, FileNotFoundException {

    importFiles(importFileName,
                getFileList(importFileName, whatToImport),
                merge,
                takeBackup);
  }

  /**
   * Extracts one entry below destPath. A missing entry raises InvalidApplicationException and an
   * entry that cannot be opened raises IOException, both before anything is written.
   */
  private static void importFile(ZipFile zipFile,
                                 String filename,
                                 String destPath,
                                 boolean doMerge,
                                 boolean takeBackup)
        throws FileNotFoundException, IOException {

        ZipEntry entry = zipFile.getEntry(filename);
        if(entry == null) {
          debug.error("File to be imported not found: " + filename);
          throw new InvalidApplicationException (
              Message.fmt("config.import.error.badzipentry", filename));
        }

        BufferedInputStream bis = null;
        try {
          bis = new BufferedInputStream(zipFile.getInputStream(entry));
        }
        catch(IOException e) {
          debug.error("Unable to open the file to be imported: " + filename);
            throw new IOException
              (Message.fmt("config.import.error.openingzipentry", filename));
        }

        int count;
        byte[] data = new byte[BUFFER_SIZE];

        int index;
        // Drops the leading archive folder. For example, "pkg/configuration/a.rftcfg" maps to
        // destPath/configuration/a.rftcfg.
        index = entry.getName().indexOf('/');
        // A name without '/' gives index -1, so the whole name is kept.
        String destName = destPath + File.separator + entry.getName().substring(index+1);

        if(doMerge)
          destName += TEMP_EXT;

        File destFile = new File(destName);
        // Compares canonical paths, so ".." parts are resolved first. With destPath /c/cfg, entry
        // "pkg/../../x" gives /c/cfg/../../x, which resolves to /x and is rejected.
        if(!isInsideDir(new File(destPath + File.separator), destFile)) {
          debug.error("File to be imported lies outside of " + destPath + ": " + filename);
          throw new InvalidApplicationException (
              Message.fmt("config.import.error.badzipentry", filename));
        }
        boolean exists = destFile.exists();

        // Only a file being replaced is backed up; when merging, merge backs up the shared
        // configuration file instead.
        if(takeBackup && exists && !doMerge) {
           createBackup(destName);
        }

        File dir = destFile.getParentFile();
        // Creates missing parent folders, including subfolders from the entry name; if mkdirs
        // fails, the import stops with IOException.
        if(!dir.exists()) {
          if(!destFile.getParentFile().mkdirs()) {
            debug.error("Failed to create folder: " + destPath);
            throw new IOException(
                Message.fmt("config.import.error.cannotcreatedir", destPath));
          }
        }

        try {
          BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(destFile), BUFFER_SIZE);
          while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
             dest.write(data, 0, count);
          }
          dest.flush();
          dest.close();
          bis.close();
        }
        catch(FileNotFoundException e) {
           throw e;
        }
        catch(IOException e) {
           throw e;
        }

        if(!isValid(destFile)){
        }


        // The temp copy is deleted only after merge returns, so it stays on disk if merge throws.
        if(doMerge) {
          merge(destName, takeBackup);
          destFile.delete();
        }

  }

  /**
   *  Imports selected files from jar file
   * @param importFileName  Name of the input jar file
   * @param filesToImport Array of file names to be imported
   * @param merge If true, shared configurations gets merged with existing otherwise gets replaced
   * @param takeBackup If true, a copy with the extension .bak is kept of each existing file that is replaced or merged into
   * @throws java.io.IOException
   * @throws java.io.FileNotFoundException
   */

  public static void importFiles(String importFileName,
                                  String[] filesToImport,
                                  boolean merge,
                                  boolean takeBackup)
      throws IOException, FileNotFoundException {


    String file;
    ZipFile zipfile;
    try {
      zipfile = new ZipFile(importFileName);

      // One open archive serves every importFile call.
      for(int i=0; i<filesToImport.length; ++i) {

        boolean doMerge = false;

        String destPath = null;

        file = filesToImport[i];

        // getFileList leaves unused slots null.
        if(file == null)
          continue;

        // Drops the first path segment so that folder-prefixed names are recognised too. For
        // example, "pkg/configuration/configurations.rftcfg" gives
        // "configuration/configurations.rftcfg" and goes to the configuration directory.
        String relative = file.substring(file.indexOf('/') + 1);
        if(file.startsWith(CONFIGURATION_FOLDER) || relative.startsWith(CONFIGURATION_FOLDER)) {
          destPath = OperatingSystem.getConfigurationDir();
          // Only configuration files can be merged; all other files replace their target.
          doMerge = merge;
        }
        else if(file.startsWith(CUSTOMIZATION_FOLDER)) {
          destPath = OperatingSystem.getCustomizationDir();
        }
        else {
          // Entries outside both folders go here too, and so do folder-prefixed customization
          // entries, since only the configuration test looks at the relative name.
          destPath = OperatingSystem.getCustomizationDir();
        }

        importFile(zipfile, file, destPath, doMerge, takeBackup);
        }

      }
    catch(FileNotFoundException e) {
      throw e;
    }
    catch(IOException e) {
      throw e;
    }
  }

  private static boolean isValid(File destFile) {
    return true;
  }

  /**
   * Adding the separator makes the test match whole folder names: with base /c/cfg, /c/cfg2/x does
   * not start with "/c/cfg/" and is rejected. Resolving canonical paths can throw IOException.
   */
  private static boolean isInsideDir(File baseDir, File file) throws IOException {
    String basePath = baseDir.getCanonicalPath();
    if(!basePath.endsWith(File.separator))
      basePath += File.separator;
    return file.getCanonicalPath().startsWith(basePath);
  }

  /**
   *  Performs merge operation
   * @param path The temp file which has to be merged
   * @param takeBackup If true, a copy of the shared configurations file is kept with the extension .bak
   * @throws java.io.IOException
   */
  public static void merge(String path, boolean takeBackup)
        throws IOException {

    // With takeBackup, the shared file is copied to .bak first. That copy throws
    // FileNotFoundException if the shared file does not exist yet, which mergeIsPossible checks
    // for.
    String configFileName = ConfigurationManager.getSharedFileName();
    if(takeBackup) {
      createBackup(configFileName);
    }
    ConfigurationManager.mergeConfigurationFiles(configFileName, path);
  }

  /**
   * Creates a backup copy of the file passed as an argument.
   * @param fname  Name of the file to back up; the copy is written to fname + ".bak"
   * @throws java.io.IOException
   */
  public static void createBackup(String fname) throws IOException {
    BufferedOutputStream dest;
    FileInputStream in;
    FileOutputStream out;
    int count;
    byte[] data = new byte[BUFFER_SIZE];

    in = new FileInputStream(fname);
    // Any earlier .bak is overwritten. A missing source file fails on the line above, before the
    // .bak is created.
    out = new FileOutputStream(fname + ".bak");
    dest = new BufferedOutputStream(out, BUFFER_SIZE);
    while((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
      dest.write(data, 0, count);
    }
    dest.flush();
    dest.close();
    in.close();
  }

  /**
   *      Returns the list of files to be imported from jar file
   * @param importFileName Name of the jar file from which list of files to be obtained
   * @param whatToImport
   * @return A string array of filenames
   * @throws java.io.IOException
   */
  public static String[] getFileList(String importFileName, String whatToImport) throws IOException {

    ZipFile zipFile;
    try {
      zipFile = new ZipFile(importFileName);
      int num = zipFile.size();

      // Sized to hold every entry and filled from index 0, so slots after the last match stay
      // null.
      String[] fileList = new String[num];
      int i=0;

      boolean config = false, cust = false;
      // Entries are expected under a top folder named after the archive file: "/tmp/exp.jar" gives
      // "exp", so configuration files are looked for under "exp/configuration/".
      String zipFolderName = getZipFolderName(importFileName);

      for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
        ZipEntry entry = (ZipEntry)e.nextElement();

        // The folder flags are set when the directory entry itself is reached. A file is matched
        // only if its folder's directory entry comes earlier in the archive. Directories
        // themselves are never listed.
        if(entry.isDirectory()) {

          if(whatToImport.equals("all") || whatToImport.equals("configuration")) {
            if(entry.getName().equals(zipFolderName + "/" + CONFIGURATION_FOLDER))
              config = true;
          }

          if(whatToImport.equals("all") || whatToImport.equals("customization")) {
              if(entry.getName().equals(zipFolderName + "/" + CUSTOMIZATION_FOLDER))
                cust = true;
            }
           continue;
        }

        // In "configuration" mode the list holds only this file and is returned at once. In "all"
        // mode the file is added and the scan continues.
        if(config && entry.getName().equals(zipFolderName + "/" + CONFIGURATION_FOLDER + "configurations.rftcfg")) {
          fileList[i] = entry.getName();
          if(!whatToImport.equals("all"))
            return fileList;
          else
            ++i;
          continue;
        }

        // Other files are listed for all, and the customization folder's files for customization.
        if(whatToImport.equals("all") || (cust && entry.getName().startsWith(zipFolderName + "/" + CUSTOMIZATION_FOLDER))) {
          fileList[i] = entry.getName();
          ++i;
        }
      }
      return fileList;
    }
    catch(IOException e) {
      debug.error("Failed to get the list of files to be imported from: " + importFileName);
      throw e;
    }
  }

  /**
   * Returns the text between the last '/' and the last '.': "C:/exports/pkg.jar" gives "pkg".
   */
  private static String getZipFolderName(String importFileName) {
    int slashLoc = importFileName.lastIndexOf("/");
    int dotLoc =  importFileName.lastIndexOf(".");

    return  importFileName.substring(slashLoc+1, dotLoc);
  }

  /**
   * Groups the names from getJarFileEntries into three RFTJarObject nodes: configuration,
   * customization and proxy packages, in that order. Names must start with the folder name itself,
   * with no archive top folder. RFTJarFile.getFullPath uses the configuration label to tell the
   * groups apart.
   */
  public static Object[] getDisplayFileList(String ImportFileName) throws Exception {

    String[] entries = getJarFileEntries(ImportFileName);
    String child = null;
    List<String> confChildren = new ArrayList<String>();
    List<String> custChildren = new ArrayList<String>();
    List<String> proxyChildren = new ArrayList<String>();

    RFTJarObject[] obj = new RFTJarObject[3];
    for(int i=0; i < entries.length; i++) {
      if(entries[i].startsWith("configuration")) {
        child = getChildFromEntry(entries[i]);
        confChildren.add(child);
      }
      else if(entries[i].startsWith("customization")) {
        child = getChildFromEntry(entries[i]);
        custChildren.add(child);
      }
      else {
        // Any other entry is shown only if it is a jar, and its name loses the extension, so
        // "lib.jar" shows as "lib".
        child = entries[i];
        if(child.endsWith(".jar")) {
        proxyChildren.add(child.substring(0,child.indexOf(".jar")));
        }
      }
    }
    obj[0] = new RFTJarObject(Message.fmt("wsw.exportimport.configuration"), confChildren.toArray());
    obj[1] = new RFTJarObject(Message.fmt("wsw.exportimport.customization"), custChildren.toArray());
    obj[2] = new RFTJarObject(Message.fmt("wsw.exportimport.proxypackages"), proxyChildren.toArray());
    return obj;
  }


    /**
     * Strips the first path segment: "customization/a/b.xml" gives "a/b.xml", and a name without
     * '/' gives null.
     */
    private static String getChildFromEntry(String entry) {
      int index = entry.indexOf('/');
      if(index != -1)
        return entry.substring(index+1);
      else
        return null;
    }

  /**
   * Lists file entries, skipping every .rftcfg file except those whose name ends in
   * "/configurations.rftcfg". The matches are then copied into an array of exactly that length.
   */
  public static String[] getJarFileEntries(String ImportFileName) throws Exception {

    ZipFile file = null;
    try {
      file = new ZipFile(ImportFileName);
      int num = file.size();

      String[] fileList = new String[num];
      String[] finalList = null;
      int i=0;
      int count = 0;
      String fname;

      for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();) {
        ZipEntry entry = (ZipEntry)e.nextElement();
        if(entry.isDirectory())
          continue;

          fname = entry.getName();
          if(fname.endsWith(".rftcfg") && !fname.endsWith("/configurations.rftcfg"))
            continue;

          fileList[i] = fname;
          ++i;
          ++count;
      }
      finalList = new String[count];
      for(i=0; i < count; i++) {
        finalList[i] = fileList[i];
      }
      return finalList;
    }
    catch(Exception e) {
      throw e;
    }

  }

  /**
   * Returns true if the archive opens and has at least one entry, and false if it has none. Errors
   * from opening are rethrown, and the file is closed in every case.
   */
  public static boolean validateFile(File importFile) throws Exception {

    ZipFile file = null;
    try {
      file = new ZipFile(importFile);
      for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();) {
        return true;
      }
      return false;
    }
    catch(Exception e) {
      throw e;
    }
    finally {
      if (file != null) {
        try {
         file.close();
        } catch (Exception e) {
            //exception is ignored as nothing can be done here
        }
      }
    }
  }

  /**
   * True when the shared configuration file exists, which merge's backup step needs when
   * takeBackup is set.
   */
  public static boolean mergeIsPossible() {
    File configFile = new File(ConfigurationManager.getSharedFileName());
    return configFile.exists();
  }

}
