/*
 * Reads logevents_unifiedreport.json from the given contents directory and hands the bytes to a
 * new PDFCreator, returning the temp file it produces. A read failure becomes ServiceException
 * 620, and errors from PDF creation pass through unchanged.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.hcl.onetest.ui.reports.export.ReportExportStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFExportStrategy implements ReportExportStrategy {

	static final Logger log = LoggerFactory.getLogger(PDFExportStrategy.class);

	@Override
	public File export(Path xMoebContentsDir) throws ServiceException {

		// Read Unified Json bytes
		byte[] unifiedJsonBytes;
		try {
			unifiedJsonBytes = Files
					.readAllBytes(Paths.get(xMoebContentsDir.toString(), "logevents_unifiedreport.json"));
		} catch (IOException e) {
			log.error("ReportExportManager.renameAndCleanup Exception while reading unified json bytes");
			throw new ServiceException(620, e.getMessage());
		}

		File file = null;

		// Invoking PdfExport
		PDFCreator pdfExport = new PDFCreator();
		// The directory is passed along as well, because the test-steps table takes it as an
		// argument.
		file = pdfExport.createPDF(unifiedJsonBytes, xMoebContentsDir);

		return file;
	}
}
