package com.hcl.onetest.ui.reports.export.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.ui.reports.exception.ServiceException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFExportStrategyTest {

	private static final String STEP = "{\"description\":\"%s\",\"status\":\"%s\",\"startTimestamp\":1700000001000,"
			+ "\"endTimestamp\":1700000002000,\"executionTime\":1000%s}";

	private static String iteration(String description, String status, String dataset, String... steps) {
		return "{\"eventUid\":\"" + description + "\",\"description\":\"" + description + "\",\"status\":\"" + status
				+ "\",\"executionTime\":2000," + dataset
				+ "\"summary\":{\"totalSteps\":2,\"passedSteps\":1,\"failedSteps\":1},\"event\":["
				+ String.join(",", steps) + "]}";
	}

	private static String test(String name, String status, int failedSteps, String... iterations) {
		return "{\"children\":[{\"type\":\"singleTest\",\"testName\":\"" + name + "\",\"status\":\"" + status
				+ "\",\"executionTime\":4000,\"summary\":{\"totalSteps\":4,\"passedSteps\":" + (4 - failedSteps)
				+ ",\"failedSteps\":" + failedSteps + "},"
				+ "\"environmentIndex\":{\"aut\":[0],\"platform\":[0],\"configuration\":[0]},\"iteration\":["
				+ String.join(",", iterations) + "]}]}";
	}

	/** Two tests, three iterations (one with a dataset), passed and failed steps, one snapshot. */
	private static String report() {
		String snapshot = ",\"snapshot\":\"shot.png\",\"additionalDetails\":{\"properties\":"
				+ "[{\"key\":\"Object\",\"value\":\"okButton\",\"showInUI\":true}],\"thinktime\":{\"description\":\"2 s\"}}";
		String verdict = ",\"additionalDetails\":{\"alertDescriptor\":{\"verdictMessage\":\"expected <5> but was <6>\"}}";
		String dataset = "\"dataset\":[{\"dataSetName\":\"users\",\"columnNames\":[\"user\"],\"data\":[{\"user\":\"ann\"}]}],";
		String login = test("Login", "pass", 0,
				iteration("Iteration 1", "pass", "",
						String.format(STEP, "Click <subst name=\\\"v\\\">OK</subst> button", "pass", snapshot),
						String.format(STEP, "Type user name", "pass", "")),
				iteration("Iteration 2", "pass", "", String.format(STEP, "Open cart", "pass", "")));
		String checkout = test("Checkout", "fail", 1, iteration("Iteration 1", "fail", dataset,
				String.format(STEP, "Enter amount", "pass", ""), String.format(STEP, "Verify total", "fail", verdict)));
		return "{\"summary\":{\"name\":\"ShopSuite\",\"testType\":\"singleTest\",\"testLocation\":\"/shop/ShopSuite\","
				+ "\"rollUpVerdict\":\"fail\",\"startTime\":1700000000000,\"endTime\":1700000065000,"
				+ "\"executionTime\":\"65000\",\"reportGeneratedTime\":1700000070000,\"autoHealed\":false,"
				+ "\"environment\":{\"aut\":[{\"name\":\"Shop App\"}],\"platform\":[{\"name\":\"Windows 10\","
				+ "\"hostIp\":\"127.0.0.1\"}],\"configuration\":[{\"name\":\"Chrome\",\"version\":\"120\","
				+ "\"architecture\":\"x64\"}]},\"counters\":[{\"type\":\"tests\",\"value\":[{\"key\":\"pass\","
				+ "\"value\":1},{\"key\":\"fail\",\"value\":1}]},{\"type\":\"browsers\",\"value\":[{\"key\":\"Chrome\","
				+ "\"value\":2}]}]},\"test\":[" + login + "," + checkout + "]}";
	}

	@Test
	void exportWritesSummaryDetailsAndSteps(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("logevents_unifiedreport.json"), report().getBytes(StandardCharsets.UTF_8));
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("shot.png").toFile());

		File pdf = new PDFExportStrategy().export(dir);

		try (PDDocument doc = PDDocument.load(pdf)) {
			String firstPage = text(doc, 1, 1);
			assertTrue(firstPage.contains("[SingleTest] ShopSuite Failed"), firstPage);
			for (String part : new String[] { "Summary", "Application under test Shop App", "Duration 1 min 05 sec",
					"Tests", "Total", "Resource", "Windows 10 (127.0.0.1)", "Chrome 120 x64, Test asset run: 2",
					"Details", "Location /shop/ShopSuite", "Passed 50%", "Failed 50%" }) {
				assertTrue(firstPage.contains(part), part + " missing in:\n" + firstPage);
			}
			String all = text(doc, 1, doc.getNumberOfPages());
			for (String part : new String[] { "[SingleTest] Login", "[SingleTest] Checkout", "1 steps failed",
					"Step 1: Click OK button", "Step 2: Type user name", "Step 1: Open cart", "Step 2: Verify total",
					"Think Time 2 s", "Object okButton", "Verdict Message expected \u20395\u203a but was \u20396\u203a",
					"Iteration summary", "Dataset: users", "ann" }) {
				assertTrue(all.contains(part), part + " missing in:\n" + all);
			}
			// The second test goes on after the last step of the first, not back on the first page.
			assertTrue(all.indexOf("[SingleTest] Checkout") > all.indexOf("Step 1: Open cart"), all);
			// The product and test-type icons, and the step snapshot.
			int images = 0;
			for (PDPage page : doc.getPages()) {
				for (COSName name : page.getResources().getXObjectNames()) {
					images++;
				}
			}
			assertEquals(3, images);
		} finally {
			Files.deleteIfExists(pdf.toPath());
		}
	}

	@Test
	void exportWithoutReportJsonFails(@TempDir Path dir) {
		ServiceException e = assertThrows(ServiceException.class, () -> new PDFExportStrategy().export(dir));
		assertEquals(620, e.getCode());
	}

	@Test
	void environmentValuesOutsideTheDefaultFontAreWritten(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("logevents_unifiedreport.json"),
				report().replace("Windows 10", "Windows \u010Ce").getBytes(StandardCharsets.UTF_8));
		Files.delete(new PDFExportStrategy().export(dir).toPath());
	}

	@Test
	void noEnvironmentIndexesGiveEmptyDetails() {
		assertEquals("", PDFUtil.getValueFormatedDetails(List.of(), List.of("Shop App")));
	}

	private static String text(PDDocument doc, int from, int to) throws Exception {
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setStartPage(from);
		stripper.setEndPage(to);
		return stripper.getText(doc).replaceAll("\\s+", " ");
	}
}
