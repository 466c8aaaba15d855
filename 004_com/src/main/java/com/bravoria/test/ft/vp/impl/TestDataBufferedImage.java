/*
 * Holds an image verification point: the file name, VP type, description and region (X, Y, WIDTH,
 * HEIGHT) live as properties, while the full path, OCR text and decoded image are held in fields.
 * The full path comes either from resolving the image file property against a VP directory or from
 * setImageFile, which keeps the given path and stores only its bare file name as the property.
 * getImage decodes the file at the full path on first use and caches the result. Region values are
 * stored as decimal strings and parsed back to ints.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** image filename/data
 */
public class TestDataBufferedImage extends TestData implements ITestDataImage
{
	/** debug
	 */
	private static FtDebug debug = new FtDebug("vp");


	/** property keys */
	private static final String DESCRIPTION         = "description";
	/**
	 * Property keys for the image VP type, the image file name and the region bounds.
	 */
	private static final String IMAGEVPTYPE         = "imagevptype";
	private static final String IMAGEFILE           = "imagefile";
	private static final String X                   = "X";
	private static final String Y                   = "Y";
	private static final String WIDTH               = "WIDTH";
	private static final String HEIGHT              = "HEIGHT";

	/**
	 * Accepted VP type names, compared case-insensitively in isImageVpTypeValid.
	 */
	private static final String[] IMAGE_VP_TYPES    = {"full", "region", "ocr"};
 
	/** image filename
	 */
	String             fullImagePath     = null;

	/** sub-image OCR text
	 */
	TestDataText       ocrText           = null;

	/** actual image
	 */
	BufferedImage      image             = null;


	/** empty constructor
	 */
	public TestDataBufferedImage()
	{
	}

	public TestDataBufferedImage(MaskedPropertySet properties)
	{
		super(properties);
	}

	public TestDataBufferedImage(MaskedPropertySet properties, String vpDir)
	{
		// The properties must be in place first, because setFullImageName reads the image file
		// property from them.
		this(properties);
		setFullImageName(vpDir);
		getImageVpType();
	}

	public void setImage(BufferedImage im)
	{
		image = im;
	}

	public TestDataText getOCRText()
	{
		return ocrText;
	}

	public void setOCRText(TestDataText td)
	{
		ocrText = td;
	}

	public void setOCRText(String str)
	{
		ocrText = new TestDataText(str);
	}

	public void setFullImageName(String vpDir)
	{
		if (vpDir == null)
			return;

		// A non-String value here throws ClassCastException.
		String imageFile = (String) getProperty(IMAGEFILE);

		// With no file name, fullImagePath keeps its previous value.
		if (imageFile == null || imageFile.equals(""))
			return;

		// first try resolving the image file against vpDir
		try
		{
			// Resolves the name inside vpDir: "vps" and "a.png" give the absolute form of
			// vps/a.png, relative to the working directory when vpDir is relative.
			File file = new File(vpDir, imageFile);
			if (file != null)
			{
				fullImagePath = file.getAbsolutePath();
				return;
			}
		}
		catch (Exception e)
		{
		}

		// if the above failed, then join vpDir and the image file name
		fullImagePath = vpDir;
		// The separator is added only when vpDir lacks a trailing one, so it is never doubled.
		if (!vpDir.endsWith(File.separator))
			fullImagePath += File.separator;
		fullImagePath += imageFile;
	}

	public TestDataBufferedImage(String fname)
	{
		setImageFile(fname);
	}

	public TestDataBufferedImage(BufferedImage image, String fname)
	{
		File   iFile = new File(fname);
		try
		{
			// The image is written to fname as PNG; a failed write is only logged, and fname is
			// still recorded, so getImage later reads back whatever is at that path.
			ImageIO.write(image, "png", iFile);
		}
		catch (IOException e)
		{
			debug.debug("Exception while writing image file "+e);
		}

		setImageFile(fname);
	}

	public void setImageFile(String fname)
	{
		debug.debug("constructing imagefilename from =>"+fname);

		String strImgFile      = fname;
		fullImagePath          = fname;
		// Only a separator after position 0 strips the directory: "/tmp/x/img.png" gives
		// "img.png", while "/img.png" and "img.png" stay whole.
		int    index           = strImgFile.lastIndexOf(File.separator);
		if (index > 0)
			strImgFile                        = strImgFile.substring(index+1);

		setProperty(IMAGEFILE, strImgFile, true);
	}

	public String getFullImageFileName()
	{
		// The full path takes priority; otherwise the bare file name property or null is returned.
		if (fullImagePath != null)
            return fullImagePath;

		String strImgFile      = (String) getPropertyOrNull(IMAGEFILE);

		return strImgFile;
	}

	public BufferedImage getImage()
	{
		// Decoding happens once and is then cached; if reading fails, image stays null and the
		// next call tries again.
		if (image == null)
		{
			File f = new File(fullImagePath);

			try
			{
				 image = ImageIO.read(f);
			}
			catch (IOException e)
			{
				if (FtDebug.DEBUG)
					debug.debug("Image does not exist at  : "+IMAGEFILE);
			}
		}
		return image;
	}

	public String getImageVpType()
	{
	    String imageVpType = null;
	    Object obj = getPropertyOrNull(IMAGEVPTYPE);
	    // A value that is not a String yields null, as if the property were absent.
	    if ((obj != null) && (obj instanceof String))
	    {
	    	imageVpType = (String) obj;
	    }
        return imageVpType;
	}

	public String getImageVpDescription()
	{
	    String description = null;
	    Object obj = getPropertyOrNull(DESCRIPTION);
	    if ((obj != null) && (obj instanceof String))
	    {
	    	description = (String) obj;
	    }
        return description;
	}

	public void setImageVpType(String imageVpType)
	{
		// A null type is ignored, so the previous value is kept.
		if (imageVpType != null)
		{
			setProperty(IMAGEVPTYPE, imageVpType, true);
		}
	}

	public int getOrdinateX()
	{
	    // A missing or non-String value gives 0; a non-numeric string throws NumberFormatException
	    // from Integer.parseInt. The same holds for Y, WIDTH and HEIGHT.
	    int ordinateX = 0;
	    Object obj = getPropertyOrNull(X);
	    if ((obj != null) && (obj instanceof String))
	    {
	    	ordinateX = Integer.parseInt((String) obj);
	    }
        return ordinateX;
	}

	public void setOrdinateX(int ordinateX)
	{
		// The value is stored as a decimal string, e.g. 25 as "25", so that getOrdinateX can parse
		// it back.
		setProperty(X, String.valueOf(ordinateX));
	}

	public int getOrdinateY()
	{
	    int ordinateY = 0;
	    Object obj = getPropertyOrNull(Y);
	    if ((obj != null) && (obj instanceof String))
	    {
	    	ordinateY = Integer.parseInt((String) obj);
	    }
        return ordinateY;
	}

	public void setOrdinateY(int ordinateY)
	{
		setProperty(Y, String.valueOf(ordinateY));
	}

	public int getWidth()
	{
	    int width = 0;
	    Object obj = getPropertyOrNull(WIDTH);
	    if ((obj != null) && (obj instanceof String))
	    {
	    	width = Integer.parseInt((String) obj);
	    }
        return width;
	}

	public void setWidth(int width)
	{
		setProperty(WIDTH, String.valueOf(width));
	}

	public int getHeight()
	{
	    int height = 0;
	    Object obj = getPropertyOrNull(HEIGHT);
	    if ((obj != null) && (obj instanceof String))
	    {
	    	height = Integer.parseInt((String) obj);
	    }
        return height;
	}

	public void setHeight(int height)
	{
		setProperty(HEIGHT, String.valueOf(height));
	}

	private  boolean isImageVpTypeValid(String imageVpType) {
		boolean retVal = false;
		// A null type is never valid; otherwise any case of "full", "region" or "ocr" matches,
		// e.g. "Region" returns true.
		if(imageVpType != null ){
			for(int i=0; i<IMAGE_VP_TYPES.length; i++) {
				if(imageVpType.equalsIgnoreCase(IMAGE_VP_TYPES[i])) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}

}
