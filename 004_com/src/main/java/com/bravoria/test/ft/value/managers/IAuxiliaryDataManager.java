package com.bravoria.test.ft.value.managers;

/**
 * Keeps the data that goes with a persisted object in files of its own (for example the image of
 * an image verification point beside the verification point file).
 */
public interface IAuxiliaryDataManager {
	/** The file that holds the auxiliary data with the given identifier (its suffix). */
	String getAuxiliaryDataFileName(String identifier);

	/** Records that auxiliary data with the identifier belongs to the object. */
	void registerAuxiliaryData(String identifier);
}
