/*
 * Loads classpath resources that the PDF renderer needs: the bold Noto Sans font, values from
 * productConfig.properties, and image bytes from the images folder. Each call opens its resource
 * again, so nothing is cached between calls.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import com.hcl.onetest.ui.reports.exception.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFResources {
	static final Logger log = LoggerFactory.getLogger(PDFResources.class);

	public PDType0Font getFontPDF(PDDocument doc) throws ServiceException {
		InputStream fontStream = getClass().getClassLoader().getResourceAsStream("NotoSans-Bold.ttf");
		PDType0Font font = null;
		try {
			// The loaded font is embedded into and tied to the given document, so it has to be
			// loaded per document rather than shared.
			font = PDType0Font.load(doc,fontStream);
		} catch (IOException e) {
			log.error("IOException in getFontPDF method");
			throw new ServiceException(620, e.getMessage());
		}
		
		return font;
	}

	public String readPropertiesFile(String config) throws IOException {
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream("productConfig.properties");
		Properties properties = new Properties();
		properties.load(inputStream);
		// Returns null when the key is absent from the properties file.
		return properties.getProperty(config);
	}

	public byte[] readImagesFile(String imageName) throws IOException {
		// Names are relative to the images folder, for example "RFT_32.png" resolves to
		// images/RFT_32.png.
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream("images/"+imageName);
		byte[] singleTestImage = IOUtils.toByteArray(inputStream);
		return singleTestImage;
	}
}
