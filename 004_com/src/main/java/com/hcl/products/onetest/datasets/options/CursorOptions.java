// Stand-in for the datasets library type of the same name (not served by any registry): the options
// a cursor is opened with. Once a dataset opened a cursor with them, they also carry its metadata.
package com.hcl.products.onetest.datasets.options;

import com.hcl.products.onetest.datasets.DataSetMetadata;

public class CursorOptions {
	private final DSOpenMode openMode;
	private final DSAccessMode accessMode;
	private final DSFetchMode fetchMode;
	private final boolean wrap;
	private final boolean shared;
	/** The caller's cursor id; null or empty lets the datasets service name the cursor. */
	private final String cursorId;
	private DataSetMetadata metadata;

	public CursorOptions(DSOpenMode openMode, DSAccessMode accessMode, DSFetchMode fetchMode, boolean wrap,
			boolean shared, String cursorId) {
		this.openMode = openMode;
		this.accessMode = accessMode;
		this.fetchMode = fetchMode == null ? DSFetchMode.SEQUENTIAL : fetchMode;
		this.wrap = wrap;
		this.shared = shared;
		this.cursorId = cursorId;
	}

	public DSAccessMode getAccessMode() {
		return accessMode;
	}

	public DSFetchMode getFetchMode() {
		return fetchMode;
	}

	public String getCursorId() {
		return cursorId;
	}

	/** The metadata of the dataset a cursor was last opened on with these options. */
	public DataSetMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(DataSetMetadata metadata) {
		this.metadata = metadata;
	}
}
