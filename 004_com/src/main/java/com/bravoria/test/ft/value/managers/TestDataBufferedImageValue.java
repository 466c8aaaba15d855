/*
 * Manages image verification-point data, saving and loading the masked property set and optional
 * OCR text of a TestDataBufferedImage. compare takes one of three paths. OCR images are compared
 * by recognizing text in the right image and comparing it with the left's stored text. Image data
 * is compared file against file, after the baseline may be fetched through the registered download
 * service. Other data types go to the nested comparer on the property sets. replace copies one
 * image file over the other and rebuilds the object from the nested replacement of the two
 * property sets.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.ocr.OcrExtensionUtil;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TestDataBufferedImageValue 
extends AbstractTestDataValue
{
	private static FtDebug debug = new FtDebug("value");
	/** The classname supported by this manager. */
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataBufferedImage";

	/** The canonical name of this value class manager. */
	private static final String CANONICALNAME = ".TestDataBufferedImage";

	/** The MaskedPropertySet sub-area name. */
	private static final String DATA = "Data";
	
	/** The OCR sub-area name. */
	private static final String OCR = "ocr";
	
	public static Panel panel = new Panel();

	/*
	 * @see ICompareValueClass#compare(Object, Object, ICompareValueClass)
	 */
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		boolean ret = false;

		String lname = null;
		String rname = null;
		TestDataBufferedImage leftImage = null;
		TestDataBufferedImage rightImage = null;

		// If either side is null, the result is 100 when both are null and 0 otherwise.
		if (left == null || right == null)
		{
			return left == right ? 100
					: 0;
		}

		if (right instanceof TestData)
		{

			// Any other pairing of TestData types, or a right value that is not TestData, scores
			// 0.
			if (left instanceof TestDataBufferedImage
					&& right instanceof TestDataBufferedImage) 
			{
				leftImage = (TestDataBufferedImage) left;
				rightImage = 
					(TestDataBufferedImage) right;

				
				// The left data type chooses between file comparison and property comparison,
				// while the image type marks OCR data.
				String vpType = ((TestData) left).getDataType();
				String imageType = leftImage.getImageVpType();
				//			  Check if this Vp is an OCR test data.
				boolean isOcr = imageType.equalsIgnoreCase("ocr");
				/**
				 * OCR test data is compared as text: the text recognized
				 * from the right image is compared with the left OCR text.
				 */
				if (isOcr)
				{
					String OcrTxt = null;
					BufferedImage rBuffImage = rightImage.getImage();
					BufferedImage lBuffImage = null;
					// When the right image is not held in memory, both images are read from their
					// full file names and cached on the objects for later calls. A read failure is
					// only logged, and recognition then runs on whatever the right image holds.
					if (rBuffImage == null)
					{
						// images not in memory, load them from their files
						File rFile = new File(((TestDataBufferedImage)right).getFullImageFileName());
						File lFile = new File(((TestDataBufferedImage)left)
								.getFullImageFileName());
						try
						{
							rBuffImage = ImageIO.read(rFile);
							lBuffImage = ImageIO.read(lFile);
							rightImage.setImage(rBuffImage);
							leftImage.setImage(lBuffImage);
						}
						catch (IOException e)
						{
							debug.stackTrace("Exception generated", e, 2);
						}
						OcrTxt = OcrExtensionUtil.recognizeOCRText(rBuffImage);	
					}
					else
					{
						OcrTxt = OcrExtensionUtil.recognizeOCRText(rBuffImage);
					}
					((TestDataBufferedImage)right).setOCRText(new TestDataText(OcrTxt));
					// The recognized text is first stored on the right object, so it travels with
					// the actual data, and is then read back as the right side of the comparison.
					TestDataText rText = ((TestDataBufferedImage)right).getOCRText();
					TestDataText lText = leftImage.getOCRText();
					// Only an exact 100 from the registered text comparer is a pass; any partial
					// score, such as 80, ends as 0.
					int res = RegisteredConverters.doCompare(lText, rText);
					if (res == 100)
						ret = true;
					else
						ret = false;

				} 
				else 
				{

					if (vpType.equalsIgnoreCase("image") ) 
					{
						lname = leftImage.getFullImageFileName();
						rname = rightImage.getFullImageFileName();

						// Only the baseline name goes to downloadImage. The last argument to
						// LeadImage.compare is true only when the baseline description is screen
						// and the image type is region.
						downloadImage(lname);
						// region of a full screen image
						if (leftImage.getImageVpDescription().equalsIgnoreCase("screen") && 
							imageType.equalsIgnoreCase("region"))
							ret = LeadImage.compare(lname, rname, null, true);
						else
							ret = LeadImage.compare(lname, rname, null, false);

					}
					else
						return nested.compare(((TestData)left).getPropertySet(), ((TestData)right).getPropertySet());
				}
			} 
			else
				return 0;


		} 
		else
			return 0;
		// The image and OCR paths reduce to pass or fail, so they give 100 or 0 and never a
		// partial score.
		return ret ? 100 : 0;


	}	
	/**
	 * Walks up from the image's folder to the nearest directory DatastoreDefinition accepts,
	 * strips that prefix and converts the rest to a Unix-style name. It then asks the
	 * IDownloadFiles service found through the ServiceBroker to fetch it. For example,
	 * /ds/vp/img.png under datastore /ds becomes /vp/img.png. A missing file is requested whenever
	 * a service is found. An existing file is requested only when the service's class name
	 * contains a particular marker. Any Throwable is logged, not thrown.
	 */
	private void downloadImage(String path){
		try
		{
		    if (path != null && !path.equals(""))
		    {
			    File imageFile = new File(path);
			    String datastorePath = imageFile.getParent(); 
			    if (!imageFile.exists())
			    {
				    /*
				     * Get the datastore path from img path
				     */
				    while (datastorePath != null)
				    {
					    if (DatastoreDefinition.isValidDatastore(datastorePath))
					    {
						    break;
					    }
					    datastorePath = new File(datastorePath).getParent();
				    }
				    // When no ancestor folder is a datastore, the walk ends with null and nothing
				    // is downloaded.
				    if (datastorePath != null)
				    {
					    String fileToDownload = imageFile.getPath().substring(
							    datastorePath.length());
					    fileToDownload = FileManager.toUnixFileName(fileToDownload);
					    IDownloadFiles downloader = (IDownloadFiles)ServiceBroker.getServiceBroker().
						    findService(IDownloadFiles.class.getName());
					    if (downloader != null) {
						    downloader.download(new String[]{fileToDownload});
					    }
				    }
			    }else{
			    	//If the image exist then check if the downloader is RQM
					{
						IDownloadFiles downloader = (IDownloadFiles)ServiceBroker.getServiceBroker().
						    findService(IDownloadFiles.class.getName());
						if(downloader!=null){
							if (downloader.getClass().getName().contains("RqmAdapterUtil")) {
								/*
								 * Get the datastore path from img path
								 */
								while (datastorePath != null)
								{
									if (DatastoreDefinition.isValidDatastore(datastorePath))
									{
										break;
									}
									datastorePath = new File(datastorePath).getParent();
								}
								if (datastorePath != null)
								{
									String fileToDownload = imageFile.getPath().substring(
											datastorePath.length());
									fileToDownload = FileManager.toUnixFileName(fileToDownload);
									downloader.download(new String[]{fileToDownload});
								}
							}
						}
					}
			    }
		    }
		}
		catch (Throwable th)
		{
			debug.stackTrace("Error in getting image", th, 0);
		}
	}
	
	/**
	 * Copies the file in 1024-byte chunks. Any exception is only logged at debug level, and the
	 * method returns normally either way.
	 */
	public static void copyFile(String srcFName, String destFName)
	{
		try
		{
			FileInputStream fis = new FileInputStream(srcFName);
			FileOutputStream fos = new FileOutputStream(destFName);
			byte[] buf = new byte[1024];
			int i = 0;
			while((i=fis.read(buf))!=-1)
			{
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
		}
		catch (Exception e)
		{
			debug.debug("Exception while copying file : " + e);
	
		}
		
		return;
	}

	/*
	 * @see IManageValueClass#createValue(Object)
	 */
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	/*
	 * @see IManageValueClass#getClassName()
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}

	/*
	 * @see IManageValueClass#persistInVPData(IPersistIn)
	 */
	public Object persistInVPData(
			IPersistIn persist,
			IAuxiliaryDataManager auxData)	{
		TestDataBufferedImage tdbi = null;
		// Position 0 is the property set and position 1 the optional OCR text, matching the order
		// persistOutVPData writes. A non-text value at 1 is ignored.
		MaskedPropertySet mps = (MaskedPropertySet)persist.read(0);

		Object obj = persist.read(1);
		tdbi = new TestDataBufferedImage(mps);
		if (obj != null && obj instanceof TestDataText)
			tdbi.setOCRText((TestDataText)obj);
		return tdbi;
	}

	/*
	 * @see IManageValueClass#persistInVPData(IPersistInNamed)
	 */
	public Object persistInVPData(
			IPersistInNamed persist,
			IAuxiliaryDataManager auxData)	{
		TestDataBufferedImage tdbi = null;
		MaskedPropertySet mps = (MaskedPropertySet)persist.read(DATA);
		/*
		 *  Need vp directory - from vp path
		 */
		String vpName = persist.getFileName();
		String vpDir = null;
		try {
			File vpfile = new File(vpName);
			vpDir = vpfile.getParent();
		}
		catch (Exception e) {}
		if (vpDir == null) {
			int index = vpName.lastIndexOf(File.separator);
			if (index > 0)
				vpDir = vpName.substring(0, index);
		}
		tdbi = new TestDataBufferedImage(mps, vpDir);
		// The OCR area exists only when text was present at save time, so a null read is normal.
		Object obj = persist.read(OCR);
		if (obj != null && obj instanceof TestDataText)
			tdbi.setOCRText((TestDataText)obj);
		return tdbi;
	}	
	
	/*
	 * @see IManageValueClass#persistOutVPData(Object, IPersistOut, IAuxiliaryDataManager)
	 */
	public void persistOutVPData(
			Object theObject,
			IPersistOut persist,
			IAuxiliaryDataManager auxData)	{
		TestDataBufferedImage data =
			(TestDataBufferedImage) theObject;
		// Data is written before OCR, which fixes the positions the positional reader expects.
		MaskedPropertySet mps = data.getPropertySet();
		persist.write(DATA, mps);
		TestDataText tdt = data.getOCRText();
		if (tdt != null)
		{
			persist.write(OCR, tdt);
		}
	}
	
	/*
	 * @see IReplaceValueClass#replace(Object, Object, IReplaceValueClass)
	 */
	public Object replace( Object left, Object right, IReplaceValueClass nested)
	{
		// With either side null, the right value is returned unchanged and no file is copied.
		if( left == null || right == null )
			return right;
		String curName = null;
		String bName = null;
		TestDataBufferedImage l = (TestDataBufferedImage)left;
		TestDataBufferedImage r = (TestDataBufferedImage)right;
		String baseName = l.getFullImageFileName();
		String actName = r.getFullImageFileName();
		// A right name ending in .fail.png makes the actual image the source copied onto the
		// baseline name. Otherwise the baseline file is copied onto the right name. In both cases
		// bName is the destination and becomes the result's image file.
		if (actName.endsWith(".fail.png"))
		{
			curName = actName;
			bName = baseName;
		}
		else
		{
			curName = baseName;
			bName = actName;
		}
		debug.debug("replace : copying file " + curName + " to "
						+ bName);
		copyFile(curName, bName);
		// The two property sets are merged by the nested replacer into a new object, which is then
		// pointed at the destination file and loses its BaselineFileName property.
		MaskedPropertySet lProps = l.getPropertySet();
		MaskedPropertySet rProps = r.getPropertySet();
		// get replaced MaskedPropertySet from nested value
		MaskedPropertySet maskedSet = (MaskedPropertySet) nested.replace( lProps, rProps);
		// construct replaced testdata object
		TestDataBufferedImage result = new TestDataBufferedImage(maskedSet);
		// reset filename to proper value
		result.setImageFile(bName);
		// set OCR text data
		try
		{
			// OCR text always comes from the right side, and a failure here is logged only when
			// FtDebug.DEBUG is set.
			result.setOCRText(r.getOCRText());
		}
		catch (Throwable e)
		{
			if(FtDebug.DEBUG)
				debug.error("Throwable while doing setOCRText while replacing." 
					+ "-" + e.getMessage());
		}			
		// remove baseline image file property
		result.removeProperty("BaselineFileName");
		return result;
	}
}
