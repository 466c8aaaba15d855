package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;

/**
 * The path from an anchor object up to its top-level object, as the test contexts fill it in
 * (MarshallerAgent.getTestObjectPath): the proxies along the way and, where the path crosses into
 * another domain, the described object that hosts it, which is then resolved in its own domain.
 */
public class ProxyPath extends SpyVector {
	private static final long serialVersionUID = 1L;

	public ProxyPath(SpyVector elements) {
		super(elements.getTransactionId());
		addAll(elements);
	}

	public boolean islastElementDescribedObject() {
		return !isEmpty() && lastElement() instanceof DescribedObjectReference;
	}

	/** Removes the described object at the end of the path and returns it. */
	public DescribedObjectReference popDescribedObject() {
		return (DescribedObjectReference) remove(size() - 1);
	}

	public void dump(FtDebug debug) {
		if (FtDebug.DEBUG)
			for (int i = 0; i < size(); i++)
				debug.detail("ProxyPath[" + i + "] = " + get(i));
	}
}
