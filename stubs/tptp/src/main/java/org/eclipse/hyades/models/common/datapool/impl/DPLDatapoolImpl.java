// Stand-in for the Eclipse TPTP (Hyades) datapool model class of the same name (TPTP is not served
// by any registry). Holds the attributes the project sets and reads; subclasses do the rest.
package org.eclipse.hyades.models.common.datapool.impl;

import org.eclipse.hyades.edit.datapool.IDatapool;

public abstract class DPLDatapoolImpl implements IDatapool {
	private String name;
	private String id;
	private String description;
	private String challenge;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	/** The key-check text of an encrypted datapool, null when nothing is encrypted. */
	public String getChallenge() { return challenge; }
	public void setChallenge(String challenge) { this.challenge = challenge; }
}
