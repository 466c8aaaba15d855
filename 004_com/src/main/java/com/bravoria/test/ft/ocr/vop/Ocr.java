package com.bravoria.test.ft.ocr.vop;

import com.bravoria.test.ft.ocr.IOCRProvider;
import com.bravoria.test.ft.ocr.IOcr;
import com.bravoria.test.ft.ocr.OcrExtensionUtil;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.vop;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.xml.sax.SAXException;

/**
 * The IOCR implementer for VOP
 **/

public class Ocr implements IOcr
{
	private static FtDebug	debug			= new FtDebug("Ocr");

	public String 			xml;
	public TestDataText 	txt 			= new TestDataText();
	private String 			path;
	private BufferedImage 	image;

	public Ocr()
	{

	}
	
	@Override
	public void initOCR() {
		// The result is discarded, so this only runs the platform and provider checks and their
		// debug output.
		isEnabled();
	}

	/**
	 * Returns true only on Windows under an IDE type containing "wswplugin", and only when the
	 * first registered OCR provider initialises.
	 */
	public static boolean isEnabled()
	{
		boolean isEnabled = false;
		// Vop can be only be installed and used on Windows
		if (OperatingSystem.isWindows() && System.getProperty("ft.idetype").contains("wswplugin"))
		{

			try {
				if( OcrExtensionUtil.getOCRExtensionsList() != null &&
						OcrExtensionUtil.getOCRExtensionsList().size() > 0 ) {
					// Only the first provider in the list is tried; the others are never
					// initialised here.
					IOCRProvider ocrImpl =(IOCRProvider) OcrExtensionUtil.getOCRExtensionsList().get(0);
					if( ocrImpl.init()) {
				
						if (FtDebug.DEBUG)
						{
							debug.debug("OCR enabled");
						}
						isEnabled = true;
						
					}
				}
			} catch (CoreException e) {
				if (FtDebug.DEBUG)
				{
					debug.debug("Throwable when trying to see if OCR Impementers available, not enabling OCR radio option");
				}
			}

		}
		else
		{
			if (FtDebug.DEBUG)
			{
				debug.debug("OCR NOT enabled");
			}
		}
		return isEnabled;
	}
	
	/**
	 * The instances of the ocr class will be passed the screenshot of the image
	 * @param i The screen shot of type BufferedImage instance
	 */
	public void retrieveImage(BufferedImage i){
		image = i;
		if( image != null){
			if (FtDebug.DEBUG)
			{
				debug.debug("Image loaded successfully for OCR");
			}
		}
		else{
			if (FtDebug.DEBUG)
			{
				debug.debug("Image not loaded successfully for OCR");
			}
		}
	}
	
	/**
	 * Finds the location on the PATH of the resources required for OCR
	 * @return The location of the resources
	 */
	public static String findResourcesLocation() {
		// Each PATH entry is probed in order and the first one holding vopfonts.rsc wins, so an
		// earlier directory shadows a later one.
		String[] paths = JavaSystemUtilities.getenv("PATH").split(File.pathSeparator);
		for (int i = 0; i < paths.length; i++) {
			String str = paths[i];

			if (checkResourcesLocation(new File(str + File.separatorChar + "vopfonts.rsc").getAbsolutePath())) {
				return paths[i];
			}
		}
		if (FtDebug.DEBUG)
		{
			debug.debug("OCR Resource files not found");
		}
		// Null means no PATH entry holds the font resource.
		return null;
	}

	/**
	 * Checks if the resources are present at the given location
	 * @param path The location of the Path
	 * @return If the resources are found or not
	 */
	public static boolean checkResourcesLocation(String path) {
		File f = new File(path);
		if (f.exists()) {
			if (FtDebug.DEBUG)
			{
				debug.debug("OCR Resource file found");
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * writes the image to a temporary file and passes it to VOP to generate the xml for the image
	 */
	public void generateXMLs() throws IOException
	{

		// Requires path and image to be set first; path is never assigned in this class, so the
		// file lands at a relative "temp" in the working directory.
		File f = new File((new File(path, "temp")).getAbsolutePath());

		ImageIO.write(image, "png", f);

		// The engine reads the image back from disk, so the PNG must be fully written before this
		// call.
		xml = vop.ProcessFile(new File(path, "temp").getAbsolutePath());

		// The temp file is deleted even when ProcessFile returned null, but not when it throws.
		f.delete();		

		if( xml != null){
			if (FtDebug.DEBUG)
			{
				debug.debug("xml generated for OCR");
			}
		}
		else{
			if (FtDebug.DEBUG)
			{
				debug.debug("xml not generated");
			}
		}
	}

	@Override
	public void cleanUpOCR() {
		
	}

	@Override
	public String getTextFromImage( BufferedImage b) {
		// Each call replaces the stored image, so an instance must not be shared between threads.
		retrieveImage(b);
		xml = null;
		txt = new TestDataText();
		try {
			generateXMLs();
		} catch (IOException e) {
			debug.stackTrace("Error in getting text from image", e, 2);
		}
		// Runs even when XML generation failed; a null xml is not parsed and the empty txt value
		// set above is returned.
		ParseXMLRetrieveTxt doIt = new ParseXMLRetrieveTxt();
		try {
			// Every "text" attribute of every "ocr" element is joined into one string, one per
			// line.
			if (xml != null)
				txt = doIt.beginParse(xml,"ocr", "text");
		} catch (IOException e) {
			debug.stackTrace("Error in parsing", e, 2);
		} catch (SAXException e) {
			debug.stackTrace("Error in parsing", e, 2);
		} catch (ParserConfigurationException e) {
			debug.stackTrace("Error in parsing", e, 2);
		}

		return txt.getText();
	}

	@Override
	public Rectangle FindText(String txt) {
		return null;
	}
}
