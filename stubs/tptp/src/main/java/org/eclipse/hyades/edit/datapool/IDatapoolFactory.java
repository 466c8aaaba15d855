// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

import java.io.File;

/** Creates, loads for editing and saves datapools. */
public interface IDatapoolFactory extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolFactory {
	IDatapool constructDatapool();
	IDatapool loadForEdit(File dpFile, boolean sharedInstance);
	void save(IDatapool datapool);
	void saveAs(IDatapool datapool, File dpFile);
	void unload(IDatapool datapool);
}
