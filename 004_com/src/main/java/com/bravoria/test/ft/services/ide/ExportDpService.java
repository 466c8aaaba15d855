/*
 * Exports a datapool file to a separator-delimited file at a given destination, optionally
 * treating the first row as headers. The constructor stores all settings and executeExport does
 * the work. It calls FileManager.ensurePath on the destination and checks the source's type from
 * its suffix. Only for accepted types does it load the datapool, write it with
 * DatapoolUtilities.storeCSV and unload it.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class ExportDpService 
{

	static final int BUFFER_SIZE = 2048;
	String dpFileName;
	String destination;
	String separator;
	boolean firstRowIsHeader;
	IMessageDialog messageDialog = null;

	public ExportDpService(String dpFileName, String destination, String separator, boolean firstRowIsHeader, IMessageDialog messageDialog) 
	{
		this.dpFileName = dpFileName;
		this.destination = destination;
		this.separator = separator;
		this.firstRowIsHeader = firstRowIsHeader;
		this.messageDialog = messageDialog;
	}
	
	/**
	 * Export the datapool to the destination file as CSV,
	 * using the specified separator.
	 */
	public void executeExport() 
	{
		//do not forget ensurePath
		File exportFile = new File(destination);
		FileManager.ensurePath(exportFile);

		// first open the datapool
		File dpFile = new File(dpFileName);
		
		int fileType = FileManager.getFileType(FileManager.getFileSuffix(dpFile.toString()));

		// only datapool file types are exported
		boolean datapoolExists = fileType != FileManager.DATAPOOL && (fileType == 21 || fileType == FileManager.DATAPOOL_FILE);

		// When the type check fails, the method returns without writing a file or reporting
		// anything.
		if (datapoolExists) 
		{
			IDatapool datapool = DatapoolFactory.get().loadForEdit(dpFile, true);

			DatapoolUtilities.storeCSV(datapool, exportFile, separator, firstRowIsHeader);

			// Unloads the datapool that was loaded for edit above.
			DatapoolFactory.get().unload(datapool);
		}
	}
}
