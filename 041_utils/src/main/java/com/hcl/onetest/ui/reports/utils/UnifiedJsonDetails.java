package com.hcl.onetest.ui.reports.utils;

/**
 * Holds the file name that readJsonDetails builds from a report's summary.
 */
public class UnifiedJsonDetails {
	String exportedFileName;

	public String getExportedFileName() {
		return exportedFileName;
	}

	public void setExportedFileName(String exportedFileName) {
		this.exportedFileName = exportedFileName;
	}
}
