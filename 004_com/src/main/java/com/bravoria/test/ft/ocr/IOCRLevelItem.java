/*
 * Read-only view of one OCR result: its text, bounding rectangle and confidence.
 */
package com.bravoria.test.ft.ocr;

import java.awt.Rectangle;

public interface IOCRLevelItem {

	float getConfidence();

	Rectangle getRect();

	String getText();

}
