package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.Message;

import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.models.common.datapool.impl.DPLRecordImpl;

/**
* An object that represents a Datapool Record.
**/
public class DatapoolRecord extends DPLRecordImpl {

	/**
	 * The owning equivalence class, needed to resolve cell names through its datapool.
	 */
	private IDatapoolEquivalenceClass parent = null;
	private Vector cells = null;
	/**
	 * Stays -1 until setRecordIndex is called.
	 */
	private int recordIndex = -1;
		
	public DatapoolRecord() {
		cells = new Vector(64);
	}
	
	/**
	 * Takes the vector without copying it and stamps each cell with its position; every element
	 * must be a DatapoolCell. An empty vector gives the range 0..-1, so no cell is touched.
	 */
	protected DatapoolRecord(Vector cells) {
		this.cells = cells;
		updateCellIndices(0, cells.size() - 1);
	}
	
	
	protected Vector getDatapoolRecordCells() {
		return cells;
	}

	/**
	* This function appends a Cell to the cells in a Record.
	* @param IDatapoolCell The Datapool Cell object.
	**/
	public void appendCell(IDatapoolCell cell) {
		// Adding first makes getCellCount() - 1 equal the new cell's index.
		cells.addElement(cell);
		((DatapoolCell)cell).setCellRecord(this);
		((DatapoolCell)cell).setCellIndex(getCellCount() - 1);
	}

	/**
	* This function inserts a Cell into a Record at the specified
	cell index.
	* @param IDatapoolCell The Datapool Cell object.
	* @param int The cell index at which to insert the given cell.
	**/
	protected void insertCell(IDatapoolCell cell, int beforeCellIndex) {

		// Any index at or past the end appends; negative indices fail in checkCell.
		if (beforeCellIndex >= getCellCount()) {
			appendCell(cell);
		}
		else {
			checkCell(beforeCellIndex, "insertCell");
			cells.insertElementAt(cell, beforeCellIndex);
			((DatapoolCell)cell).setCellRecord(this);
			// Cells from the insert point onward moved up by one, so their stored indices are
			// rewritten.
			updateCellIndices(beforeCellIndex, getCellCount() - 1);	
		}

	}

	/**
	* This function removes a Cell from a Record at the specified
	cell index.
	* @param int The cell index at which to remove the given cell.
	**/
	protected void removeCell(int cellIndex) {

		checkCell(cellIndex, "removeCell");

		((DatapoolCell)cells.elementAt(cellIndex)).setCellRecord(null);
		cells.removeElementAt(cellIndex);
		// Cells after the removed one shifted down by one; when the last cell is removed the range
		// is empty.
		updateCellIndices(cellIndex, getCellCount() - 1);

	}


	/**
	* This function move a Cell from a Record at the specified
	cell index to the desired location.
	* @param int The cell index of the cell to be moved.
	* @param int The cell index to which the cell is moved.
	**/
	protected void moveCell(int sourceCellIndex, int targetCellIndex) {

		// Size is taken before removal, so a target at or beyond the old size appends the cell.
		int size = cells.size();
		
		checkCell(sourceCellIndex, "moveCell");

		Object cell = cells.elementAt(sourceCellIndex);		

		cells.removeElementAt(sourceCellIndex);
		// After removal the vector holds size - 1 cells, so a target equal to size - 1 also lands
		// at the end. Example with size 5: moving 1 to 3 removes index 1, then inserts at 3, and
		// indices 1..3 are refreshed.
		if (targetCellIndex < size)
			cells.insertElementAt(cell, targetCellIndex);
		else
			cells.addElement(cell);

		// every cell between the old and the new position has shifted
		updateCellIndices(Math.min(sourceCellIndex, targetCellIndex),
			Math.min(Math.max(sourceCellIndex, targetCellIndex), size - 1));	

	}


	/**
	* This function sets the value of a Cell at the specified
	cell index.
	* @param IDatapoolCell The Datapool Cell object.
	* @param int The cell index at which the cell value is to be set.
	**/
	public void setCell(IDatapoolCell cell, int cellIndex) {
		checkCell(cellIndex, "setCell");
		cells.setElementAt(cell, cellIndex);
		((DatapoolCell)cell).setCellRecord(this);
		((DatapoolCell)cell).setCellIndex(cellIndex);
	}
	

	/**
	* This function Returns the number of cells in the Record.
	 * @return int The number of cells in this Datapool Record.
	**/
	public int getCellCount() {
		return cells.size();
	}

	/**
	* This function Returns the Cell value for a specified
	cell index.
	* @param int The cell index at which the cell value is to be obtained.
	* @return IDatapoolCell The Datapool Cell object.
	**/
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell getCell(int cellIndex) {
		checkCell(cellIndex, "getCell");
		return (DatapoolCell)(cells.elementAt(cellIndex));
	}


	/**
	* This function Returns the Cell value for a specified
	cell name.
	* @param String The name of the cell whose value is to be obtained.
	* @return IDatapoolCell The Datapool Cell object.
	**/
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell getCell(String variableName) {
		// Resolving by name needs a parent equivalence class with a datapool, or
		// getCurrentDatapool throws. An unknown name gives an index that checkCell then rejects.
		int index = getCurrentDatapool().getVariableIndex(variableName);
		checkCell(index, "getCell");
		return (DatapoolCell)(cells.elementAt(index));
	}

	
	/**
	 * Valid indices run from 0 to size - 1; anything else throws DatapoolException naming the
	 * calling method.
	 */
	private void checkCell(int index, String method) {
		if (index < 0 || index >= cells.size()) {
			throw new DatapoolException(Message.fmt("datapool.invalid_cell_index",
				new Integer(index), method));
		}
	}
	

	/**
	* This function Returns the parent equivalence class.
	* @return IDatapoolEquivalenceClass The Parent Equivalence Class of this record.
	**/
	public IDatapoolEquivalenceClass getEquivalenceClass() {
		return parent;
	}
	
	public void setEquivalenceClass(IDatapoolEquivalenceClass ec) {
		parent = ec;
	}

	private void updateCellIndices(int start, int end) {
		for(int i = start; i <= end; i++) {
			((DatapoolCell)cells.elementAt(i)).setCellIndex(i);
		}
	}
	

	protected void setRecordIndex(int index) {
		recordIndex = index;
	}
	

	protected int getRecordIndex() {
		return recordIndex;
	}


	private IDatapool getCurrentDatapool() {
		if (parent != null) {
			IDatapool dp = parent.getDatapool();
			if (dp != null)
				return dp;
		}

		// Thrown both when no parent is set and when the parent has no datapool.
		throw new DatapoolException(
			Message.fmt("datapool.record_not_in_datapool"));
	}

}
