/*
 * Static pass-throughs to ImportConfigHelper for importing configuration files: validating an
 * import file, listing its contents for display, checking whether merging is possible, and
 * importing chosen files with merge and backup options. Each method returns the helper's result
 * unchanged and lets its exceptions propagate.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.config.ImportConfigHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.IllegalFormatException;

// Java wrapper around ImportConfigHelper
public class ImportConfigService 
{		

	public static void importFiles(String importFileName, String[] filesToImport, boolean merge, boolean takeBackup) throws IOException, FileNotFoundException, IllegalFormatException
	{			
		ImportConfigHelper.importFiles(importFileName, filesToImport, merge, takeBackup);
	}

	public static Object[] getDisplayFileList(String ImportFileName) throws Exception
	{
		return ImportConfigHelper.getDisplayFileList(ImportFileName);
	}
	
	public static boolean validateFile(File importFile) throws Exception
	{
		return ImportConfigHelper.validateFile(importFile);
	}
	
	public static boolean mergeIsPossible( )
	{
		return ImportConfigHelper.mergeIsPossible( );
	}
	
}
