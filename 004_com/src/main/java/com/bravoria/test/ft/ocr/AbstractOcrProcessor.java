package com.bravoria.test.ft.ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Implements the ocr processor extension for VP Recorder
 */
public abstract class AbstractOcrProcessor {

	/**
	 * Get Rectangle array for the string which we want to find
	 * @param image image to be search the string in
	 * @param stringToSearch the search string
	 * @return Rectangle[] 
	 */
	public abstract Rectangle[] getRectForText(BufferedImage image, String stringToSearch);
	/**
	 * Get the text which resides in the given rectangle area
	 * @param rectString String consisting of 4 numbers 
	 * @param image Image to be searched in
	 * @return text which resides in the given rectangle area
	 */
	public abstract String getTextForRect(BufferedImage image, String rectString);
	/**
	 * Returns whether the implementation is available.
	 */
	public abstract boolean isAvailable();
	/**
	 * Message shown when the OCR processor is not available
	 */
	public String getInstallMessage(){
		// A fresh String instance is returned on every call, so callers comparing with == never
		// match another instance. Subclasses may override this to give install instructions.
		return new String("Could not find the requested OCR processor");
	}
}
