package com.hcl.onetest.ui.reports.export.pdf;

import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.hcl.onetest.ui.reports.utils.Constants;
import com.hcl.onetest.ui.reports.utils.Messages;
import com.hcl.onetest.ui.reports.utils.UnifiedJsonDetails;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the doughnut chart of passed and failed tests in the free space left of the summary table,
 * with the test count in its hole and the percentages below it.
 */
public class DoughnutChartComponent {

	final Logger log = LoggerFactory.getLogger(DoughnutChartComponent.class);

	private static final float CENTER_X = 105;
	private static final float CENTER_Y = 690;
	private static final float OUTER_RADIUS = 50;
	private static final float INNER_RADIUS = 32;

	/**
	 * The green part starts at the top and runs clockwise, the red part follows it. With no tests
	 * the ring is drawn gray.
	 */
	public void doughnutChartTable(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page)
			throws ServiceException {
		List<Integer> percentages = PDFUtil.createDonutPercentage(unifiedJsonDetails);
		try (PDPageContentStream content = new PDPageContentStream(doc, page, AppendMode.APPEND, true, true)) {
			drawRing(content, 0, 360, Color.LIGHT_GRAY);
			if (!percentages.isEmpty()) {
				float passedDegrees = percentages.get(0) * 3.6f;
				float failedDegrees = percentages.get(1) * 3.6f;
				drawRing(content, 0, passedDegrees, Constants.PDFEXP_PASS_GREEN);
				drawRing(content, passedDegrees, passedDegrees + failedDegrees, Constants.PDFEXP_FAIL_RED);
			}

			String total = String.valueOf(unifiedJsonDetails.getTotalTests());
			PDFUtil.drawPdfText(total, 16, doc, Constants.PDFEXP_PRIMARY_BLUE, content,
					CENTER_X - 4.5f * total.length(), CENTER_Y - 2);
			String tests = Messages.getString("tests");
			PDFUtil.drawPdfText(tests, 7, doc, Constants.PDFEXP_TEXT_BLACK, content, CENTER_X - 1.8f * tests.length(),
					CENTER_Y - 12);

			if (!percentages.isEmpty()) {
				PDFUtil.drawPdfText(Messages.getString("passed") + " " + percentages.get(0) + "%", 8, doc,
						Constants.PDFEXP_PASS_GREEN, content, CENTER_X - OUTER_RADIUS, CENTER_Y - OUTER_RADIUS - 14);
				PDFUtil.drawPdfText(Messages.getString("failed") + " " + percentages.get(1) + "%", 8, doc,
						Constants.PDFEXP_FAIL_RED, content, CENTER_X + 6, CENTER_Y - OUTER_RADIUS - 14);
			}
		} catch (IOException e) {
			log.error("IOException while drawing doughnut chart");
			throw new ServiceException(620, e.getMessage());
		}
	}

	/**
	 * Fills the part of the ring between two angles, in degrees clockwise from the top.
	 */
	private void drawRing(PDPageContentStream content, float fromDegrees, float toDegrees, Color color)
			throws IOException {
		if (toDegrees - fromDegrees <= 0) {
			return;
		}
		content.setNonStrokingColor(color);
		float[] start = point(OUTER_RADIUS, fromDegrees);
		content.moveTo(start[0], start[1]);
		arc(content, OUTER_RADIUS, fromDegrees, toDegrees);
		float[] innerEnd = point(INNER_RADIUS, toDegrees);
		content.lineTo(innerEnd[0], innerEnd[1]);
		arc(content, INNER_RADIUS, toDegrees, fromDegrees);
		content.closePath();
		content.fill();
	}

	/**
	 * Appends an arc from the current point as Bezier curves of at most 90 degrees each.
	 */
	private void arc(PDPageContentStream content, float radius, float fromDegrees, float toDegrees)
			throws IOException {
		int segments = (int) Math.ceil(Math.abs(toDegrees - fromDegrees) / 90f);
		float step = (toDegrees - fromDegrees) / segments;
		// Distance of the control points from the ends, along the tangents.
		double handle = 4.0 / 3.0 * Math.tan(Math.toRadians(step) / 4) * radius;
		for (int i = 0; i < segments; i++) {
			float a0 = fromDegrees + i * step;
			float a1 = a0 + step;
			float[] p0 = point(radius, a0);
			float[] p1 = point(radius, a1);
			// Clockwise angles from the top: the tangent at angle a is (cos a, -sin a).
			double r0 = Math.toRadians(a0);
			double r1 = Math.toRadians(a1);
			content.curveTo((float) (p0[0] + handle * Math.cos(r0)), (float) (p0[1] - handle * Math.sin(r0)),
					(float) (p1[0] - handle * Math.cos(r1)), (float) (p1[1] + handle * Math.sin(r1)), p1[0], p1[1]);
		}
	}

	private float[] point(float radius, float degrees) {
		double radians = Math.toRadians(degrees);
		return new float[] { (float) (CENTER_X + radius * Math.sin(radians)),
				(float) (CENTER_Y + radius * Math.cos(radians)) };
	}
}
