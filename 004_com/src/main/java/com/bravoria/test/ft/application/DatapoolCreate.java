package com.bravoria.test.ft.application;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;

public class DatapoolCreate implements ICmdLineObject {

    private static final FtDebug debug = new FtDebug("datapool");

    String datastore = null;
	String datapoolFileName = null;
	String fromDatapool = null;
    String separator = null;
    boolean firstRowIsHeader = false;

	public DatapoolCreate(
		String datastore,
		String datapoolFileName,
		String fromDatapool) {
			this.datastore = datastore;
			this.datapoolFileName = datapoolFileName;
			// A null source makes run build an empty datapool; otherwise it imports from that
			// file.
			this.fromDatapool = fromDatapool;   //either a file name or null (for creating an empty datapool)
	}

    public DatapoolCreate( String datastore, String datapoolFileName, String fromDatapool, String separator, boolean firstRowIsHeader) {
        this.datastore = datastore;
        this.datapoolFileName = datapoolFileName;
        this.fromDatapool = fromDatapool;   //either a file name or null (for creating an empty datapool)
        this.separator = separator;
        this.firstRowIsHeader = firstRowIsHeader;
    }
	  @Override
	  public void run() throws RationalTestException {
		// strip the datapool suffix and the datastore prefix from the name
		int fileType = FileManager.getFileType( FileManager.getFileSuffix(datapoolFileName) );
		// File type 42 marks the datapool suffix; it is stripped because getFile below adds it
		// back.
		if ( fileType == FileManager.DATAPOOL) {
			datapoolFileName = FileManager.stripFileSuffix( datapoolFileName );
		}
		
		// A name starting with the datastore path is made relative, so getFile does not put the
		// datastore prefix on twice.
		if (datapoolFileName.startsWith(datastore)) {
			datapoolFileName = datapoolFileName.substring(datastore.length());
		}
			
		try {
		    File file = FileManager.getFile( datastore, datapoolFileName, 42 );
		    datapoolFileName = file.getPath();
            // need to check for import vs. create.
		    if (fromDatapool != null) {
                int type = FileManager.getFileType( FileManager.getFileSuffix( fromDatapool ));
                DataSet datapoolImport = null;
                boolean needUnload = false;
                // A source of type 42 is copied as it is; any other source is read as delimited
                // text with the separator and header settings and written as a dataset.
                if (type == FileManager.DATAPOOL) {
                    datapoolImport = FtDataSetFactory.get().loadForEdit(new File(fromDatapool), true);
                    needUnload = true;
                    FtDataSetFactory.get().saveAs(datapoolImport, file);
                } else {
                    DatapoolUtilities.storeCSV(DatapoolUtilities.loadCSV(new File(fromDatapool), separator, firstRowIsHeader), file, ",", true);
                }
				
				//release native memory
				if( needUnload){
					// Only a dataset this method loaded is unloaded, to release its native memory.
					FtDataSetFactory.get().unload(datapoolImport);
				}
		    }
		    else {
                IDatapool dp = DatapoolFactory.get().constructDatapool();
                IDatapoolEquivalenceClass ec = dp.constructEquivalenceClass();
				// An empty datapool still gets one equivalence class before saving.
				dp.appendEquivalenceClass(ec);
                DatapoolFactory.get().saveAs(dp, file);
		    }
		} catch (Exception exc) {
			debug.stackTrace("Error creating object datapool: ", exc , 0);
			// All failures are rethrown as one RationalTestException holding the exception class's
			// short name and its message.
			throw new RationalTestException( Message.fmt( "application.datapoolcreate", FileManager.getScriptName( exc.getClass().getName() ), exc.getMessage() ) );
		}
	  }
}
