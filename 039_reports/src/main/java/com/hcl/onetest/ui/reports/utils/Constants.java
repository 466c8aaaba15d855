package com.hcl.onetest.ui.reports.utils;

import java.awt.Color;

/**
 * Colours of the PDF export.
 */
public class Constants {

	private Constants() {
	}

	/** Section headings, product name and counts. */
	public static final Color PDFEXP_PRIMARY_BLUE = new Color(0, 102, 179);
	public static final Color PDFEXP_PASS_GREEN = new Color(36, 161, 72);
	public static final Color PDFEXP_FAIL_RED = new Color(218, 30, 40);
	public static final Color PDFEXP_TEXT_BLACK = new Color(22, 22, 22);
	/** Background of a test heading row. */
	public static final Color PDFEXP_TEST_HEADING_GRAY_COL = new Color(224, 224, 224);
	/** Background of a step heading row. */
	public static final Color PDFEXP_STEP_HEADING_GRAY_COL = new Color(242, 242, 242);
	/** Background of a step heading row that carries a verdict message or a verification point. */
	public static final Color PDFEXP_STEP_HEADING_BLUE_COL = new Color(208, 226, 255);
}
