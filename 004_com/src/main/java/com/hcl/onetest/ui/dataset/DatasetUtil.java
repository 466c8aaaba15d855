/*
 * Migrates datapool files in a datastore to dataset files, points script definitions at the new
 * datasets, and offers helpers that read and write dataset columns and cells through cursors.
 * Conversion fans out over a four-thread pool: shared datapools first, then the datapool of each
 * script, and optionally any remaining .rftdp files in the datastore tree. The two static
 * synchronized writers, convertDatapoolToDataset(File, File) and modifyScriptDef, let only one
 * thread at a time write a dataset or a script definition. Each skips its work when the dataset
 * already exists or the script already names a dataset, so overlapping passes do not convert or
 * relink twice. The column helpers mostly return -1 or null when given null input.
 */
package com.hcl.onetest.ui.dataset;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolVariable;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.ExportDpService;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DatasetUtil {
    /**
     * Used by the catch blocks below to log stack traces.
     */
    private static final FtDebug debug = new FtDebug("dataset");

    /*
     * This variable stores the row number with the 1st row digit
     * of the Dataset Metadata where the actual data start
     */
    public static int DEFAULT_DATASET_START_ROW = 3;
    /*
     * Data start row used temporarily while the type row below the
     * column headers is read or written.
     */
    public static int HEADER_DATASET_START_ROW = 2;

    /**
     * getSharedDatapool selects datapool files by this suffix.
     */
    public static final String DATAPOOL_FILE_EXT = ".rftdp";

    /**
     * Submits shared and then per-script conversions, then calls shutdown, which stops new
     * submissions but does not wait. The method can therefore return while tasks are still
     * running.
     */
    public static void convertDatapoolToDataset(String datastoreLocation) {
        ExecutorService es = Executors.newFixedThreadPool(4);
        convertAllSharedDatapoolToDataset(datastoreLocation, es);
        convertPrivateDatapoolToDataset(datastoreLocation, es);
        es.shutdown();

    }

    /**
     * The datapool challenge, upper-cased, becomes the dataset id, and the name of each encrypted
     * variable is added to the encrypted columns. All changes, including the start row, go out in
     * the single persistMetaData call at the end.
     */
    private static void handleEncryption(Datapool datapool, DataSet dataset) {
        DataSetMetadata dsm = dataset.getMetaData();
        String challenge = datapool.getChallenge();
        if (challenge != null) {
            dsm.setId(challenge.toUpperCase());
        }
        int varCount = datapool.getVariableCount();

        for (int i = 0; i < varCount; i++) {
            DatapoolVariable variable = (DatapoolVariable) datapool.getVariable(i);
            if (variable.isEncrypted()) {
                dsm.getEncryptedColumns().add(variable.getName());
            }

        }
        // Data begins at row 3, below the header row and the type row.
        dsm.setDataStartRow(DEFAULT_DATASET_START_ROW);
        dsm.persistMetaData();
    }

    /**
     * Runs the same two passes plus a scan for datapool files that no script references. It blocks
     * for at most 60 seconds and returns after that even if tasks remain, since the
     * awaitTermination result is not used.
     */
    public static void convertDatapoolToDataset(String datastoreLocation, boolean waitForCompletion) throws InterruptedException {
        ExecutorService es = Executors.newFixedThreadPool(4);
        convertAllSharedDatapoolToDataset(datastoreLocation, es);
        convertPrivateDatapoolToDataset(datastoreLocation, es);
        convertUnusedSharedDatapoolToDataset(datastoreLocation, es);
        es.shutdown();
        es.awaitTermination(60, TimeUnit.SECONDS);
    }

    /**
     * Each script gets its own task. The task converts the script's datapool into the script's
     * dataset and links the script to it, or else falls back to the script's shared datapool.
     */
    private static void convertPrivateDatapoolToDataset(final String datastoreLocation, ExecutorService es) {
        final DatastoreDefinition dd = DatastoreDefinition.get(datastoreLocation);
        Enumeration<String> scripts = dd.getScripts();
        if (scripts != null) {
            while (scripts.hasMoreElements()) {
                final String script = scripts.nextElement();
                if (script != null) {
                    es.submit(new Runnable() {

                        @Override
                        public void run() {
                            File dataSetFile = FileManager.getFile(datastoreLocation, FileManager.getBaseName(script),
                                    42);
                            File dpFile = FileManager.getFile(datastoreLocation, FileManager.getBaseName(script),
                                    22);
                            // The shared path is taken when either file handle is null, when the
                            // dataset already exists, or when there is no datapool file for this
                            // script.
                            if (dataSetFile == null || dataSetFile.exists() || dpFile == null || !dpFile.exists()) {
                                // shared case
                                DatasetUtil.processSharedDatapoolToDatasetMigration(datastoreLocation, script);
                            } else {
                                DatasetUtil.convertDatapoolToDataset(dpFile, dataSetFile);
                                DatasetUtil.modifyScriptDefForPrivateDataset(datastoreLocation, script);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Datapools listed for the datastore that are missing on disk are skipped silently. Each one
     * that exists is handled in its own task.
     */
    private static void convertAllSharedDatapoolToDataset(final String datastoreLocation, ExecutorService es) {
        final DatastoreDefinition dd = DatastoreDefinition.get(datastoreLocation);
        Enumeration<String> sharedDatapool = dd.getSharedDatapools();
        if (sharedDatapool != null) {
            while (sharedDatapool.hasMoreElements()) {
                final String datapool = sharedDatapool.nextElement();
                if (datapool != null) {
                    File dpFile = new File(datastoreLocation, datapool);
                    if (!dpFile.exists()) {
                        continue;
                    }
                    es.submit(new Runnable() {

                        @Override
                        public void run() {
                            // Scripts using this shared datapool are pointed at the shared
                            // dataset name before the shared dataset file is written.
                            String sharedDsName = DatasetUtil.createSharedDatasetNameFromDatapool(datapool);
                            Enumeration scripts = dd.getDatapoolScripts(datapool);
                            while (scripts.hasMoreElements()) {
                                String script = (String) scripts.nextElement();
                                DatasetUtil.modifyScriptDef(datastoreLocation, script, sharedDsName);
                            }
                            // The dataset sits in the datastore next to the datapool, under the
                            // datapool's name with its suffix replaced.
                            File dataSetFile = new File(datastoreLocation, sharedDsName);
                            DatasetUtil.convertDatapoolToDataset(dpFile, dataSetFile);
                        }
                    });

                }
            }
        }
    }

    /**
     * The directory tree is scanned on the calling thread when the task is submitted. A single
     * task then converts each file in turn. The exists check skips datapools that the earlier
     * passes already turned into datasets.
     */
    private static void convertUnusedSharedDatapoolToDataset(final String datastoreLocation, ExecutorService es) {
        final List<File> dataPoolFileList = getSharedDatapool(datastoreLocation);
        es.submit(new Runnable() {

            @Override
            public void run() {
                for (File dataPoolFile : dataPoolFileList) {
                    // The dataset is placed in the datapool's own directory, which may be a
                    // subdirectory of the datastore.
                    File dataSetFile = new File(dataPoolFile.getParentFile(), DatasetUtil.createSharedDatasetNameFromDatapool(dataPoolFile.getName()));
                    if (!dataSetFile.exists()) {
                        DatasetUtil.convertDatapoolToDataset(dataPoolFile, dataSetFile);
                    }
                }
            }
        });
    }

    /**
     * Returns the .rftdp files directly in path, followed by those found recursively in each
     * subdirectory. For example, a.rftdp at the top and sub/b.rftdp give [a.rftdp, sub/b.rftdp]. A
     * null listing (the path is not a directory, or it cannot be read) adds nothing.
     */
    private static List<File> getSharedDatapool(String path) {
        List<File> resultList = new ArrayList<File>();
        // Get all files from a directory.
        File[] fList = new File(path).listFiles();
        if (fList != null) {
            for (File file : fList) {
                if (file.getName().endsWith(DATAPOOL_FILE_EXT)) {
                    resultList.add(file);
                }
            }
        }
        // Recursively indexing shared datapool inside its children.
        if (fList != null) {
            for (File file : fList) {
                if (file.isDirectory()) {
                    resultList.addAll(getSharedDatapool(file.getAbsolutePath()));
                }
            }
        }

        return resultList;

    }

    private static void processSharedDatapoolToDatasetMigration(String datastoreLocation, String script) {
        ScriptDefinition scriptDef = ScriptDefinition.load(datastoreLocation, script);
        String dpName = scriptDef.getDatapoolName();
        // Acts only when the script references a datapool and has no dataset yet. The datapool
        // name is resolved relative to the datastore.
        if (dpName != null && scriptDef.getDatasetName() == null) {
            File dpFile = new File(datastoreLocation, dpName);
            String sharedDsName = createSharedDatasetNameFromDatapool(dpName);
            File dataSetFile = new File(datastoreLocation, sharedDsName);
            DatasetUtil.convertDatapoolToDataset(dpFile, dataSetFile);
            DatasetUtil.modifyScriptDef(datastoreLocation, script, sharedDsName);
        }
    }

    /**
     * Static synchronized, so only one thread at a time runs a conversion. The datapool is
     * exported to the dataset path with a comma separator, then reloaded so its challenge and
     * encrypted variables can be copied into the new dataset's metadata.
     */
    private static synchronized void convertDatapoolToDataset(File dpFile, File dataSetFile) {
        // An existing dataset or a missing datapool makes the call a no-op, so repeated calls from
        // the different passes are harmless.
        if (!dataSetFile.exists() && dpFile.exists()) {
            ExportDpService exportDpService = new ExportDpService(dpFile.getAbsolutePath(), dataSetFile.getAbsolutePath(), ",", true, null);
            exportDpService.executeExport();
            Datapool datapool = (Datapool) DatapoolFactory.get().load(dpFile, false);
            handleEncryption(datapool, DataSetFactory.getDataSet(dataSetFile.getAbsolutePath()));
        }
    }

    private static void modifyScriptDefForPrivateDataset(String datastoreLocation, String script) {
        // The private dataset name is derived from the script's base name.
        String privateDsName = FileManager.getDataStoreRelativeName(FileManager.getBaseName(script), FileManager.DATAPOOL);
        modifyScriptDef(datastoreLocation, script, privateDsName);
    }

    /**
     * Synchronized so that concurrent load-modify-store cycles on script definitions cannot
     * interleave. An existing dataset name is never overwritten, so whichever pass links a script
     * first wins.
     */
    private static synchronized void modifyScriptDef(String datastoreLocation, String script, String dsName) {
        ScriptDefinition scriptDef = ScriptDefinition.load(datastoreLocation, script);
        if (scriptDef.getDatasetName() == null) {
            scriptDef.setDatasetName(dsName);
            ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
        }
    }

    private static String createSharedDatasetNameFromDatapool(String dpName) {
        return FileManager.replaceFileSuffix(dpName, FileManager.DATAPOOL);
    }

    /**
     * Returns -1 for a null dataset, a null name, null headers or an absent column; otherwise the
     * column's position from indexOf.
     */
    public static int getDataSetColumnIndex(DataSet dataSet, String columnName) {
        if (dataSet == null || columnName == null) {
            return -1;
        }
        List<String> colHeaders = dataSet.getMetaData().getColHdrs();
        if (colHeaders != null) {
            return colHeaders.indexOf(columnName);
        } else {
            return -1;
        }
    }

    /**
     * A value that is not a String first sets the column type to its class's canonical name, e.g.
     * an Integer gives "java.lang.Integer". The value's toString() is then written into row 1
     * through an OVERWRITE cursor. Any failure, such as a null value or an index past the headers,
     * is logged and swallowed.
     */
    public static void setDatapoolCellValue(DataSet dataSet, DataSetRow dataSetRow, int index, Object value) {
        try {
            if (!(value instanceof String)) {
                FtDataSetFactory.get().setVariableType(dataSet, dataSet.getMetaData().getColHdrs().get(index),
                        value.getClass().getCanonicalName());
            }
            // Reloads the metadata after the type write, which persisted start-row changes, so the
            // cursor sees the current state.
            dataSet.refreshMetaData();
            CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, "");

            IDataSetCursor dst = dataSet.getCursor(dso);
            String columnName = dataSet.getMetaData().getColHdrs().get(index);
            dst.setColumnValue(1, columnName, value.toString());
            dst.save();
            dst.close();
        } catch (Throwable dse) {
            debug.stackTrace("Error in setting value", dse, 0);
        }
    }

    /**
     * Returns -1 when the dataset or its headers are null, otherwise the number of header columns.
     */
    public static int getColumnCount(DataSet dataset) {
        if (dataset == null) {
            return -1;
        }
        List<String> headers = dataset.getMetaData().getColHdrs();
        if (headers == null) {
            return -1;
        }
        return headers.size();
    }

    public static String getColumnName(DataSet dataset, int index) {
        int colCount = getColumnCount(dataset);

        // An index of -1, or one at or past the column count, gives null. A null dataset (count
        // -1) also gives null. For example, 3 columns and index 3 give null.
        if (index != -1 && colCount > index) {
            return dataset.getMetaData().getColHdrs().get(index);
        } else {
            return null;
        }
    }

    /**
     * A dataset counts as encrypted when at least one column name is in its encrypted-column set.
     */
    public static boolean isDatasetEncrypted(DataSet dataset) {
        if (dataset == null) {
            return false; // dataset is not inited, so not encrypted
        }
        Set<String> encColumns = dataset.getMetaData().getEncryptedColumns();
        if (encColumns != null && encColumns.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns -1 for a null dataset or a column name that is not among the headers.
     */
    public static int getColumnIndex(DataSet dataset, String colName) {
        if (dataset == null) {
            return -1;
        }

        List<String> colHeaders = dataset.getMetaData().getColHdrs();

        return colHeaders.indexOf(colName);

    }

    /**
     * Appends the column after the last one, seeded with the value's text when the value is
     * non-null. The type is set to java.lang.String after the catch block, so it runs even when
     * the cursor step failed.
     */
    public static void addColumn(DataSet dataSet, String colName, Object value) {
        if (dataSet == null || colName == null) {
            return;
        }
        CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, DSFetchMode.SEQUENTIAL, false, false, "");
        try {
            IDataSetCursor dst = dataSet.getCursor(dso);

            dst.addColumn(-1, colName, value != null ? Arrays.asList(new String[] { value.toString() }) : null); // by default add a new column at the end
            dst.save();
            dst.close();
        } catch (DataSetException dse) {
            debug.stackTrace("Error in adding column to the dataset", dse, 0);
        }
        FtDataSetFactory.get().setVariableType(dataSet, colName, String.class.getCanonicalName());

    }

    /**
     * Returns null for a null dataset or for a negative start or end.
     */
    public static List<DataSetRow> getDataSetRow(DataSet dataSet, int start, int end) {
        if (dataSet == null || start < 0 || end < 0) {
            return null;
        }

        CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false, false, "");
        // Starts as an empty list, so a cursor failure returns an empty list rather than null.
        List<DataSetRow> list = Collections.emptyList();
        IDataSetCursor dst;
        try {
            dst = dataSet.getCursor(dso);
            list = dst.getRows(start, end);
            dst.close();
        } catch (DataSetException e) {
            debug.stackTrace("Error getting dataset row", e, 0);
        }
        return list;

    }

    /**
     * The dataset file path is the metadata file's local path with its suffix stripped.
     * FtDataSetFactory relies on this for getLoadFileName and saveAs.
     */
    public static String getDataSetPathFromDataSet(DataSet dataset) {
        if (dataset == null) {
            return null;
        }
        String metaDataPath = dataset.getMetaData().getMetaDataLocalPath();
        return FileManager.stripFileSuffix(metaDataPath);
    }

}
