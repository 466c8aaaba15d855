/*
 * Holds a datapool in memory: an ordered list of variables (columns) and a list of equivalence
 * classes, each holding records whose cells line up with the variables by position. The static
 * load and store pair reads and writes the whole graph through XmlPersist, using one shared set of
 * value managers. Store refuses to overwrite a file changed on disk since it was loaded, judged by
 * the lastModified stamp kept on the instance. Every structural edit fixes the back-references and
 * indices on classes, records and cells, notifies the registered listeners, and drops the lazily
 * built name and id lookup tables so they are rebuilt on the next lookup.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GUID;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IManageValueClass;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolListener;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;
import org.eclipse.hyades.models.common.datapool.impl.DPLDatapoolImpl;

/**
 * Extends the EMF datapool implementation but keeps its own variable and equivalence-class
 * vectors; the counts, lookups and edits in this class all read and write those vectors.
 */
public class Datapool extends DPLDatapoolImpl implements IDatapool
{
	/**
	 * Shared debug channel used by load, store and listener failure reporting.
	 */
	public static final com.bravoria.test.ft.util.FtDebug debug = new com.bravoria.test.ft.util.FtDebug("datapool");
	/**
	 * Column definitions; the variable at index k owns cell k of every record, so inserts, moves
	 * and removals here are mirrored in every record.
	 */
	private Vector<IDatapoolVariable> variables = null;
	private Vector<IDatapoolEquivalenceClass> equivClasses = null;
	/**
	 * Starts at -1 (none chosen); getDefaultEquivalenceClassIndex turns a negative value into 0
	 * once at least one class exists.
	 */
	private int defaultEquivClass = -1;
	/**
	 * Counter behind generated class names and ids; the shown code only increments it, so
	 * generated ids within one datapool do not repeat.
	 */
	private int constructEquivClassNextIndex = 0;
	/**
	 * Counter behind generated variable names and ids, used the same way as the equivalence-class
	 * counter.
	 */
	private int constructVariableNextIndex = 0;
	
	// do not serialize information below
	private transient Vector<IDatapoolListener> listeners = null;  
	private transient boolean shared = false;
	private transient boolean newValuesRecordAdded = false;
	/**
	 * Lazy id-to-index and name-to-index caches; null means the table must be rebuilt from the
	 * vectors before the next lookup.
	 */
	private transient HashtableEx equivClassIdTable = null;  
	private transient HashtableEx equivClassNameTable = null;
	private transient HashtableEx variableIdTable = null;
	private transient HashtableEx variableNameTable = null;
	/**
	 * One iterator handed out for shared use; the use count lets callers know when its last user
	 * has finished.
	 */
	private transient IDatapoolIterator activeIterator = null;
	private transient int activeIteratorUseCount = 0;
	private boolean isOpenedByEditor = false;
	
	/**
	 * Disk timestamp of loadFile as of the last load or store; -1 means unknown and disables the
	 * overwrite check in store.
	 */
	private long lastModified = -1L;
	protected File loadFile = null;

	/**
	 * A fresh, empty datapool with a new GUID id; the default class index is set to 0 even though
	 * no class exists yet.
	 */
	public Datapool() 
	{ 
		this.variables = new Vector<IDatapoolVariable>(64);
		this.equivClasses = new Vector<IDatapoolEquivalenceClass>(16); 
		this.defaultEquivClass = 0;
		setId(new GUID().toString());
	}

	/**
	 * Rebuilds a datapool from stored parts and rewires every back-reference: each variable points
	 * to this datapool, each class gets its position, each record its class and position, and cell
	 * k of each record is bound to variable k.
	 */
	protected Datapool(
		String name, 
		String id, 
		String description,
		Vector<IDatapoolVariable> variables,
		Vector<IDatapoolEquivalenceClass> equivClasses,
		int defaultEquivClass,
		int constructEquivClassNextIndex,
		int constructVariableNextIndex)
	{
		setName(name);
		// A missing id gets a new GUID; setId must run before the variable loop because generated
		// variable ids embed getId().
		if (id == null) id = new GUID().toString();
		setId(id);
		setDescription(description);
		this.variables = variables;
		this.equivClasses = equivClasses;
		this.defaultEquivClass = defaultEquivClass;
		this.constructEquivClassNextIndex = constructEquivClassNextIndex;
		// Set before the loop so ids generated for variables without one continue from the stored
		// counter instead of restarting at 0.
		this.constructVariableNextIndex = constructVariableNextIndex;

		// back-refs
		int i, j, k, variableCount = variables.size();
		// Snapshot of the variables by position, so each cell can be bound by its cell index; a
		// record with more cells than variables would index past this array.
		DatapoolVariable[] vars = new DatapoolVariable[variableCount];  

		// variables
		for (i=0; i < variableCount; i++) 
		{
			DatapoolVariable var = (DatapoolVariable) variables.elementAt(i);
			// For example, with a stored counter of 5 a variable without an id gets "V5.<datapool
			// id>" and the counter becomes 6.
			if (var.getId() == null) var.setId(getNextVariableId());
			vars[i] = var;
			var.setDatapool(this);
		}

		// equiv classes
		int ecCount = (equivClasses != null) ? equivClasses.size() : 0;
		for (i=0; i < ecCount; i++)
		{
			DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass) equivClasses.elementAt(i);
			ec.setDatapool(this);
			ec.setEquivalenceClassIndex(i);
			int recordCount = ec.getRecordCount();
			for (j=0; j < recordCount; j++)
			{
				DatapoolRecord record = (DatapoolRecord) ec.getRecord(j);
				record.setEquivalenceClass(ec);
				record.setRecordIndex(j);
				int cellCount = record.getCellCount();
				for (k=0; k < cellCount; k++)
				{
					DatapoolCell cell = (DatapoolCell) record.getCell(k);
					cell.setCellRecord(record);
					cell.setCellIndex(k);
					cell.setVariable(vars[k]);
				}
			}
		}
	}

	public Datapool(
		String name, 
		String id, 
		String description,
		Vector<IDatapoolVariable> variables,
		Vector<IDatapoolEquivalenceClass> equivClasses,
		int defaultEquivClass,
		int constructEquivClassNextIndex,
		int constructVariableNextIndex,
		String challenge)
	{
		this(name,id,description,variables,equivClasses,defaultEquivClass,constructEquivClassNextIndex,constructVariableNextIndex);
		// A null, empty or whitespace-only challenge is ignored, so setChallenge is not called at
		// all.
		if (challenge != null && !"".equals(challenge.trim())) setChallenge(challenge);
	}

	/**
	 * Returns the backing vector itself, so changes made by a caller bypass the cell updates,
	 * events and cache clearing done by the edit methods.
	 */
	public Vector<IDatapoolVariable> getDatapoolVariables(){
		return getVariables();
	}
	
	/**
	 * Reads a datapool file and stamps it with the file's modification time and path, so a later
	 * store can detect changes made on disk in between.
	 */
	public static Datapool load(File dpFile)
	{
		if (dpFile == null) throw new DatapoolException(Message.fmt("datapool.notfoundnull", dpFile));	 //$NON-NLS-1$
		Datapool datapool = null;
		try 
		{
			try 
			{
				// The persisted root is cast to Datapool; any other root type raises
				// ClassCastException, which the outer catch turns into a parsing error.
				Object o = new XmlPersist(getValueManagers()).persistIn(dpFile.getPath(), null);
				datapool = (Datapool) o;
			} 
			catch (XmlPersist.RationalTestXmlException e) 
			{
				 throw new DatapoolException(Message.fmt("datapool.not_found", dpFile.getPath())); //$NON-NLS-1$
			}

			if (datapool != null)
			{
				long lastModified = dpFile.lastModified();
				datapool.lastModified = lastModified;
				datapool.loadFile = dpFile; 
				if (FtDebug.DEBUG)
					debug.debug("Last modified Datapool value" + lastModified + " for file " + dpFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}	
		catch (Exception exc) 
		{
			// Every failure in the block, including those already wrapped, is logged with its
			// stack trace and rethrown as a parsing error for the file.
			debug.stackTrace("Exception parsing Datapool", exc,0); //$NON-NLS-1$
			throw new DatapoolException(Message.fmt("datapool.parsing.error", dpFile)); //$NON-NLS-1$
		}
		return datapool;
	}

	/**
	 * Returns -1 until the instance has been loaded or stored.
	 */
	public long getLastModified()
	{
		return lastModified;
	}

	public File getLoadFile()
	{
		return loadFile;
	}

	public void setLoadFile(File dpFile)
	{
		loadFile = dpFile;
	}

	public boolean isShared()
	{
		return shared;
	}

	public void setShared(boolean shared)
	{
		this.shared = shared;
	}

	public boolean hasNewValuesRecordAdded()
	{
		return newValuesRecordAdded;
	}

	public void setNewValuesRecordAdded(boolean newValuesRecordAdded)
	{
		this.newValuesRecordAdded = newValuesRecordAdded;
	}

	public IDatapoolIterator getActiveIterator()
	{
		return activeIterator;
	}

	/**
	 * Registering a new active iterator resets its use count to 1, counting the caller that
	 * registers it.
	 */
	public void setActiveIterator(IDatapoolIterator activeIterator)
	{
		this.activeIterator = activeIterator;
		this.activeIteratorUseCount = 1;
	}

	public int getActiveIteratorUseCount()
	{
		return activeIteratorUseCount;
	}

	public int incrementActiveIteratorUseCount()
	{
		return ++activeIteratorUseCount;
	}

	public int decrementActiveIteratorUseCount()
	{
		return --activeIteratorUseCount;
	}

	/**
	 * Writes the datapool to dpFile, then updates the disk stamp, asks the IDE to refresh, and
	 * fires a save event when the target is the load file.
	 */
	public static void store(Datapool datapool, File dpFile)
	{
		String path = dpFile.getPath();
		if (FtDebug.DEBUG)
			debug.debug("Datapool: store: " + path); //$NON-NLS-1$

		boolean exists = dpFile.exists();

		// Overwrite check: it applies only when the target is the load file and both stamps are
		// known. Example: loaded with stamp 1000 and the file now reads 2000, so 1000 < 2000 and
		// the store is refused.
		if (exists
			&& datapool.lastModified > 0L
			&& dpFile.lastModified() > 0L
			&& path.equals(datapool.loadFile.getPath())
			&& datapool.lastModified < dpFile.lastModified())
		{
			throw new RationalTestException(Message.fmt("datapool.datapool_file_modified_since_loaded", path));   //$NON-NLS-1$
		}

		try 
		{
			// RationalTestException passes through unchanged after logging; any other failure is
			// wrapped so callers see a single exception type.
			new XmlPersist(getValueManagers()).persistOut(datapool, path, null);
		} 
		catch (RationalTestException e)
		{
			debug.stackTrace("Error Persisting Datapool", e, 1); //$NON-NLS-1$
			throw e;
		}
		catch (Exception e) 
		{
			debug.stackTrace("Error Persisting Datapool", e, 1); //$NON-NLS-1$
			throw new RationalTestException("Exception serializing datapool [" + e + "]");	 //$NON-NLS-1$ //$NON-NLS-2$
		}

		try 
		{
			// A datapool that was never loaded adopts the first path it is stored to as its load
			// file.
			if (datapool.loadFile == null) {
				datapool.loadFile = new File(path);
			}
			// The stamp is refreshed only for the load file, so a following store to the same path
			// passes the check above; storing to another path leaves the stamp and load file as
			// they were.
			if (path.equals(datapool.loadFile.getPath())) 
			{
				datapool.lastModified = dpFile.lastModified();
			}
			IRational_ide ide = rational_ft_impl.getIDEClient();
			if (ide != null) 
			{
				// An existing file is refreshed by path; a file just created is picked up by
				// refreshing its parent folder.
				if (exists) {
					ide.refresh(new String[] {path});
				}
				else {
					ide.refreshFolder(dpFile.getParent());
				}
			}
		} 
		catch (Exception exc) 
		{
			debug.stackTrace("Exception serializing datapool: ", exc,0); //$NON-NLS-1$
			throw new DatapoolException(Message.fmt("datapool.exc.serializing", exc)); //$NON-NLS-1$
		}
		// Unlike the earlier exact comparisons, this one ignores case when deciding whether
		// listeners get the save event.
		if (dpFile.getPath().equalsIgnoreCase(datapool.loadFile.getPath())) datapool.fireSave();
	}

	/**
	 * Builds new handler instances on each call, one for the datapool, its variable and class
	 * lists, a class, its record list, a record, its cell list, a variable and a suggested type;
	 * load and store both use this set.
	 */
	private static IManageValueClass[] getValueManagers()
	{
		DatapoolValue datapoolValue = new DatapoolValue();
		DatapoolValue.DatapoolVariablesValue datapoolVariablesValue = new DatapoolValue.DatapoolVariablesValue();
		DatapoolValue.DatapoolEquivClassesValue datapoolEquivClassesValue = new DatapoolValue.DatapoolEquivClassesValue();
		DatapoolEquivalenceClassValue datapoolEquivalenceClassValue = new DatapoolEquivalenceClassValue();
		DatapoolEquivalenceClassValue.DatapoolRecordsValue datapoolRecordsValue = new DatapoolEquivalenceClassValue.DatapoolRecordsValue();
		DatapoolRecordValue datapoolRecordValue = new DatapoolRecordValue();
		DatapoolRecordValue.DatapoolCellsValue datapoolCellsValue = new DatapoolRecordValue.DatapoolCellsValue();
		DatapoolVariableValue datapoolVariableValue = new DatapoolVariableValue();
		DatapoolSuggestedTypeValue datapoolSuggestedTypeValue = new DatapoolSuggestedTypeValue();
		return new IManageValueClass[] { 
									datapoolValue, 
									datapoolVariablesValue,
									datapoolEquivClassesValue,
									datapoolEquivalenceClassValue,
									datapoolRecordsValue,
									datapoolRecordValue,
									datapoolCellsValue,
									datapoolVariableValue,
									datapoolSuggestedTypeValue
		};
	}

	protected Vector<IDatapoolVariable> getVariables()
	{
		return this.variables;
	}

	protected Vector<IDatapoolEquivalenceClass> getEquivalenceDatapoolClasses() 
	{
		return this.equivClasses;
	}

	/**
	 * Creates a class bound to this datapool but does not add it to the list; the caller must
	 * insert or append it.
	 */
	public IDatapoolEquivalenceClass constructEquivalenceClass()
	{
		IDatapoolEquivalenceClass ec = new DatapoolEquivalenceClass();
		((DatapoolEquivalenceClass)ec).setDatapool(this);
		// The name reads the counter before getNextEquivalenceClassId increments it, so both use
		// one number: with counter 3 the name is "EC3", the id "EC3.<datapool id>", and the
		// counter becomes 4.
		ec.setName("EC" + constructEquivClassNextIndex);//$NON-NLS-1$
		ec.setId(getNextEquivalenceClassId());
		return ec;
	}

	protected String getNextEquivalenceClassId()
	{
		return "EC" + (constructEquivClassNextIndex++) + "." + getId();//$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setDefaultEquivalenceClassIndex(int equivalenceClassIndex)
	{
		this.defaultEquivClass = equivalenceClassIndex;
	}
	
	/**
	 * Replaces the class at an existing index and binds the new one to this datapool and position.
	 */
	public void updateEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass, int equivalenceClassIndex)
	{
		checkEquivClass(equivalenceClassIndex, "updateEquivalenceClass");//$NON-NLS-1$
		this.equivClasses.setElementAt(equivalenceClass, equivalenceClassIndex);
		((DatapoolEquivalenceClass)equivalenceClass).setDatapool(this);
		((DatapoolEquivalenceClass)equivalenceClass).setEquivalenceClassIndex(equivalenceClassIndex);
		fireEquivalenceClassChanged(equivalenceClassIndex);
		clearEquivClassCache();
	}

	/**
	 * Any index at or past the end appends; a negative index fails the range check.
	 */
	public void insertEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass, int beforeEquivalenceClassIndex)
	{
		if (beforeEquivalenceClassIndex >= this.equivClasses.size()) 
		{
			appendEquivalenceClass(equivalenceClass);
		}
		else 
		{
			checkEquivClass(beforeEquivalenceClassIndex, "insertEquivalenceClass");//$NON-NLS-1$
			this.equivClasses.insertElementAt(equivalenceClass, beforeEquivalenceClassIndex);
			((DatapoolEquivalenceClass)equivalenceClass).setDatapool(this);
			((DatapoolEquivalenceClass)equivalenceClass).setEquivalenceClassIndex(beforeEquivalenceClassIndex);
			// Every class from the insertion point to the end shifted by one, so all of them get
			// new indices. Example: with 3 classes, inserting at 1 rewrites indices 1 to 3.
			updateEquivalenceClassIndices(beforeEquivalenceClassIndex, getEquivalenceClassCount() - 1);
			fireEquivalenceClassAdded(beforeEquivalenceClassIndex);
			clearEquivClassCache();
		}
	}

	public void appendEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass)
	{
		this.equivClasses.addElement(equivalenceClass);
		((DatapoolEquivalenceClass)equivalenceClass).setDatapool(this);
		((DatapoolEquivalenceClass)equivalenceClass).setEquivalenceClassIndex(getEquivalenceClassCount() - 1);
		fireEquivalenceClassAdded(getEquivalenceClassCount() - 1);
		clearEquivClassCache();
	}

	/**
	 * Moves one class by removing it and inserting it again at the target index.
	 */
	public void moveEquivalenceClass(int sourceEquivalenceClassIndex, int targetEquivalenceClassIndex)
	{
		checkEquivClass(sourceEquivalenceClassIndex, "moveEquivalenceClass");//$NON-NLS-1$
		int length = this.equivClasses.size();
		// A target at or past the current size means append, so only a target inside the list is
		// range checked.
		if (targetEquivalenceClassIndex < length) checkEquivClass(targetEquivalenceClassIndex, "moveEquivalenceClass");//$NON-NLS-1$
		IDatapoolEquivalenceClass ec = this.equivClasses.elementAt(sourceEquivalenceClassIndex);
		this.equivClasses.removeElementAt(sourceEquivalenceClassIndex);
		if (targetEquivalenceClassIndex >= length)
		{		
			this.equivClasses.addElement(ec);
		}
		else 
		{
			// After the removal, inserting at the target index places the class there in either direction
			int index = targetEquivalenceClassIndex;
			this.equivClasses.insertElementAt(ec, index);
		}
		// Only positions between source and target change. Example: [A,B,C,D] moving 0 to 2 gives
		// [B,C,A,D] and rewrites indices 0 to 2; moving 3 to 1 gives [A,D,B,C] and rewrites 1 to
		// 3.
		updateEquivalenceClassIndices(
			Math.min(sourceEquivalenceClassIndex, targetEquivalenceClassIndex), 
			Math.max(sourceEquivalenceClassIndex, targetEquivalenceClassIndex));
		fireEquivalenceClassMoved(sourceEquivalenceClassIndex, targetEquivalenceClassIndex);
		clearEquivClassCache();
	}

	/**
	 * The class is detached from this datapool before removal, and the classes after it move down
	 * one and are reindexed.
	 */
	public void removeEquivalenceClass(int equivalenceClassIndex)
	{
		checkEquivalenceClass(equivalenceClassIndex, "removeEquivalenceClass");//$NON-NLS-1$
		((DatapoolEquivalenceClass)this.equivClasses.elementAt(equivalenceClassIndex)).setDatapool(null);
		this.equivClasses.remove(equivalenceClassIndex);
		updateEquivalenceClassIndices(equivalenceClassIndex, getEquivalenceClassCount() - 1);
		fireEquivalenceClassRemoved(equivalenceClassIndex);
		clearEquivClassCache();
	}

	/**
	 * Rejects indices outside 0 to size-1 for the editing methods, reporting the method name in
	 * the message.
	 */
	private void checkEquivClass(int index, String method)
	{
		if (index < 0 || index >= this.equivClasses.size())
		{
			throw new DatapoolException(Message.fmt("datapool.invalid_equivalence_class_index", new Integer(index), method));//$NON-NLS-1$
		}
	}

	/**
	 * Writes each class's position into it, for the inclusive range start to end.
	 */
	private void updateEquivalenceClassIndices(int start, int end)
	{
		int i;
		for (i = start; i <= end; i++)
		{
			((DatapoolEquivalenceClass)this.equivClasses.elementAt(i)).setEquivalenceClassIndex(i);
		}
	}

	/**
	 * Listeners are compared by identity, so the same object is registered at most once; the
	 * vector is created on first registration.
	 */
	public void addDatapoolListener(IDatapoolListener listener)
	{
		boolean isNewListener = true;
		if (this.listeners != null)
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				if (enumeration.nextElement() == listener)
				{
					isNewListener = false;
					break;
				}
			}
		}
		else 
		{
			this.listeners = new Vector<IDatapoolListener>(24);
		}

		if (isNewListener) this.listeners.addElement(listener);
	}

	/**
	 * Removes the first identical listener; nothing happens if it was never registered.
	 */
	public void removeDatapoolListener(IDatapoolListener listener)
	{
		if (this.listeners != null)
		{
			int i, len = this.listeners.size();
			for (i = 0; i < len; i++)
			{
				if (this.listeners.elementAt(i) == listener)
				{
					this.listeners.removeElementAt(i);
					break;
				}
			}
		}
	}

	public int getVariableCount()
	{
		return this.variables.size();
	}

	/**
	 * Creates an unattached variable named and identified from one counter value, for example "V2"
	 * and "V2.<datapool id>"; the caller must insert or append it.
	 */
	public IDatapoolVariable constructVariable()
	{
		IDatapoolVariable v = new DatapoolVariable();
		v.setName("V" + constructVariableNextIndex); //$NON-NLS-1$
		v.setId(getNextVariableId());
		return v;
	}

	private String getNextVariableId()
	{
		return "V" + (constructVariableNextIndex++) + "." + getId();//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Only the upper bound is checked here. After replacing the variable, the cell at that index
	 * in every record of every class is rebound to it, so cells never refer to the old variable.
	 */
	public void updateVariable(IDatapoolVariable variable, int variableIndex)
	{
		if (variableIndex >= getVariableCount()) throwInvalidVariableIndex(variableIndex, "updateVariable");//$NON-NLS-1$
		this.variables.setElementAt(variable, variableIndex);
		EnumerateAllRecords enumeration = new EnumerateAllRecords();
		while (enumeration.hasMoreElements())
		{
			IDatapoolRecord record = enumeration.nextElement();
			((IDatapoolCell)record.getCell(variableIndex)).setVariable(variable);
		}
		fireVariableChanged(variableIndex);
		clearVariableCache();
	}

	/**
	 * An index equal to the count appends, an index beyond it is rejected, and any other index
	 * inserts there and adds a new cell for the variable at the same position in every record.
	 */
	public void insertVariable(IDatapoolVariable variable, int beforeVariableIndex)
	{
		int variableCount = getVariableCount();
		if (beforeVariableIndex > variableCount)
		{
			throwInvalidVariableIndex(beforeVariableIndex, "insertVariable");//$NON-NLS-1$
		}
		else if (beforeVariableIndex == variableCount)
		{
			appendVariable(variable);
		}
		else 
		{
			this.variables.insertElementAt(variable, beforeVariableIndex);
			EnumerateAllRecords enumeration = new EnumerateAllRecords();
			while (enumeration.hasMoreElements()) 
			{
				DatapoolCell cell = new DatapoolCell(variable, null);
				DatapoolRecord record = (DatapoolRecord)enumeration.nextElement();
				record.insertCell(cell, beforeVariableIndex);
			}
			fireVariableAdded(beforeVariableIndex);
			clearVariableCache();
		}
	}

	/**
	 * Appends the variable and gives every existing record a matching new cell at the end, keeping
	 * cell count equal to variable count.
	 */
	public void appendVariable(IDatapoolVariable variable)
	{
		this.variables.addElement(variable);
		EnumerateAllRecords enumeration = new EnumerateAllRecords();
		while (enumeration.hasMoreElements())
		{
			DatapoolCell cell = new DatapoolCell(variable, null);
			DatapoolRecord record = (DatapoolRecord)enumeration.nextElement();
			record.appendCell(cell);
		}
		fireVariableAdded(getVariableCount() - 1);
		clearVariableCache();
	}

	/**
	 * Moves a column and applies the same move to every record through moveCell with the original
	 * indices, so cell k stays matched to variable k.
	 */
	public void moveVariable(int sourceVariableIndex, int targetVariableIndex)
	{
		// Moving a variable onto itself does nothing and fires no event.
		if (sourceVariableIndex == targetVariableIndex) return;

		int variableCount = getVariableCount();
		if (targetVariableIndex > variableCount) throwInvalidVariableIndex(targetVariableIndex, "moveVariable");  //$NON-NLS-1$
		if (sourceVariableIndex >= variableCount) throwInvalidVariableIndex(sourceVariableIndex, "moveVariable");  //$NON-NLS-1$

		IDatapoolVariable variable = this.variables.elementAt(sourceVariableIndex);
		variables.removeElementAt(sourceVariableIndex);

		// Example with [a,b,c,d]: moving 0 to 2 removes a, giving [b,c,d], then inserts at 2,
		// giving [b,c,a,d]; a target of 4 fails the insert test and appends, giving [b,c,d,a].
		int insertAt = targetVariableIndex;
		// variableCount is the size before the removal, so a target of variableCount or more
		// appends. As in moveEquivalenceClass there is no one-past adjustment; records apply
		// the same move through moveCell with the original indices.
		if (insertAt <= variableCount - 1) variables.insertElementAt(variable, insertAt);
		else variables.add(variable);
		EnumerateAllRecords enumeration = new EnumerateAllRecords();
		while (enumeration.hasMoreElements()) 
		{
			DatapoolRecord record = (DatapoolRecord)enumeration.nextElement();
			record.moveCell(sourceVariableIndex, targetVariableIndex);
		}
		fireVariableMoved(sourceVariableIndex, targetVariableIndex);
		clearVariableCache();
	}

	/**
	 * No range check here: Vector rejects a bad index before any record is touched. After that,
	 * each record drops its cell at the same index.
	 */
	public void removeVariable(int variableIndex)
	{
		this.variables.removeElementAt(variableIndex);
		EnumerateAllRecords enumeration = new EnumerateAllRecords();
		while (enumeration.hasMoreElements()) 
		{
			DatapoolRecord record = (DatapoolRecord)enumeration.nextElement();
			record.removeCell(variableIndex);
		}
		fireVariableRemoved(variableIndex);
		clearVariableCache();
	}

	private void throwInvalidVariableIndex(int index, String method)
	{
		throw new DatapoolException(Message.fmt("datapool.invalid_variable_index", new Integer(index), method));	 //$NON-NLS-1$
	}

	/**
	 * Range checked read of one column definition.
	 */
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable getVariable(int variableIndex)
	{
		checkVariable(variableIndex, "getVariable");//$NON-NLS-1$
		return (DatapoolVariable)this.variables.elementAt(variableIndex);
	}

	private void checkVariable(int columnIndex, String method)
	{
		if (columnIndex < 0 || columnIndex >= getVariableCount())
		{
			throw new DatapoolException(Message.fmt("datapool.invalid_column_index", new Integer(columnIndex), method));	 //$NON-NLS-1$
		}
	}


	/**
	 * Builds a name-to-index table on first use, sized at least 256, and returns -1 for unknown
	 * names; the table lasts until the next variable edit clears it.
	 */
	public int getVariableIndex(String variableName)
	{
		if (this.variableNameTable == null)
		{
			int i, colCount = getVariableCount();
			int defSize = (colCount >= 256) ? colCount : 256;
			this.variableNameTable = new HashtableEx(defSize);
			for (i = 0; i < colCount; i++)
			{
				this.variableNameTable.put(((DatapoolVariable)this.variables.elementAt(i)).getName(), new Integer(i));
			}
		}
		Integer index = (Integer)this.variableNameTable.get(variableName);
		return (index != null) ? index.intValue() : -1;
	}

	/**
	 * Same lazy scheme as the name lookup, keyed by variable id.
	 */
	public int getVariableIndexById(String variableId)
	{
		if (this.variableIdTable == null)
		{
			int i, colCount = getVariableCount();
			int defSize = (colCount >= 256) ? colCount : 256;
			this.variableIdTable = new HashtableEx(defSize);
			for (i = 0; i < colCount; i++)
			{
				this.variableIdTable.put(((DatapoolVariable)this.variables.elementAt(i)).getId(), new Integer(i));
			}
		}
		Integer index = (Integer)this.variableIdTable.get(variableId);
		return (index != null) ? index.intValue() : -1;
	}

	public int getEquivalenceClassCount()
	{
		return this.equivClasses.size();
	}

	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass getEquivalenceClass(int index)
	{
		checkEquivalenceClass(index, "getEquivalenceClass");//$NON-NLS-1$
		return (DatapoolEquivalenceClass)this.equivClasses.elementAt(index);
	}

	/**
	 * Rejects the same range as checkEquivClass but reports a different message key; the read path
	 * and removeEquivalenceClass use this one.
	 */
	private void checkEquivalenceClass(int index, String method)
	{
		if (index < 0 || index >= getEquivalenceClassCount())
		{
			throw new DatapoolException(Message.fmt("datapool.invalid_equiv_class_index", new Integer(index), method));	 //$NON-NLS-1$
		}
	}
	
	/**
	 * Example: a stored value of -1 with two classes becomes and stays 0; with no classes, -1 is
	 * returned.
	 */
	public int getDefaultEquivalenceClassIndex()
	{
		if (this.defaultEquivClass < 0 && getEquivalenceClassCount() > 0) this.defaultEquivClass = 0;
		return this.defaultEquivClass;
	}

	/**
	 * Lazily builds a name-to-index table sized at least 32; unknown names give -1.
	 */
	public int getEquivalenceClassIndex(String equivalenceClassName)
	{
		if (this.equivClassNameTable == null)
		{
			int i, ecCount = getEquivalenceClassCount();
			int defSize = (ecCount >= 32) ? ecCount : 32;
			this.equivClassNameTable = new HashtableEx(defSize);
			for (i = 0; i < ecCount; i++)
			{
				this.equivClassNameTable.put(((DatapoolEquivalenceClass)this.equivClasses.elementAt(i)).getName(), new Integer(i));
			}
		}
		Integer index = (Integer)this.equivClassNameTable.get(equivalenceClassName);
		return (index != null) ? index.intValue() : -1;
	}

	public int getEquivalenceClassIndexById(String equivalenceClassId)
	{
		if (this.equivClassIdTable == null)
		{
			int i, ecCount = getEquivalenceClassCount();
			int defSize = (ecCount >= 32) ? ecCount : 32;
			this.equivClassIdTable = new HashtableEx(defSize);
			for (i = 0; i < ecCount; i++)
			{
				this.equivClassIdTable.put(((DatapoolEquivalenceClass)this.equivClasses.elementAt(i)).getId(), new Integer(i));
			}
		}
		Integer index = (Integer)this.equivClassIdTable.get(equivalenceClassId);
		return (index != null) ? index.intValue() : -1;
	}

	/**
	 * Moves the cached index from the old name to the new one; if the table has not been built yet
	 * there is nothing to patch, because it will be built from current names.
	 */
	protected void updateEquivalenceClassName(IDatapoolEquivalenceClass equivalenceClass, String oldName)
	{
		if (this.equivClassNameTable != null)
		{
			Integer index = (Integer)this.equivClassNameTable.get(oldName);
			this.equivClassNameTable.remove(oldName);
			this.equivClassNameTable.put(equivalenceClass.getName(), index);
		}
	}

	/**
	 * Same patch as the name case, keyed by class id.
	 */
	protected void updateEquivalenceClassId(IDatapoolEquivalenceClass equivalenceClass, String oldId)
	{
		if (this.equivClassIdTable != null)
		{
			Integer index = (Integer)this.equivClassIdTable.get(oldId);
			this.equivClassIdTable.remove(oldId);
			this.equivClassIdTable.put(equivalenceClass.getId(), index);
		}
	}

	/**
	 * Keeps the variable name table valid across a rename without rebuilding it.
	 */
	protected void updateVariableName(IDatapoolVariable variable, String oldName)
	{
		if (this.variableNameTable != null)
		{
			Integer index = (Integer)this.variableNameTable.get(oldName);
			this.variableNameTable.remove(oldName);
			this.variableNameTable.put(variable.getName(), index);
		}
	}

	protected void updateVariableId(IDatapoolVariable variable, String oldId)
	{
		if (this.variableIdTable != null)
		{
			Integer index = (Integer)this.variableIdTable.get(oldId);
			this.variableIdTable.remove(oldId);
			this.variableIdTable.put(variable.getId(), index);
		}
	}

	/**
	 * Called after each class edit, since positions may have shifted and cached indices would be
	 * stale.
	 */
	private void clearEquivClassCache()
	{
		this.equivClassIdTable = this.equivClassNameTable = null;
	}

	private void clearVariableCache()
	{
		this.variableIdTable = this.variableNameTable = null;
	}

	/**
	 * Each fire method calls every registered listener in order; an exception from one listener is
	 * only logged, so the others are still notified and the edit that fired the event is not
	 * undone.
	 */
	protected void fireVariableAdded(int variableIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.variableAdded(this, variableIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "variableAdded");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireVariableRemoved(int variableIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.variableRemoved(this, variableIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "variableRemoved");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireVariableMoved(int beforeVariableIndex, int afterVariableIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.variableMoved(this, beforeVariableIndex, afterVariableIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "variableMoved");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireVariableChanged(int variableIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.variableChanged(this, variableIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "variableChanged");  //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Variant of the change event that also passes the previous name.
	 */
	protected void fireVariableChanged(int variableIndex, String oldName)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.variableChanged(this, variableIndex, oldName);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "variableChanged");  //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * The record and cell events are not raised anywhere in this file; they share the same
	 * per-listener error handling.
	 */
	protected void fireRecordAdded(int EquivClassIndex, int afterRecordIndex) 
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.recordAdded(this, EquivClassIndex, afterRecordIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "recordAdded");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireRecordRemoved(int EquivClassIndex, int recordIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.recordRemoved(this, EquivClassIndex, recordIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "recordRemoved");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireRecordMoved(int EquivClassIndex, int beforeRecordIndex, int afterRecordIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.recordMoved(this, EquivClassIndex, beforeRecordIndex, afterRecordIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "recordMoved");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireRecordChanged(int EquivClassIndex, int recordIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.recordChanged(this, EquivClassIndex, recordIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "recordChanged");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireCellChanged(int equivalenceClassIndex, int recordIndex, int variableIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.cellChanged(this, equivalenceClassIndex, recordIndex, variableIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "cellChanged");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireDatapoolReordered(int equivalenceClassIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.equivalenceClassReordered(this, equivalenceClassIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "equivalenceClassReordered");  //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireEquivalenceClassAdded(int afterEquivalenceClassIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.equivalenceClassAdded(this, afterEquivalenceClassIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "equivalenceClassAdded"); //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireEquivalenceClassRemoved(int equivalenceClassIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.equivalenceClassRemoved(this, equivalenceClassIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "equivalenceClassRemoved"); //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireEquivalenceClassMoved(int beforeEquivalenceClassIndex, int afterEquivalenceClassIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.equivalenceClassMoved(this, beforeEquivalenceClassIndex, afterEquivalenceClassIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "equivalenceClassMoved"); //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireEquivalenceClassChanged(int equivalenceClassIndex)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.equivalenceClassChanged(this, equivalenceClassIndex);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "equivalenceClassChanged"); //$NON-NLS-1$
				}
			}
		}
	}

	protected void fireEquivalenceClassChanged(int equivalenceClassIndex, String oldName)
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.equivalenceClassChanged(this, equivalenceClassIndex, oldName);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "equivalenceClassChanged"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Raised by store after a successful write to the load file.
	 */
	protected void fireSave()
	{
		if (this.listeners != null) 
		{
			Enumeration<IDatapoolListener> enumeration = this.listeners.elements();
			while (enumeration.hasMoreElements())
			{
				try 
				{
					IDatapoolListener listener = enumeration.nextElement();
					listener.save(this);
				}
				catch (Exception exc)
				{
					reportEventFailure(exc, "save"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Logs a listener failure with its event name instead of rethrowing it.
	 */
	private void reportEventFailure(Exception exc, String description)
	{
		debug.stackTrace("Event failure on \"" + description + "\"", exc, 1); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Walks every record of every class in order, reading one record ahead: currentRecord holds
	 * the record the next call will return, and null means the walk is over.
	 */
	private class EnumerateAllRecords implements Enumeration<IDatapoolRecord> 
	{
		int equivClassIndex = 0;
		IDatapoolEquivalenceClass equivClass;
		int nextRecordIndex;
		IDatapoolRecord currentRecord;

		/**
		 * Priming call: fetches the first record so hasMoreElements is correct before the first
		 * nextElement. With no classes, equivClass stays null and the walk is empty.
		 */
		public EnumerateAllRecords()
		{
			this.equivClass = (equivClasses.size() > 0)
													? equivClasses.elementAt(0) : null;
			this.nextRecordIndex = 0;
			this.currentRecord = null;
			nextElement();
		}
	
		public boolean hasMoreElements()
		{
			if (this.currentRecord != null) return true;
			return false;
		}

		/**
		 * Returns the record fetched earlier and fetches the following one. Example: class 0
		 * empty, class 1 with two records; priming skips class 0 and holds r0, the first call
		 * returns r0 and holds r1, the second returns r1 and finds nothing more.
		 */
		public IDatapoolRecord nextElement()
		{
			IDatapoolRecord result = this.currentRecord;

			// Reached only when there are no classes; the result is null and hasMoreElements stays
			// false.
			if (equivClass == null) return null;

			int recordCount = equivClass.getRecordCount();
			if (this.nextRecordIndex >= recordCount)
			{
				this.currentRecord = null;
				// advance to the first following equivalence class that has records
				int ec, ecCount;
				for (ec = this.equivClassIndex + 1, 
						 ecCount = equivClasses.size(); 
						 ec < ecCount; 
						 ec++) 
				{
					this.equivClassIndex = ec;
					this.equivClass = equivClasses.elementAt(ec);
					recordCount = this.equivClass.getRecordCount();
					if (recordCount > 0)
					{
						// Record 0 is taken right away, so the next fetch in this class starts at
						// 1.
						this.nextRecordIndex = 1;
						this.currentRecord = equivClass.getRecord(0);
						return result;
					}
				}
				return result;
			}
			// The walk reads the live class list, so records must not be added or removed while it
			// runs; the edits above only change cells.
			currentRecord = equivClass.getRecord(this.nextRecordIndex++);
			return result;
		}
	}
    /**
     * Exposes the class counter, which matches the counter argument of the protected constructor.
     */
    protected int getEquivClassNextIndex(){
    	return this.constructEquivClassNextIndex;
    }
    
    protected int getVariableNextIndex(){
    	return this.constructVariableNextIndex;
    }

	public void setOpenedByEditor(boolean isOpenedByEditor){
		this.isOpenedByEditor = isOpenedByEditor;
	}

	public boolean isOpenedByEditor(){
		return this.isOpenedByEditor;
	}


	/**
	 * Works on the datapool passed in, not on this one, and requires it to have a load file; it
	 * copies that file's current disk stamp.
	 */
	public void updateLastModified(Datapool dp){
		dp.lastModified = dp.getLoadFile().lastModified();
	}

}
