// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

import java.io.File;

/** Loads datapools and opens iterators on them. */
public interface IDatapoolFactory {
	IDatapool load(File dpFile, boolean sharedInstance);
	IDatapoolIterator open(IDatapool datapool, String iteratorClassName);
	void close(IDatapoolIterator iterator);
}
