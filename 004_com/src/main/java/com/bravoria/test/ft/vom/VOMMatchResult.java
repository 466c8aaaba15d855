package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.Vector;

/**
 * What merging a captured hierarchy into a visual object map came to: the vom id it was merged
 * under, the subtrees that were new to the vom, and whether a new snapshot image is needed.
 */
public class VOMMatchResult {
	private final int vomID;
	private boolean needSnapshot = false;
	private final Vector<IMappedTestObject> newElements = new Vector<IMappedTestObject>();

	public VOMMatchResult(int vomID) {
		this.vomID = vomID;
	}

	public int getVomID() {
		return vomID;
	}

	public boolean isSnapshotNeeded() {
		return needSnapshot;
	}

	public void setNeedSnapshot(boolean needSnapshot) {
		this.needSnapshot = needSnapshot;
	}

	/** Records the root of a subtree that was new to the vom. */
	public void addNewElements(IMappedTestObject mto) {
		newElements.add(mto);
	}

	public IMappedTestObject[] getNewElements() {
		return newElements.toArray(new IMappedTestObject[newElements.size()]);
	}
}
