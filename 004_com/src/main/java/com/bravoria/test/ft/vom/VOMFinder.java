package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Looks mapped test objects up in the visual object maps of a datastore: the top-level vom lists
 * the visual top objects seen so far, and each has a vom file, named after its crc, holding the
 * hierarchy below it.
 */
public class VOMFinder {
	private static final Hashtable<String, VOMFinder> finders = new Hashtable<String, VOMFinder>();

	private final String datastore;

	private VOMFinder(String datastore) {
		this.datastore = datastore;
	}

	/** The finder of a datastore. */
	public static VOMFinder getVomFinder(String datastore) {
		synchronized (finders) {
			VOMFinder finder = finders.get(datastore);
			if (finder == null) {
				finder = new VOMFinder(datastore);
				finders.put(datastore, finder);
			}
			return finder;
		}
	}

	/**
	 * Finds the object's visual top parent among the top-level vom's objects, then the chain from
	 * there down to the object in that top object's vom, each level matched exactly
	 * ({@link VisualObjectMapUtil#scoreNode} zero). Throws VisualObjectNotFoundException when the
	 * object has no visual top parent.
	 */
	public VOMFindResult findMatch(IMappedTestObject mto) {
		File topVomFile = new File(VisualObjectMapUtil.getTopLevelVOM(datastore));
		if (mto == null || !topVomFile.exists())
			return new VOMFindResult(VOMFindResult.NOT_FOUND);
		ObjectMap topVom = ObjectMap.load(topVomFile);
		try {
			IMappedTestObject top = VisualObjectMapUtil.getMatchingTopObject(mto, topVom);
			if (top == null)
				return new VOMFindResult(VOMFindResult.NOT_FOUND);
			String crc = VisualObjectMapUtil.getCRCForMTO(top);
			File vomFile = crc == null ? null
					: new File(VisualObjectMapUtil.getImageDir(datastore), VisualObjectMapUtil.appendVisualObjectMapSuffix(crc));
			if (vomFile == null || !vomFile.exists())
				return new VOMFindResult(VOMFindResult.FOUND_TOP);

			Vector<IMappedTestObject> chain = new Vector<IMappedTestObject>();
			IMappedTestObject topParent = VisualDomain.getTopVisualParent(mto);
			for (IMappedTestObject o = mto; o != null; o = o == topParent ? null : o.getParent())
				chain.add(0, o);

			ObjectMap vom = ObjectMap.load(vomFile);
			try {
				IMappedTestObject[] candidates = vom.getTopLevelObjects();
				for (IMappedTestObject node : chain) {
					IMappedTestObject match = null;
					for (int i = 0; candidates != null && i < candidates.length && match == null; i++)
						if (VisualObjectMapUtil.scoreNode(candidates[i], node) == 0)
							match = candidates[i];
					if (match == null)
						return new VOMFindResult(VOMFindResult.FOUND_TOP);
					candidates = match.getChildren();
				}
				return new VOMFindResult(VOMFindResult.FOUND_ALL);
			} finally {
				vom.cleanup();
			}
		} finally {
			topVom.cleanup();
		}
	}
}
