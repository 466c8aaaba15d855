package com.bravoria.test.ft.ocr.vop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The text read from the OCR engine's XML. */
class ParseXMLRetrieveTxtTest {

	@Test
	void elementWithoutTheAttributeIsSkipped() throws Exception {
		String xml = "<page><ocr text=\"Save\"/><ocr/><ocr text=\"Open\"/></page>";
		assertEquals("Save\nOpen\n", new ParseXMLRetrieveTxt().beginParse(xml, "ocr", "text").getText());
	}
}
