/*
 * Builds DatasetCursor objects by creating a cursor on a datasets server through a CursorClient
 * for the given host and port. Every overload leads to the eight-argument getServerDatasetCursor:
 * the workbench variants fix the project id to "wb", and omitted flags default to false with log
 * level ERROR. The reuse and delete flags decide how an existing cursor is handled.
 */
package com.hcl.onetest.datasets.client;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.hcl.onetest.datasets.client.errors.Messages;
import com.hcl.onetest.datasets.client.internal.CursorClientFactory;
import com.hcl.onetest.datasets.client.mappings.CursorClient;
import com.hcl.products.onetest.datasets.model.Cursor;

import org.slf4j.LoggerFactory;

public class CursorFactory {

	private CursorFactory() {
	}

	public static DatasetCursor getWorkbenchDatasetCursor(String host, int port, String datasetId,
			Cursor cursorOptions) {
		return getServerDatasetCursor(host, port, "wb", datasetId, cursorOptions);
	}

	public static DatasetCursor getWorkbenchDatasetCursor(String host, int port, String datasetId,
			Cursor cursorOptions, boolean reuseIfExists, boolean deleteIfExists) {
		return getServerDatasetCursor(host, port, "wb", datasetId, cursorOptions, reuseIfExists, deleteIfExists);
	}

	public static DatasetCursor getWorkbenchDatasetCursor(String host, int port, String datasetId,
			Cursor cursorOptions, boolean reuseIfExists, boolean deleteIfExists, Level logLevel) {
		return getServerDatasetCursor(host, port, "wb", datasetId, cursorOptions, reuseIfExists, deleteIfExists, logLevel);
	}

	public static DatasetCursor getServerDatasetCursor(String host, int port, String projectId, String datasetId,
			Cursor cursorOptions) {
		return getServerDatasetCursor(host, port, projectId, datasetId, cursorOptions, false, false);
	}

	public static DatasetCursor getServerDatasetCursor(String host, int port, String projectId, String datasetId,
			Cursor cursorOptions, boolean reuseIfExists, boolean deleteIfExists, Level logLevel) {
		// The two flags exclude each other; asking for both fails before any logger change or
		// server call.
		if (reuseIfExists && deleteIfExists) {
			throw new IllegalArgumentException(Messages.getString("CursorFactory.2")); //$NON-NLS-1$
		}

		// Sets the level of the shared org.apache.http logback logger for the whole process, and
		// the cast needs logback as the SLF4J binding.
		Logger root = (Logger)LoggerFactory.getLogger("org.apache.http");
		root.setLevel(logLevel);
		
		CursorClient cc = CursorClientFactory.getCursorClient(host, port);

		Cursor returnedCursorOptions;

		try {
			// The delete runs before the create, so a failed delete also skips creation and is
			// rethrown unless reuse is set.
			if (deleteIfExists) {
				cc.deleteCursor(projectId, datasetId, cursorOptions.getCursorId());
			}

			returnedCursorOptions = cc.createCursor(projectId, datasetId, cursorOptions);
		} catch (Exception e) {
			// With reuse, any failure is taken to mean the cursor already exists, and the caller's
			// own options are used in place of the server's reply.
			if (reuseIfExists) {
				returnedCursorOptions = cursorOptions;
			} else {
				throw e;
			}
		}

		return new DatasetCursor(cc, projectId, datasetId, returnedCursorOptions);
	}
	
	public static DatasetCursor getServerDatasetCursor(String host, int port, String projectId, String datasetId,
			Cursor cursorOptions, boolean reuseIfExists, boolean deleteIfExists) {
	    return getServerDatasetCursor(host, port, projectId, datasetId, cursorOptions, reuseIfExists, deleteIfExists, Level.ERROR);
	}
}
