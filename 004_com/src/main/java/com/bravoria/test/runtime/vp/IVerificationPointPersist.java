package com.bravoria.test.runtime.vp;

/**
 * A verification point whose data (EXPECTED, ACTUAL or BASELINE) is kept in files: each has a file
 * name, is loaded from it and stored into it.
 */
public interface IVerificationPointPersist {
	/** The file of the data, by its constant (EXPECTED, ACTUAL, BASELINE). */
	String getVPFileName(int vpDataConstant);

	/** The data, loaded from its file when not in memory yet. */
	Object load(int vpDataConstant);

	/** Stores the data into its file. */
	void store(int vpDataConstant, Object data);
}
