/*
 * Finds OCR implementations through two Eclipse extension points and sends OCR requests to them.
 * The first point maps lower-cased OcrID keys to configuration elements, from which IOcr objects
 * are created on request. The second yields IOCRProvider objects, which are created once, cached,
 * and used for language-aware text and rectangle lookups. Separately, a static
 * AbstractOcrProcessor, by default a VopOcrProcessor, serves the rectangle and text lookups that
 * take no language. Most failures are logged and turned into null returns rather than thrown.
 */
package com.bravoria.test.ft.ocr;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.ocr.vop.Ocr;
import com.bravoria.test.ft.ocr.vop.VopOcrProcessor;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class OcrExtensionUtil {
	private static final String OCR_ID         = "OcrID";
	private static final String OCR_TYPE       = "OcrType";
	private static final String OcrExtensionID = "com.bravoria.test.ft.core.ocrExtension";
	/**
	 * Null until the first lookup loads it; getAddedOcrExtensionTypes replaces it on every call.
	 */
	private static Hashtable<String,IConfigurationElement> ocrExtensions = null;
	private static FtDebug debug               = new FtDebug("ocrExtension");
	private static final String FTInstallOptions_OCRLanguages = "rational.test.ft.image.ocrlanguages";
	private static String OCR_LANGUAGES_DEFAULT_VAL = "eng";
	/**
	 * Read once when the class loads; it holds a "+"-separated language list that recognizeOCRText
	 * checks against the provider's installed data.
	 */
	private static String OCR_LANGUAGES_FROM_IVORYPROP = FtInstallOptions.getOption(FTInstallOptions_OCRLanguages);
	private static final String OCRProviderExtension	= "com.ibm.rational.test.ft.clientbase.OCRProvider";
	private static final String OCRServiceProvider = "OcrServiceProvider";
	/**
	 * Filled on the first successful call to getOCRExtensionsList and reused afterwards, so every
	 * caller shares the same provider instances.
	 */
	private static ArrayList<Object> ocrImplementersList = null;
	/**
	 * Rebuilds the table from scratch on each call. Elements with a missing or empty OcrID are
	 * skipped. When two elements share an ID in any letter case, the later one replaces the
	 * earlier. Any Throwable from the registry calls ends the scan quietly, leaving the table
	 * non-null but possibly incomplete, so callers can still test isEmpty.
	 */
	private static void getOcrExtensions() throws RationalTestException {
		ocrExtensions = new Hashtable<String,IConfigurationElement>();

		try {
			IExtensionPoint extp = null;
			extp = Platform.getExtensionRegistry().getExtensionPoint( OcrExtensionID );
			if (extp == null) {
				if (FtDebug.DEBUG) debug.debug("OCR extension point not found");
				return;
			}
			IExtension[] ext = extp.getExtensions();
			if (ext == null) {
				return;
			}

			for (int i = 0; i < ext.length; i++) {
				IConfigurationElement[] ice = ext[i].getConfigurationElements();
				if (ice == null) {
					continue;
				}
				for (int j = 0; j < ice.length; j++) {
					String ocrType = ice[j].getAttribute(OCR_ID);
					if (ocrType == null || ocrType.equalsIgnoreCase("")) {
						continue;
					}
					try {
		               if (ice[j] != null ) {
		            	   String lOcrType = ocrType.toLowerCase();
		            	   ocrExtensions.put(lOcrType, ice[j]);
		               }
					} catch (Exception e) {
						throw new RationalTestException("Invalid class for the ocr extension");
					}
				}
			}
		}
		catch (Throwable e) {
			// Ignore failures from the extension point calls.
			return;
		}
	}
	/**
	 * Instances are created only on the first call. Each configuration element becomes one object
	 * through its OcrServiceProvider attribute, and a CoreException from that step propagates to
	 * the caller.
	 */
	public static ArrayList<Object> getOCRExtensionsList() throws CoreException{
		if(ocrImplementersList == null){
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IExtensionPoint ep = reg.getExtensionPoint(OCRProviderExtension);
			IExtension[] extensions = ep.getExtensions();
			ocrImplementersList = new ArrayList<Object>();
			// Iterate through the extension classes
			for (int i = 0; i < extensions.length; i++) {
				IExtension ext = extensions[i];
				IConfigurationElement[] ce = ext.getConfigurationElements();
				// Iterate through the classes of each extension
				for (int j = 0; j < ce.length; j++) {
					Object obj = ce[j].createExecutableExtension(OCRServiceProvider);
					ocrImplementersList.add(obj);
				}
			}
		}
		return ocrImplementersList;
	}
	
	/**
	 * The type is lower-cased before the lookup against the lower-cased keys, so any letter case
	 * matches. The method returns null when nothing matches.
	 */
	private static Object getConfigurationElementForOcrType(String type) {
		IConfigurationElement conf = null;

		// Loads the table lazily, so the registry is read only on the first lookup.
		if (ocrExtensions == null) {
			getOcrExtensions();
		}

		if (!ocrExtensions.isEmpty()) {
			Object ocrObject = ocrExtensions.get(type.toLowerCase());
			if (ocrObject instanceof IConfigurationElement) {
				conf = (IConfigurationElement) ocrObject;
			}
		}
		return conf;
	}

	
	/**
	* @param type
    * Gets the Ocr object from the loaded extensions for VP purpose
    */
	public static IOcr getIOcrFromExtensions(String type) {
		IOcr ocr = null;
		try {
			IConfigurationElement ocrConf = null;
			ocrConf = (IConfigurationElement) getConfigurationElementForOcrType(type);
		    if ( ocrConf != null )
		    	if (ocrConf != null && ocrConf instanceof IConfigurationElement) {
		    		IExtension iext = ocrConf.getDeclaringExtension();
		    		if (iext != null && iext.isValid()) {
		    			Object ocrClass = ocrConf.createExecutableExtension(OCR_TYPE);
		    			if (ocrClass != null && ocrClass instanceof IOcr)
		    				ocr = (IOcr) ocrClass;
		    		}
		    	}
		}
		catch (Throwable e) {
		    debug.debug("Failed to Load the Eclipse classes");
		    debug.stackTrace("Exception in getting ocr extension", e, 0);
		    return null;
		}
		return ocr;
	}

	/**
	 * True only when the OcrID is registered, in any letter case; the class is never loaded here,
	 * so a type can be reported as defined and still fail to load in getIOcrFromExtensions.
	 */
	public static boolean isOcrTypeDefined(String type) {
		boolean ocrTypeValid = false;
		try {
			IConfigurationElement ocrConf = null;
			ocrConf = (IConfigurationElement) getConfigurationElementForOcrType(type);
		    ocrTypeValid = ocrConf != null ? true : false;
		}
		catch (Throwable e) {
		    debug.debug("Failed to Load the Eclipse classes");
		    debug.stackTrace("Exception in getting log extension", e, 0);
		    ocrTypeValid = false;
		}
		return ocrTypeValid;
	}

	/** returns all the added ocr extension types
	*/
	public static String[] getAddedOcrExtensionTypes() {
	   String[] ocrTypes = null;
	   // Reloads from the registry, so extensions registered since the last load are included.
	   getOcrExtensions();
	   // Returns null, not an empty array, when nothing is registered; the order follows the
	   // Hashtable enumeration and is unspecified.
	   if (!ocrExtensions.isEmpty()) {
			Enumeration<String> ocrEnums = ocrExtensions.keys();
			Vector<String> ocrVector = new Vector<String>();
			while (ocrEnums.hasMoreElements()) {
			   ocrVector.add(ocrEnums.nextElement());
			}
			ocrTypes = new String[ocrVector.size()];
			for (int i=0; i< ocrVector.size(); i++) {
				ocrTypes[i] = ocrVector.get(i);
			}
			return ocrTypes;
		}
		return ocrTypes;
	}

	/**
	 * Exposes the attribute names used for lookup so that other code reads extension elements the
	 * same way.
	 */
	public static String getOcrExtensionLookupID() {
		return OCR_ID;
	}

	public static String getOcrExtensionLookupClassID() {
		return OCR_TYPE;
	}

	/**
	 * Returns null for a null image or when no provider can be obtained, and returns "ocrFailed"
	 * when the provider's getOCRedText throws. Only the first provider in the list is used.
	 */
	public static String recognizeOCRText(BufferedImage img){
		if(img == null){
			if (FtDebug.DEBUG) debug.debug("Image sent to OCR method = null");
			return null;
		}
		if (FtDebug.DEBUG) debug.debug("Started Performing OCR..");
		if (FtDebug.DEBUG) debug.debug("OCR Languages string read from ivory.prop-"+OCR_LANGUAGES_FROM_IVORYPROP);
		IOCRProvider ocrObject_Tess = null;
		try{
			ocrObject_Tess = (IOCRProvider)getOCRExtensionsList().get(0);
			if (FtDebug.DEBUG) debug.debug("getOCRExtensionsList size-"+getOCRExtensionsList().size()+"returning only the first obj in the list-"+ocrObject_Tess.getClass().getName());
		}catch(CoreException e){
			if (FtDebug.DEBUG) debug.debug("CoreException when trying to retrieve Ocr object from extension");
		}catch(Throwable e){
			if (FtDebug.DEBUG) debug.debug("Throwable when trying to retrieve Ocr object from extension");
		}
		if(ocrObject_Tess==null){
			if (FtDebug.DEBUG) debug.debug("Null returned when trying to retrieve Ocr object from extension");
			return null;
		}

		ArrayList<String> tessdataLanguagesList = null;
		try{
			tessdataLanguagesList = (ArrayList<String>)ocrObject_Tess.getAvailableLanguagesData();
			if (FtDebug.DEBUG) debug.debug("tessdataLanguagesList-"+tessdataLanguagesList);
		}
		catch(Exception e){
			if (FtDebug.DEBUG) debug.debug("Exception in getting available language data");
		}
		String correctLanguagesTobePassed = "";
		// When the installed-language list is missing, the loop below throws and the catch also
		// falls back to the default, so the result is the default either way.
		if(tessdataLanguagesList==null){
			correctLanguagesTobePassed = OCR_LANGUAGES_DEFAULT_VAL;
		}
		//check if the language pack specified in the ivory.properties file is present in tessdata, only then add to the string to be passed to OCR
		try{
			// Keeps only the languages the provider reports as installed. For example,
			// "eng+deu+xyz" checked against [eng, deu] builds "eng+deu+", and the trailing "+" is
			// then trimmed, giving "eng+deu".
			String[] languagesFromIvoryProp = OCR_LANGUAGES_FROM_IVORYPROP.split("\\+");
			for(int i = 0; i < languagesFromIvoryProp.length; i++){
				if(tessdataLanguagesList.contains(languagesFromIvoryProp[i])){
					correctLanguagesTobePassed += languagesFromIvoryProp[i];
					correctLanguagesTobePassed = correctLanguagesTobePassed + "+";
				}
				else{
					if (FtDebug.DEBUG) debug.debug(languagesFromIvoryProp[i]+": Language is not present in Tessdata, so not passing this language for recognition");
				}
			}
			if(correctLanguagesTobePassed.endsWith("+")){
				correctLanguagesTobePassed = correctLanguagesTobePassed.substring(0, correctLanguagesTobePassed.length()-1);
			}
		}
		catch(Throwable e){
			// A null property value also ends up here, because split throws on it.
			if (FtDebug.DEBUG) debug.error("Some Excetion in making correct Languages to be passed, So passing the default language as English, Throwable Details:"+e.getMessage());
			correctLanguagesTobePassed = OCR_LANGUAGES_DEFAULT_VAL;
		}
		//if none of the languages passed are present in Tessdata dir, then we pass English as default
		if(correctLanguagesTobePassed.equals("")){
			correctLanguagesTobePassed = OCR_LANGUAGES_DEFAULT_VAL; 
		}
		try{
			return ocrObject_Tess.getOCRedText(img, correctLanguagesTobePassed);
		}catch(Throwable e){
			if (FtDebug.DEBUG) debug.debug("Throwable in getOCRedText()-"+e.getCause());
			if (FtDebug.DEBUG) debug.debug("Throwable in getOCRedText() stacktrace-"+Arrays.toString(e.getStackTrace()));
		}
		finally {
			if (FtDebug.DEBUG) debug.debug("Ocr Finally Blk");
		}
		return "ocrFailed";//if we reach this point, it means OCR has failed in reading the text from the image
	}

	/**
	 * Static and shared by every instance, so setOcrProcessor on one instance changes the
	 * processor that all instances use.
	 */
	public static AbstractOcrProcessor processor = null;

	/**
	 * Creates the default processor only when none is set, so a processor set through
	 * setOcrProcessor is kept.
	 */
	private void init(){
		if(processor == null){
			processor = new VopOcrProcessor();
		}
	}

	/**
	 * Sets the Ocr Processor for VP OCR
	 * @param processor
	 */
	public void setOcrProcessor(AbstractOcrProcessor processor){
		OcrExtensionUtil.processor = processor;
	}

	/** returns the rectangle region for the string which would get highlighted
	 */
	public Rectangle[] getRectForText(BufferedImage image, String in_string){
		// An unavailable processor raises a RuntimeException that carries its install message,
		// instead of returning an empty result.
		init();
		if(processor == null) return new Rectangle[0];
		if(!processor.isAvailable()){
			throw new RuntimeException(processor.getInstallMessage());
		}
		return processor.getRectForText(image, in_string);

	}

	/**
	 * Returns null when Ocr reports OCR as disabled or when the first provider cannot be obtained
	 * or throws.
	 */
	public Rectangle[] getRectForText(BufferedImage image,String language, String stringToSearch){
		if(Ocr.isEnabled() ){
			try{
				return ((IOCRProvider)getOCRExtensionsList().get(0)).getRectsforWord(image, language, stringToSearch);
			}catch(CoreException e){
				if (FtDebug.DEBUG) debug.debug("CoreException in getRectsforWord");
			}catch(Throwable e){
				if (FtDebug.DEBUG) debug.debug("Throwable in getRectsforWord");
			}
		}
	return null;
	}

	/** returns the text for the rectangle region.
	* This will be used to identify a valid image capture and not get any false positives due to failures in
	* OCR.
	* @param image
	*            the image capture
	* @param coordinate
	*            a comma separated string containing top left and bottom right co-ordinates for the rectangle
	* @return
	*/
	public String getTextForRect(BufferedImage image, String coordinate){
		String s = null;
		// The coordinate string is passed through unparsed, so its format is checked by the
		// processor.
		init();
		if(processor == null) return s;
		if(!processor.isAvailable()){
			throw new RuntimeException(processor.getInstallMessage());
		}
		return processor.getTextForRect(image, coordinate);
	}
	/**
	 * Behaves like the language-aware getRectForText: null when OCR is disabled or any step fails.
	 */
	public String getTextforRect(BufferedImage image, String language, Rectangle rectangle) {
		if(Ocr.isEnabled() ){
			try{
				return ((IOCRProvider)getOCRExtensionsList().get(0)).getTextforRect(image, language, rectangle);
			}catch(CoreException e){
				if (FtDebug.DEBUG) debug.debug("CoreException in getRectsforWord");
			}catch(Throwable e){
				if (FtDebug.DEBUG) debug.debug("Throwable in getRectsforWord");
			}
		}
		return null;
	}
}
