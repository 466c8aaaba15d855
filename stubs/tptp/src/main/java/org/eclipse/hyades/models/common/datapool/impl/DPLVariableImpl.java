// Stand-in for the Eclipse TPTP (Hyades) datapool model class of the same name (TPTP is not served
// by any registry). Holds the attributes the project sets and reads; subclasses do the rest.
package org.eclipse.hyades.models.common.datapool.impl;

import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;

public abstract class DPLVariableImpl implements IDatapoolVariable {
	private String name;
	private String id;
	private String description;
	private boolean encrypted;
	private IDatapoolSuggestedType suggestedType;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public boolean isEncrypted() { return encrypted; }
	public void setEncrypted(boolean encrypted) { this.encrypted = encrypted; }
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType getSuggestedType() { return suggestedType; }
	public void setSuggestedType(IDatapoolSuggestedType suggestedType) { this.suggestedType = suggestedType; }
}
