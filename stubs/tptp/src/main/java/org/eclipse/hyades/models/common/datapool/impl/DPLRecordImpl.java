// Stand-in for the Eclipse TPTP (Hyades) datapool model class of the same name (TPTP is not served
// by any registry). Holds the attributes the project sets and reads; subclasses do the rest.
package org.eclipse.hyades.models.common.datapool.impl;

import org.eclipse.hyades.edit.datapool.IDatapoolRecord;

public abstract class DPLRecordImpl implements IDatapoolRecord {
}
