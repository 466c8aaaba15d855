package com.hcl.onetest.ui.reports.export.pdf;

import com.hcl.onetest.ui.reports.exception.ServiceException;

import java.io.File;
import java.nio.file.Path;

/**
 * Writes the PDF of a unified report JSON; snapshots are read relative to the contents directory.
 */
public interface IPDFCreator {

	File createPDF(byte[] unifiedJsonBytes, Path xMoebContentsDir) throws ServiceException;
}
