package com.hcl.onetest.ui.reports.export;

import com.hcl.onetest.ui.reports.exception.ServiceException;

import java.io.File;
import java.nio.file.Path;

/**
 * Exports the report found in a report contents directory to a file of one format.
 */
public interface ReportExportStrategy {

	File export(Path xMoebContentsDir) throws ServiceException;
}
