package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility functions for working with VPs
 */
public class VPManager {
    
    /**
     * Debug channel for FT vp operations
     */
    private static final FtDebug debug = new FtDebug("vp");

    /**
     * Check if the input filename is an actual VP .vp.actual file
     * @param name A string representing the file name of the file in question
     * @return boolean value to indicate whether or not the file is a vp.actual file 
     */
    public static boolean isActualVP(String name) {
        // A null suffix means the name has no extension, so it cannot be an actual VP.
        String ext = FileManager.getFileSuffix(name);
        if (ext == null)
            return false;
        // The last suffix must match the verification point file type, and the one before it must match
        // the sub-suffix numbered 20; both must hold.
        if (!ext.equals(FileManager.getFileSuffix(FileManager.VERIFICATION_POINT)))
            return false;
        String sub = FileManager.getFileSubSuffix(name);
        if (sub == null)
            return false;
        return sub.equals(FileManager.getFileSubSuffix(20));
    }
    
    /** Utility function
     * @param folder input folder holding a single execution log
     * @param target output folder to extract the entries of the execution log into
     * @return false
     */
    public static boolean extractAnnotationsFromLog(File folder, File target) {
        // listFiles returns null when folder is not a directory or cannot be read.
        File[] fileNameList = folder.listFiles();         
        if (fileNameList == null)
            return false;
        if (fileNameList.length == 1) {
            // Only a folder holding a single file is treated as an execution log
            String fileName = fileNameList[0].getName();
            @SuppressWarnings("unused")
            String fileSuffix = FileManager.getFileSuffix(fileName);
            int fileType = FileManager.getFileType(FileManager.getFileSuffix(fileName));
            // Only a file whose suffix maps to file type 26 is opened as a zip archive.
            if (fileType == 26) {
                try {
                    // Extract every entry that has a file suffix as it is
                    ZipFile zipFile = new ZipFile(fileNameList[0]);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        debug.debug("+++ target folder: " + target);
                        debug.debug("+++ entry name: " + entry.getName());
                        // Entries without a suffix, such as bare directory entries, are skipped
                        // and nothing is written for them.
                        String suffix = FileManager.getFileSuffix(entry.getName());  
                        if (suffix == null)
                            continue;
                        InputStream inputStream = zipFile.getInputStream(entry);
                        File targetFile = new File(target, entry.getName());
                        // Skip entries that would be written outside the target folder
                        if (!targetFile.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                            inputStream.close();
                            continue;
                        }
                        // Parent folders of the entry are created before the output stream is
                        // opened.
                        FileManager.ensurePath(targetFile);
                        OutputStream outputStream = new FileOutputStream(targetFile);
                        int BLOCK_SIZE = 2048;
                        byte[] buffer = new byte[BLOCK_SIZE];
                        // read returns -1 at the end of the entry; only the bytes actually read
                        // are written.
                        for (int bytes = 0; (bytes = inputStream.read(buffer)) != -1; ) {
                          outputStream.write(buffer, 0, bytes);
                        }
                        inputStream.close();
                        outputStream.close();
                    }
                    zipFile.close();
                    // Every path through this method returns false, so callers can only learn the
                    // outcome from the files left in target.
                    return false;
                } catch (Exception who) {
                    debug.stackTrace("Unable to read Hyades execution file " + fileNameList[0], who, 1);
                }
            }
        }
        return false;
    }

    /**
     * Returns with one break if actual VPs exist
     * @param folder The input folder to check if it has actual VPs
     * @return A boolean value to indicate if there are any actual VPs in this folder
     */
    public static boolean hasActualVP(String folder) {
        debug.debug("+++ hasActualVP: "+folder);
        return hasActualVP(new File(folder), true);
    }

    /**
     * Returns with one break if actual VPs exist
     * @param folder The input folder to check if it has actual VPs
     * @param topLevel true if folder is the top level folder of the check
     * @return A boolean value to indicate if there are any actual VPs in this folder
     */
    private static boolean hasActualVP(File folder, boolean topLevel) {
        boolean hasActualVP = false;
        File[] fileNameList = folder.listFiles();
        debug.debug("+++ hasActualVP: files: "+fileNameList);
        if (fileNameList == null)
            return hasActualVP;
        // A top-level folder holding exactly one file may be a packed log, so it is unpacked into
        // itself and listed again before the search.
        if ( (topLevel) && (fileNameList.length == 1) ) {
            extractAnnotationsFromLog(folder, folder);  // Extract annotations from log into folder
            fileNameList = folder.listFiles();
        }
        for (int i=0; i<fileNameList.length; i++) {
            if (fileNameList[i].isDirectory()) {
                // Recursively 
                hasActualVP = hasActualVP(fileNameList[i], false);
                if (hasActualVP)
                    break; // check done
                else
                    continue; // no actual vp found in the last check, try the next one
            } 
            String fileName = fileNameList[i].getName();
            // isActualVP looks only at the name's suffixes, so the full path gives the same result
            // as the bare file name.
            if (isActualVP(folder + File.separator + fileName)) {
                hasActualVP = true;
                break;
            }
        }
        return hasActualVP;
    }

    /**
     * Get all actual VPs in input folder
     * @param folder A string representing the folder that contains possible VP actual files
     * @return A string array containing a collection of VP actual files
     */
    public static String[] getActualVPs(String folder) { return getActualVPs(folder, null); }

    /**
     * Collects the actual VPs under folder/subfolder, including all depths of sub-folders
     * @param folder The input folder to collect actual VPs from
     * @param subfolder A string representing the relative path under folder (path of VP)
     * @return A string array containing a collection of VP actual files collected from recursive check
     */
    private static String[] getActualVPs(String folder, String subfolder) {
        debug.debug("+++ getActualVP: folder: "+folder+":"+subfolder);
        // A null subfolder means the search starts at folder itself.
        File f = (subfolder == null) ? new File(folder) : new File(folder, subfolder);
        ArrayList<String> vps = new ArrayList<String>();
        File[] fileNameList = f.listFiles();
        // An unreadable folder yields null rather than an empty array; a nested null result is
        // ignored by the caller.
        if (fileNameList == null)
            return null;
        for (int i=0; i<fileNameList.length; i++) {
            if (fileNameList[i].isDirectory()) {
                // Recursively
                String name = fileNameList[i].getName();
                // Paths are built with '/' whatever the platform separator, so results are
                // relative to folder, for example "sub/inner/name".
                String[] result = getActualVPs(folder, (subfolder == null) ? name : subfolder + "/" + name);
                if (result != null && result.length > 0) {
                    int vpOfs = vps.size();
                    vps.ensureCapacity(vpOfs + result.length);
                    for (int j=0; j<result.length; j++) {
                        vps.add(result[j]);
                    }
                }
                continue;
            }
            String fileName = fileNameList[i].getName();
            if (isActualVP(fileName)) {
                vps.add((subfolder == null) ? fileName : subfolder + "/" + fileName);
                debug.debug("+++ getActualVP: add: "+vps.get(vps.size()-1));
            }
        }
        String[] ret = new String[vps.size()];
        vps.toArray(ret);
        return ret;
    }
    
    /**
     * Convert the VP.actual name to the VP name for programmers to use for VP comparisons 
     * @param nameActual This is the VP.actual file name
     * @return The VP name associated with the VP.actual file
     */
    public static String getVPNameFromActual(String nameActual) {
        File f = new File(nameActual);
        // The first dot-separated token is dropped and the rest rejoined, so "a.b.c" becomes
        // "b.c".
        String name=FtVpFileNameGenerator.getVPName(f.getName());
        StringTokenizer tokens=new StringTokenizer(name,".");
        StringBuffer modifiedName=new StringBuffer();
        // nextToken throws NoSuchElementException if the name has no token at all.
        tokens.nextToken();
        while(tokens.hasMoreTokens()){
     	   String token=tokens.nextToken();
     	   modifiedName.append(token);
     	   modifiedName.append('.');
        }
        String modifiedVpName=modifiedName.toString();
        // Drops the trailing dot; a name with a single token leaves an empty buffer and
        // substring(0, -1) throws.
        modifiedVpName=modifiedVpName.substring(0, modifiedVpName.length()-1);
    	return modifiedVpName;
    }
}
