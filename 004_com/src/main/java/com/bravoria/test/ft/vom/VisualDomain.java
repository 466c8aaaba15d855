package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.domain.ProcessDomainImplementation;
import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.Vector;

/**
 * Which mapped test objects are visual: those of a domain with a user interface, that is every
 * domain but the process domain. A visual object map starts at the topmost visual object of a
 * hierarchy.
 */
public class VisualDomain {
	private static boolean isVisual(IMappedTestObject mto) {
		String domain = mto.getDomainName();
		return domain != null && !domain.equalsIgnoreCase(ProcessDomainImplementation.NAME);
	}

	/**
	 * The topmost visual object of the parent chain the object is in, the object itself when its
	 * parent is not visual; null when the object itself is not visual.
	 */
	public static IMappedTestObject getTopVisualParent(IMappedTestObject mto) {
		if (mto == null || !isVisual(mto))
			return null;
		IMappedTestObject top = mto;
		while (top.getParent() != null && isVisual(top.getParent()))
			top = top.getParent();
		return top;
	}

	/**
	 * The topmost visual objects of the hierarchy below a top-level object: the object itself when
	 * it is visual, else the first visual object on each branch below it.
	 */
	public static IMappedTestObject[] getTopVisualParentForTopObjects(IMappedTestObject top) {
		Vector<IMappedTestObject> found = new Vector<IMappedTestObject>();
		collectTopVisual(top, found);
		return found.toArray(new IMappedTestObject[found.size()]);
	}

	private static void collectTopVisual(IMappedTestObject mto, Vector<IMappedTestObject> found) {
		if (mto == null)
			return;
		if (isVisual(mto)) {
			found.add(mto);
			return;
		}
		IMappedTestObject[] children = mto.getChildren();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				collectTopVisual(children[i], found);
	}
}
