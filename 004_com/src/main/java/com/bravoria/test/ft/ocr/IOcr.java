/*
 * Minimal OCR lifecycle: initialize, read text from an image, find text, clean up.
 */
package com.bravoria.test.ft.ocr;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface IOcr {

	public void initOCR();
	public String getTextFromImage(BufferedImage image);
	public void cleanUpOCR();
	public Rectangle FindText(String string);
}
