/*
 * Keeps one shared instance that opens dataset files through FtDataSetFactory, gives each opened
 * dataset an integer handle, and returns its rows as comma-joined strings with '%' and ','
 * percent-encoded. loadDataset builds a DatasetCache with the dataset, its file path and a cursor.
 * The handle-based methods then look that cache up by number, and an unknown handle gives a
 * sentinel result. When a dataset is stored in the cache, its column names and its type row are
 * read once and kept as strings. openDataset waits for the local dataset service and then opens a
 * browser-based CSV editor for a file.
 */
package com.hcl.onetest.ui.dataset;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.ibm.rational.test.lt.core.execution.DatasetProxyConfig;
import com.ibm.rational.test.lt.core.execution.ILiaison;
import com.ibm.rational.test.lt.core.execution.NextgenLiaison;
import com.ibm.rational.test.lt.core.execution.WaitForDatasetService;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;


public class NetDataSetFactory {
	/**
	 * Created on first call to get() and reused after that, so every caller shares the same handle
	 * map.
	 */
	private static NetDataSetFactory netDatasetFactory = null;
	/**
	 * Maps each handle to its open dataset state; only loadDataset adds entries.
	 */
	private HashMap<Integer, DatasetCache> idToDatasetMap = new HashMap<Integer, DatasetCache>();
	/**
	 * Static counter, so handles start at 1 and keep rising across loads; the -1 that loadDataset
	 * returns on failure can never clash with a real handle.
	 */
	private static int currentDsNum = 1;
	private static final String DELIMITER = ",";
	/**
	 * Values are encoded '%' first and ',' second, so a literal "%2C" in the data cannot be
	 * mistaken for an encoded comma: "a,50%" becomes "a,50%25" and then "a%2C50%25".
	 */
	private static final String DELIMITER_ENCODING = "%2C";
	private static final String PERCENTAGE = "%";
	private static final String PERCENTAGE_ENCODING = "%25";
	private static final FtDebug debug = new FtDebug("dataset");
	private static final String FTYPE = "ftype";
	/**
	 * Parts joined into the shell lines "cmd.exe /C assoc .html" and "cmd.exe /C ftype <progId>"
	 * used by the Windows browser lookups below.
	 */
	private static final String CMD = "cmd.exe /C";
	private static final String SPACE = " ";
	private static final String ASSOC = "assoc";
	private static final String HTML_EXT = "html";
	private static final String DOT_STRING = ".";

	/**
	 * Post-increment returns the current value before bumping it, so the first call gives 1 and
	 * the second gives 2.
	 */
	private static int getNextDsNumber() {
		return currentDsNum++;
	}

	/**
	 * State for one loaded dataset: the source file, the dataset, the cursor that getDatasetRow
	 * advances, and the header and type strings computed once in setDataset.
	 */
	private class DatasetCache {
		private String datasetFile, iteratorClassName;
		private DataSet dataset;
		private IDataSetCursor dataSetCursor;
		private String colHeaders;
		private String colHeadersType;

		String getColumnHeaders() {
			return this.colHeaders;
		}

		String getColumnHeadersType() {
			return this.colHeadersType;
		}

		void setColumnHeaders(String columnHeaders) {
			this.colHeaders = columnHeaders;
		}

		void setColumnHeadersTypes(String columnHeadersType) {
			this.colHeadersType = columnHeadersType;
		}

		String getDatasetFile() {
			return this.datasetFile;
		}

		void setDatasetFile(String datasetFile) {
			this.datasetFile = datasetFile;
		}

		void setIterator(String iterator) {
			this.iteratorClassName = iterator;
		}

		/**
		 * Besides storing the dataset, derives the cached header and type strings; if the dataset
		 * has no column headers, both strings keep their previous values, which are null on a new
		 * cache.
		 */
		void setDataset(DataSet ds) {
			this.dataset = ds;
			/*
			 * Populate Header and its data row type
			 */
			List<String> colHeader = ds.getMetaData().getColHdrs();
			if (colHeader != null && !colHeader.isEmpty()) {
				DataSetMetadata dsm = ds.getMetaData();
				// The start row is changed and persisted before the cursor is opened, so that the
				// cursor's first row is the one read below as the column types.
				dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
				dsm.persistMetaData();

				CursorOptions typeCursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ,
						DSFetchMode.SEQUENTIAL, false, false, "");
				IDataSetCursor typeDataSetCursor;
				try {
					typeDataSetCursor = ds.getCursor(typeCursorOptions);
					DataSetRow typeDataSetRow = typeDataSetCursor.getNextRow();
					StringBuilder sb = new StringBuilder();
					StringBuilder sbColTypes = new StringBuilder();
					for (String col : colHeader) {
						sb.append(col);
						sb.append(DELIMITER);

						String value = typeDataSetRow.getValue(col);
						// A missing type falls back to java.lang.String only when the row read is
						// row 1.
						if (value == null && typeDataSetRow.getRowNumber() == 1) {
							value = "java.lang.String";
						}
						value = value.replace(PERCENTAGE, PERCENTAGE_ENCODING);
						value = value.replace(DELIMITER, DELIMITER_ENCODING);
						sbColTypes.append(value);
						sbColTypes.append(DELIMITER);
					}
					// The header list is known to be non-empty here, so a trailing comma always
					// exists: [Name, Age] builds "Name,Age," and ends as "Name,Age".
					sb = sb.deleteCharAt(sb.length() - 1);
					sbColTypes = sbColTypes.deleteCharAt(sbColTypes.length() - 1);
					this.setColumnHeaders(sb.toString());
					this.setColumnHeadersTypes(sbColTypes.toString());
					typeDataSetCursor.close();
				} catch (DataSetException e) {
					debug.stackTrace("Error in setting dataset", e, 0);
				} catch (Exception e) {
					debug.stackTrace("Error erro occurred while reading dataset columns", e, 0);
				} finally {
					// Runs whether or not reading the types failed, so the dataset's stored start
					// row always goes back to the default value.
					dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
					dsm.persistMetaData();
				}
			}
		}

		DataSet getDataset() {
			return this.dataset;
		}

		void setDataSetCursor(IDataSetCursor dc) {
			this.dataSetCursor = dc;
		}

		IDataSetCursor getDataSetCursor() {
			return this.dataSetCursor;
		}

	}

	private NetDataSetFactory() {
	}

	/**
	 * On first use, creates the instance and registers it under its class name as a persistent
	 * object of the running test context.
	 */
	public static NetDataSetFactory get() {
		if (netDatasetFactory == null) {
			netDatasetFactory = new NetDataSetFactory();

			TestContext.getRunningTestContext().getRegisteredObjects()
					.addPersistentObject(netDatasetFactory.getClass().getName(), netDatasetFactory);
		}
		return netDatasetFactory;

	}

	/*
	 * Gets the fetch mode based on the input iterator class name. The random
	 * iterator maps to SHUFFLED, any other iterator to SEQUENTIAL.
	 * 
	 * iteratorClassName - iterator class name
	 */
	public DSFetchMode getFetchModeForDataSet(String iteratorClassName) {
		// SEQUENTIAL is the default, so a null or any other iterator name keeps ordered fetching.
		DSFetchMode fetchMode = DSFetchMode.SEQUENTIAL;

		if (iteratorClassName != null && iteratorClassName.equals("Rational.Test.Ft.Datapool.RandomIterator")) {
			fetchMode = DSFetchMode.SHUFFLED;
		}

		return fetchMode;
	}

	/*
	 * Retrieves the next row of dataset and its columns from the dataset cursor.
	 * The returned value is CSV form of Strings in an array. The first String
	 * refers to column headers, the 2nd String to the column types and the 3rd
	 * String to the value of each column for the row.
	 */
	public String[] getDatasetRow(int datasetId, int rowIndex) {
		DatasetCache datasetCache = idToDatasetMap.get(datasetId);
		// An unknown handle yields a two-element array of empty strings, not the usual
		// three-element result.
		if (datasetCache == null)
			return new String[] { "", "" };

		DataSet ds = datasetCache.getDataset();
		long totalRows = ds.getMetaData().getTotalRows();
		/*
		 * Returns null if row index is more than total rows
		 */
		if (rowIndex >= totalRows) {
			// rowIndex is only checked against the total; the row actually returned is the
			// cursor's next row. Callers must therefore ask for rows in order: with 3 total rows,
			// indexes 0, 1 and 2 each return the next row, and 3 returns null.
			return null;
		}

		// Advances the cursor kept in the cache, so every call consumes one row of that handle's
		// cursor.
		DataSetRow dataSetRow = datasetCache.getDataSetCursor().getNextRow();
		List<String> colHeader = ds.getMetaData().getColHdrs();
		StringBuilder valueSb = new StringBuilder();
		for (String col : colHeader) {
			String value = dataSetRow.getValue(col);
			value = value.replace(PERCENTAGE, PERCENTAGE_ENCODING);
			/*
			 * Encode comma value in string with %2C
			 */
			value = value.replace(DELIMITER, DELIMITER_ENCODING);
			valueSb.append(value);
			valueSb.append(DELIMITER);
		}

		valueSb = valueSb.deleteCharAt(valueSb.length() - 1);
		/*
		 * DatasetCache stores the columnHeader as column header is fetched once
		 * per dataset keeping in mind that each dataset will have same column
		 * headers through out rows. Same is not true for column value. Hence,
		 * column value is defined in value StringBuilder
		 */
		return new String[] { datasetCache.getColumnHeaders(), datasetCache.getColumnHeadersType(),
				valueSb.toString() };

	}

	private static DataSet getDataset(String datasetFile, boolean sharedInstance) {
		// Each call loads the file again; sharedInstance is passed through to the loader
		// unchanged.
		return FtDataSetFactory.get().load(new File(datasetFile), sharedInstance);
	}

	/*
	 * adds a new column to existing dataset
	 */
	public void addDatasetColumn(String datasetFile, String columnName) {
		FtDataSetFactory.get().addVariable(datasetFile, columnName, "");
	}

	/*
	 * returns the count of columns in dataset.
	 */
	public int getDatasetColumnCount(String datasetFile) {
		// The file is loaded with a non-shared instance on every call rather than taken from the
		// handle map.
		return DatasetUtil.getColumnCount(NetDataSetFactory.getDataset(datasetFile, false));
	}

	/*
	 * returns the name of column in dataset for a given column index.
	 */
	public String getDatasetColumnName(String datasetFile, int index) {
		return DatasetUtil.getColumnName(NetDataSetFactory.getDataset(datasetFile, false), index);
	}

	/*
	 * sets value for a dataset at a specific column.
	 */
	public boolean setDatasetValue(int datasetId, int rowCount, String columnName, Object value) {
		DatasetCache datasetCache = idToDatasetMap.get(datasetId);
		if (datasetCache == null)
			return false;

		// A negative index means the column name was not found, and then no value is written.
		int index = DatasetUtil.getColumnIndex(datasetCache.getDataset(), columnName);

		if (index < 0)
			return false;

		DatasetUtil.setDatapoolCellValue(datasetCache.getDataset(), null, index, value);

		return true;

	}

	/*
	 * Loads an existing dataset
	 */
	public int loadDataset(String datasetFile, String iteratorClassName) {

		// -1 is the failure handle, returned both here and when the cursor cannot be opened.
		if (datasetFile == null)
			return -1;

		DataSet dataSet = FtDataSetFactory.get().load(new File(datasetFile), true);

		DSFetchMode fetchMode = getFetchModeForDataSet(iteratorClassName);
		/*
		 * Create a CursorOptions object with the requisite properties
		 */
		CursorOptions cursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, fetchMode, false,
				false, "");

		IDataSetCursor dataSetCursor;
		try {
			dataSetCursor = dataSet.getCursor(cursorOptions);
		} catch (DataSetException e) {
			debug.stackTrace("Error in loading dataset", e, 0);
			return -1;
		}

		DatasetCache dsCache = new DatasetCache();
		// setDataset runs the header and type read now, after the data cursor above has already
		// been opened.
		dsCache.setDataset(dataSet);
		dsCache.setDatasetFile(datasetFile);
		dsCache.setIterator(iteratorClassName);
		dsCache.setDataSetCursor(dataSetCursor);

		// A handle is taken only after the cursor opened, so failed loads do not use up numbers.
		int dsNumber = getNextDsNumber();
		idToDatasetMap.put(dsNumber, dsCache);

		return dsNumber;
	}

	/*
	 * Saves a dataset onto file system.
	 */
	public void saveAsDataset(int dsNumber, String dataSetFile) {
		DatasetCache datasetCache = idToDatasetMap.get(dsNumber);
		if (datasetCache == null)
			return;

		// Writes a copy to the new file; the cache keeps its original path, so a later saveDataset
		// still writes to the file given at load time.
		FtDataSetFactory.get().saveAs(datasetCache.getDataset(), new File(dataSetFile));
	}

	/*
	 * Saves a dataset onto last saved dataset file and reloads it from disk
	 */
	public void saveDataset(int dsNumber) {
		DatasetCache datasetCache = idToDatasetMap.get(dsNumber);
		if (datasetCache == null)
			return;

		// Writes back to the path recorded at load, then reloads so setDataset computes the header
		// and type strings again; the cursor stored in the cache is not replaced.
		FtDataSetFactory.get().saveAs(datasetCache.getDataset(), new File(datasetCache.getDatasetFile()));

		/*
		 * reload dataset
		 */
		datasetCache.setDataset(FtDataSetFactory.get().load(new File(datasetCache.getDatasetFile()), true));
	}

	/*
	 * Returns the row count of dataset
	 */
	public long getRowCount(int dsNumber) {
		// -1 marks an unknown handle, since a real dataset's row count is never negative.
		DatasetCache datasetCache = idToDatasetMap.get(dsNumber);
		if (datasetCache == null)
			return -1;
		return datasetCache.getDataset().getMetaData().getTotalRows();

	}

	/*
	 * Opens the dataset editor GUI
	 */
	public void openDataset(String datapoolFileName) throws MalformedURLException, UnsupportedEncodingException {

		ILiaison liaison = NextgenLiaison.INSTANCE;
		// The proxy settings supply the protocol, host and port for both the editor URL and the
		// API URL built below.
		DatasetProxyConfig config = liaison.getDatasetProxyConfig();
		liaison.getNonSecurePort();

		// These durations and the pop-up flag are only handed to WaitForDatasetService; the loop
		// below keeps its own 60-second deadline and 1-second sleep.
		Duration timeToWaitForService = Duration.ofSeconds(60);
		Duration timeBetweenChecks = Duration.ofMillis(1000);
		Duration maxTimeToWaitBetweenConnectionErrors = Duration.ofSeconds(5);
		boolean errorPopUp = true;

		WaitForDatasetService waiter = new WaitForDatasetService(timeToWaitForService, timeBetweenChecks,
				maxTimeToWaitBetweenConnectionErrors, errorPopUp);

		// Checking once before the loop lets an already-ready service skip the first one-second
		// sleep.
		waiter.checkNow();
		// Polls once a second until the service reports ready or the wait time runs out; an
		// interruption stops waiting, while check errors are logged and polling continues.
		long waitDeadline = System.nanoTime() + timeToWaitForService.toNanos();
		while (!waiter.isReady()) {
			// Comparing the difference with zero, not the raw values, stays correct if
			// System.nanoTime wraps around.
			if (System.nanoTime() - waitDeadline >= 0) {
				debug.error("Dataset service did not become ready in time..");
				return;
			}
			try {
				Thread.sleep(1000);
				waiter.checkNow();
			} catch (InterruptedException e) {
				debug.warning("Thread got interrupted..");
				// The interrupt flag is set again so code further up the stack can still see the
				// interruption.
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				debug.error("Some error occured while launching dataset service..");
			}
		}

		debug.debug("Dataset service is ready now. Launching dataset in browser...");

		String localhost = config.getCsvHostname();

		/*
		 * CSV editor URL is formed with request parameter default "platform- rpt",
		 * "projectId=wb" and "datasetId" which is basically a encoded dataset file
		 * path.
		 * 
		 * Another parameter "apiUrl" value corresponds to the dataset proxy url.
		 * "accessToken" field refers to the dataset access token issued by the
		 * server.
		 */

		String csvURL = (new StringBuilder()).append(config.getProxyProtocol()).append("://").append(localhost)
				.append(":").append(config.getProxyPort()).append("/csvEditor/index.html?")
				.append("platform=rpt&projectId=wb&datasetId=").toString();
		String apiUrl = URLEncoder.encode((new StringBuilder()).append(config.getProxyProtocol()).append("://")
				.append(localhost).append(":").append(config.getProxyPort()).append("/dsproxy").toString(),
				StandardCharsets.UTF_8.toString());

		// The file path is sent as URL-safe Base64 of its UTF-8 bytes, so the datasetId value
		// contains no '+' or '/'.
		URL url = new URL((new StringBuilder()).append(csvURL)
				.append(new String(Base64.getUrlEncoder().encode(datapoolFileName.getBytes("UTF-8")), "UTF-8"))
				.append("&apiUrl=").append(apiUrl).append("&accessToken=")
				.append(liaison.getServerAccessTokens().issueDatsetAccess()).toString());

		Desktop desktop = Desktop.getDesktop();
		// Failures to launch the browser are logged and not thrown, so the caller gets no sign
		// that the editor did not open.
		try {
			desktop.browse(url.toURI());
		} catch (MalformedURLException e) {
			debug.error((new StringBuilder()).append("Dataset open URL is not correct : ").append(e.getMessage())
					.toString());
		} catch (Exception e) {
			debug.error((new StringBuilder()).append("Error occurred while opening data set : ").append(e.getMessage())
					.toString());
		}
		return;
	}

	/**
	 * On Windows, takes the text after '=' in the first line of "assoc .html" output as the
	 * program id (".html=htmlfile" gives "htmlfile") and resolves it with ftype. Returns null off
	 * Windows, on empty output, when no '=' follows at least one character, or on any exception.
	 */
	private static String getWindowsBrowserCommand() {
		String winBrowserLocation = null;
		if (isWindows()) {
			String cmdLine = (new StringBuilder()).append(CMD).append(SPACE).append(ASSOC).append(SPACE)
					.append(DOT_STRING).append(HTML_EXT).toString();

			try {
				Process pro = Runtime.getRuntime().exec(cmdLine);

				BufferedReader br;
				{
					br = new BufferedReader(new InputStreamReader(pro.getInputStream()));

					String line = br.readLine();
					if (line != null) {
						int index = line.indexOf('=');
						if (index > 0) {
							winBrowserLocation = line.substring(index + 1);
							winBrowserLocation = winBrowserLocation.trim();
							winBrowserLocation = getWindowsBrowserAssociation(winBrowserLocation);
						}
					}
					br.close();
				}

			} catch (Exception e) {
			}
		}

		return winBrowserLocation;
	}

	public void convertDatapoolToDataset(String datastoreLocation) {
		try {
			// Any failure is printed to standard error and not rethrown to the caller.
			DatasetUtil.convertDatapoolToDataset(datastoreLocation, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isWindows() {
		// A substring match, so any os.name that contains "Windows" counts.
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs "ftype <progId>" and returns the trimmed text after the first '=' of the first output
	 * line, which is the command registered for that program id. Returns null in the same cases as
	 * getWindowsBrowserCommand.
	 */
	private static String getWindowsBrowserAssociation(String progId) {

		String location = null;

		if (isWindows()) {
			String cmdLine = (new StringBuilder()).append(CMD).append(SPACE).append(FTYPE).append(SPACE).append(progId)
					.toString();

			try {
				Process pro = Runtime.getRuntime().exec(cmdLine);

				BufferedReader br;
				{
					br = new BufferedReader(new InputStreamReader(pro.getInputStream()));

					String line = br.readLine();
					if (line != null) {
						int index = line.indexOf('=');
						if (index > 0) {
							location = line.substring(index + 1);
							location = location.trim();
						}
					}
					br.close();
				}

			} catch (Exception e) {
			}
		}

		return location;
	}

	/**
	 * Null stays null; otherwise the result is URL-safe Base64 of the UTF-8 bytes, for example "a"
	 * gives "YQ==".
	 */
	private static String getEncodedString(String path) {
		if (path == null)
			return path;
		try {
			return new String(Base64.getUrlEncoder().encode(path.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Builds a URL-encoded local address one port above the given one: port 8080 gives
	 * "http%3A%2F%2Flocalhost%3A8081", and a null port gives null.
	 */
	private static String getApiUrl(Integer port) {
		if (port == null) {
			return null;
		}

		try {
			return URLEncoder.encode((new StringBuilder()).append("http://localhost:").append(port.intValue() + 1)
					.toString(), StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public void createDataset(String datastore, String datapoolFileName) {
		try {

			Path ds = Paths.get(datastore);
			Path datapoolFile = Paths.get(datapoolFileName);

			// The file path is made relative to the datastore, so "/p" with "/p/dp/a" passes
			// "dp/a"; mixing absolute and relative paths makes relativize throw, and that
			// exception is printed like any other failure.
			FtDataSetFactory.get().constructDataset(datastore, ds.relativize(datapoolFile).toString(), 1, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
