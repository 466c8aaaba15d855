// Stands in for the VOP OCR engine (a Windows-only native library, see ocr.vop.Ocr.isEnabled):
// the engine is not available here, so no image gives OCR output.
package com.bravoria.test.ft;

public class vop {
	/** The engine's XML description of the text in an image file: null, no engine here. */
	public static String ProcessFile(String imageFileName) {
		return null;
	}

	/** The engine's XML of the places where text is found in its output: null, no engine here. */
	public static String Find(String xml, String text) {
		return null;
	}
}
