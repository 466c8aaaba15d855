/*
 * Static helpers shared by the PDF components. They draw text in the report font, build the page
 * bookmark outline, map platform and runtime names to icon files, join list values, format
 * durations and test types, and drop characters the font cannot render. The only shared state is
 * the font's Unicode cmap, which is parsed lazily and cached in a static field behind a
 * synchronized getter.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.hcl.onetest.ui.reports.utils.Messages;
import com.hcl.onetest.ui.reports.utils.UnifiedJsonDetails;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFUtil {

	static final Logger log = LoggerFactory.getLogger(PDFUtil.class);

	private static CmapLookup fontCmap;

	/**
	 * Throwing here prevents instantiation even through reflection.
	 */
	private PDFUtil() {
		throw new IllegalStateException("PDFUtil is an Utility class");
	}
	
	public static List<Integer> createDonutPercentage(UnifiedJsonDetails unifiedJsonDetails) {
		List<Integer> percentageValue = new ArrayList<>();

		Integer totalTests = unifiedJsonDetails.getTotalTests();
		Integer passedTests = unifiedJsonDetails.getPassedTests();
		Integer failedTests = unifiedJsonDetails.getFailedTests();

		// With zero tests the list stays empty, which avoids division by zero. Integer division
		// truncates, so 2 passed of 3 gives 66 and 1 failed gives 33, and the two values can add
		// up to less than 100.
		if (totalTests > 0) {
			int passedPercentage = (passedTests * 100) / totalTests;
			percentageValue.add(passedPercentage);

			int failedPercentage = (failedTests * 100) / totalTests;
			percentageValue.add(failedPercentage);
		}

		return percentageValue;
	}

	public static void drawPdfText(String text, Integer fontSize, PDDocument doc, Color color,
			PDPageContentStream content, float x, float y) throws ServiceException {
		try {
			content.beginText();
			PDFResources pdfResources = new PDFResources();
			// The font is loaded into the document again on every call.
			PDType0Font font = pdfResources.getFontPDF(doc);
			content.setFont(font, fontSize);
			// beginText resets the text matrix, so this offset acts as the absolute start point of
			// the baseline.
			content.newLineAtOffset(x, y);
			content.setNonStrokingColor(color);

			content.showText(text);
			content.endText();

		} catch (IOException e) {
			log.error("PdfUtil.drawPdfText:: Error in Pdf creation ");
			throw new ServiceException(620, e.getMessage());
		}
	}

	public static void createBookmark(PDDocument doc) {
		PDDocumentOutline outline = new PDDocumentOutline();
		doc.getDocumentCatalog().setDocumentOutline(outline);
		PDOutlineItem pagesOutline = new PDOutlineItem();
		pagesOutline.setTitle("All Pages");
		outline.addLast(pagesOutline);

		int pageNum = 0;
		// Adds one child per page, numbered from 1, each opening its page fitted to the window
		// width.
		for (PDPage page : doc.getPages()) {
			pageNum++;
			PDPageFitWidthDestination dest = new PDPageFitWidthDestination();
			dest.setPage(page);
			PDOutlineItem bookmark = new PDOutlineItem();
			bookmark.setDestination(dest);
			bookmark.setTitle("Page " + pageNum);
			pagesOutline.addLast(bookmark);
		}
		// Opening both nodes shows the page list expanded in the viewer's bookmark panel.
		pagesOutline.openNode();
		outline.openNode();

	}

	// Hostos
	public static String getHostOsImageName(String platform) {
		String imgName = null;
		// Matching is case-sensitive, and platforms that are neither Windows nor Linux yield null.
		if (platform.contains("Windows")) {
			imgName = "windows.png";
		} else if (platform.contains("Linux")) {
			imgName = "linux.png";
		}
		return imgName;

	}

	// apps and browser
	public static String getAppRuntimeImageName(String applicationRuntime) {
		String imgName = null;
		if (applicationRuntime.contains("Chrome")) {
			imgName = "chrome.png";
		} else if (applicationRuntime.contains("Firefox")) {
			imgName = "firefox.png";
		} else if (applicationRuntime.contains("Opera")) {
			imgName = "opera.png";
		} else if (applicationRuntime.contains("Safari")) {
			imgName = "safari.png";
		} else if (applicationRuntime.contains("Ie")) {
			imgName = "ie.png";
		} else {
			// Unknown runtimes yield a single space rather than null, unlike getHostOsImageName.
			imgName = " ";
		}

		return imgName;
	}

	// Platform, Browser details

	public static String getValueDetails(List<Integer> valueIndex, List<String> valueList) {
		StringBuilder value = new StringBuilder();
		// Indexes beyond the list are skipped, and each value keeps a trailing space, including
		// the last one.
		for (int counter : valueIndex) {
			if (valueList.size() > counter) {
				value.append(valueList.get(counter)).append(" ");
			}
		}
		return value.toString();

	}

	public static String getValueFormatedDetails(List<Integer> valueIndex, List<String> valueList) {
		StringBuilder value = new StringBuilder();
		for (int counter : valueIndex) {
			if (valueList.size() > counter) {
				value.append(valueList.get(counter)).append(",").append(" ");
			}
		}
		// Trimming removes the final space, and cutting at the untrimmed length minus 2 drops the
		// last comma. For example, "a, b, " (length 6) trims to "a, b," and substring(0, 4) gives
		// "a, b".
		return value.length() == 0 ? "" : value.toString().trim().substring(0, value.length() - 2);

	}

	// duration
	public static String getDurationString(long durationInMillis) {

		// Converting it into seconds
		long durationInSec = durationInMillis / 1000;

		// Converting the duration to hours, mins and second
		long hour = durationInSec / 3600;
		// For example, 3725000 ms is 3725 s, which gives 1 hour, 2 min and 5 s. With zero padding
		// this is rendered as "1 <hour> 02 <min> 05 <second>". Milliseconds below a second are
		// truncated.
		long mins = (durationInSec % 3600) / 60;
		long secs = durationInSec % 60;

		StringBuilder ret = new StringBuilder("");
		if (hour > 0) {
			ret.append(String.valueOf(hour)).append(" ").append(Messages.getString("duration.hour")).append(" ")
					.append((mins < 10) ? "0" : "");
		}
		if (mins > 0) {
			ret.append(String.valueOf(mins)).append(" ").append(Messages.getString("duration.min")).append(" ")
					.append((secs < 10) ? "0" : "").toString();
		}
		ret.append(String.valueOf(secs)).append(" ").append(Messages.getString("duration.second"));
		return ret.toString();
	}

	public static String getTestInfoString(String testTypeInfo) {
		// The lookahead splits before each upper-case letter without consuming it, so "SingleTest"
		// becomes "Single Test " followed by the localised word.
		String[] testTypeArray = testTypeInfo.split("(?=\\p{Upper})");
		StringBuilder testType = new StringBuilder();
		for (String part : testTypeArray) {
			testType.append(part).append(" ");
		}
		testType.append(Messages.getString("information"));
		return testType.toString();

	}

	/**
	 * Drops the characters the report font has no glyph for, since PDFBox refuses to write them.
	 * When the font cannot be read, the text is returned as it is.
	 */
	public static String removeUnSupportedCharacter(String text) {
		CmapLookup cmap = getFontCmap();
		if (text == null || cmap == null) {
			return text;
		}
		StringBuilder supported = new StringBuilder(text.length());
		// Glyph id 0 means the font has no glyph for that code point. Whitespace is kept
		// regardless, and working on code points keeps surrogate pairs whole.
		text.codePoints().filter(c -> Character.isWhitespace(c) || cmap.getGlyphId(c) != 0)
				.forEach(supported::appendCodePoint);
		return supported.toString();
	}

	/**
	 * Synchronized so that concurrent first calls parse the font only once. If the font is missing
	 * or unreadable, the field stays null and the parse is retried on the next call.
	 */
	private static synchronized CmapLookup getFontCmap() {
		if (fontCmap == null) {
			try (InputStream fontStream = PDFUtil.class.getClassLoader().getResourceAsStream("NotoSans-Bold.ttf")) {
				if (fontStream != null) {
					fontCmap = new TTFParser().parse(fontStream).getUnicodeCmapLookup();
				}
			} catch (IOException e) {
				log.error("PdfUtil.getFontCmap:: font could not be read");
			}
		}
		return fontCmap;
	}

	public static String getBoldString(String string) {
		return new StringBuilder("<b>").append(string).append("</b>").toString();
	}

	public static String getFormatedAutValues(List<String> autValue) {
		StringBuilder aut = new StringBuilder();
		// Puts a comma and a space between items but not after the last one; an empty list yields
		// an empty string.
		for (int i = 0; i < autValue.size(); i++) {
			aut.append(autValue.get(i));
			if (i + 1 < autValue.size()) {
				aut.append(",").append(" ");
			}
		}
		return aut.toString();
	}

}
