package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

// Creates an object map and optionally displays it.
public class MapCreate implements ICmdLineObject {
	private static final FtDebug debug = new FtDebug("map");
	String datastore = null;
	String mapFileName = null;
	String fromMap = null;
	boolean waitForClose = true;
	boolean doDisplay = true;

	public MapCreate(String datastore, String mapFileName, String fromMap,
			boolean waitForClose) {
		this.datastore = datastore;
		this.mapFileName = mapFileName;
		this.fromMap = fromMap;
		this.waitForClose = waitForClose;
	}

	/**
	 * @param datastore
	 *            Data store for the new map
	 * @param mapFileName
	 *            File name for the new map
	 * @param fromMap
	 *            To pre-populate the new map with a copy of another map, specify the
	 *            name of the map to copy.
	 * @param waitForClose
	 *            true if the caller should wait for the display to close before
	 *            continuing.
	 * @param doDisplay
	 *            If true, display the contents of the map after creating it.
	 */
	public MapCreate(String datastore, String mapFileName, String fromMap,
			boolean waitForClose, boolean doDisplay) {
		this.datastore = datastore;
		this.mapFileName = mapFileName;
		this.fromMap = fromMap;
		this.waitForClose = waitForClose;
		this.doDisplay = doDisplay;
	}

	/**
	 * The file type decides whether the map is the server kind (type 5). A name with another
	 * suffix keeps that suffix.
	 */
	public void run() throws RationalTestException {
		// file types 4 and 5 are the client and server map types
		int ftype = FileManager.getFileType(FileManager
				.getFileSuffix(this.mapFileName));
		if (ftype == FileManager.SHARED_MAP || ftype == FileManager.PRIVATE_MAP)
			mapFileName = FileManager.stripFileSuffix(mapFileName);
		// Turns a path under the datastore into a relative name. For example, datastore "D" and
		// "D/maps/m" give "maps/m". This assumes one separator character follows the prefix.
		if (mapFileName.startsWith(this.datastore)
				&& mapFileName.length() > this.datastore.length())
			mapFileName = mapFileName.substring(this.datastore.length() + 1);

		try {
			File file = ObjectMap.getFile(datastore, mapFileName,
					ftype == FileManager.PRIVATE_MAP);
			if (FtDebug.DEBUG)
				debug.debug("Create Object Map[" + file.getPath() + "]");

			if (fromMap != null) {
				String name = fromMap;

				int type = FileManager
						.getFileType(FileManager.getFileSuffix(fromMap));
				// A source with an unknown suffix is treated as a client map (type 4).
				if (type < 0)
					type = FileManager.SHARED_MAP;

				String loc = FileManager.getFileDataStoreLocation(type);
				int length = (loc != null) ? loc.length() : 0;
				// The prefix is stripped only when a separator follows it, so "locX/m" is not cut
				// short when the location is "loc".
				if (length > 0 && name.startsWith(loc)
						&& ((name.charAt(length) == '\\') || (name
								.charAt(length) == '/')))
					name = name.substring(length + 1);

				ObjectMap.copyMapFile(ObjectMap.getFile(datastore, name,
						type == FileManager.PRIVATE_MAP), file);
			} else {
				ObjectMap map = new ObjectMap();
				ObjectMap.store(map, file);
			}
			if (doDisplay) {
				DisplayStatus ds = FtTools.INSTANCE.getDisplay()
						.callStaticDisplay(file.getPath(), null, true, null,
								null);

				if (waitForClose)
					ds.waitForDisplayToComplete();
			}
		} catch (Exception exc) {
			debug.stackTrace("Error creating object map: ", exc, 0);
			// Any failure, including one from the display, is reported as a RationalTestException
			// that carries the exception's short class name and message.
			throw new RationalTestException(Message.fmt("application.mapcreateerror",
					FileManager.getScriptName(exc.getClass().getName()), exc
							.getMessage()));
		}
	}
}
