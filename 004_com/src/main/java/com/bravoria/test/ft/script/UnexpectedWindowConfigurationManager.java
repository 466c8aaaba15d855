/*
 * Keeps the unexpected-window handler settings as an XML DOM in a static field, parsed once when
 * the class initializes and written back only by save. The file path is chosen at class load: the
 * per-user writable directory if one is returned, otherwise the install directory, and loadFile
 * seeds the per-user copy from the install copy. Read methods walk domain elements and their
 * activeWindow children to build UnexpectedWindow lists, which lookups by window text search
 * ignoring case. Edit methods change the shared document in place, so callers run
 * updateActiveWindows, deleteWindow or updateCloseWindowFlag and then save to keep the changes.
 */
package com.bravoria.test.ft.script;

import com.ibm.rational.test.ft.value.DomainManager2;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UserFileManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UnexpectedWindowConfigurationManager {
	private static final String CONFIG_FILENAME = "unexpectedactivewindow.rftUWconfig";
	private static final String DOMAIN_FILENAME = "rational_ft.rftdomain";
	private static FtDebug debug = new FtDebug("UnexpectedWindowConfigurationManager");
	/**
	 * Parsed configuration shared by every method; it stays null if the first parse fails, and
	 * edits change it only in memory until save writes it to filename.
	 */
	private static Document doc = null;
	/**
	 * Resolved once in the static block and used by both loadFile and save.
	 */
	private static String filename =null;

	// constants with the configuration file xml tags
	private static final String DOMAIN_CONFIGURATION = "domainConfiguraion";
	private static final String OBJECT_DOMAIN = "objectDomain";
	private static final String TARGET_DOMAIN = "targetDomain";
	private static final String DOMAIN = "domain";
	private static final String DOMAINS = "domains";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	/**
	 * Localized label compared against requested domain names; as the first entry of a request it
	 * selects the windows of every domain, and in updateCloseWindowFlag it targets all domains.
	 */
	private static final String ALL_WINDOWS= Message.fmt("uwh.allwindows");
	private static final String CLOSE_WINDOW = "closeWindow";
	private static final String ACTIVE_WINDOW = "activeWindow";
	private static final String WINDOW_TEXT = "windowText";
	private static final String PROPERTY = "property";
	private static final String PROCESSID = "processId";
	private static final String ACTION = "action";

	static{
		// Order matters: filename is fixed before loadFile runs, so doc is parsed before any
		// static method can be called.
		String directoryName = getWritablePerUserDirectory();
		if(directoryName != null && !directoryName.equals(""))
		{
			filename = directoryName + java.io.File.separator + CONFIG_FILENAME;
			if(FtDebug.DEBUG)
				debug.debug("Get Unexpected window filename from the appdata folder -"+ filename);
		}
		else
		{
			if(FtDebug.DEBUG)
				debug.debug("Unable to get the appdata directory.");
			// Fallback when no per-user directory is returned; if the install directory is also
			// empty, filename stays null.
			String ftInstall = FtInstallOptions.getInstallDir();
			if (ftInstall != null && !ftInstall.equals("")) {
				filename = ftInstall + java.io.File.separator + CONFIG_FILENAME;
				if(FtDebug.DEBUG)
					debug.debug("Get Unexpected window filename from the bin folder -"+ filename);
			}
		}
		loadFile();
	}
	/**
	 * Returns the targetDomain texts of the domainConfiguraion element whose first objectDomain
	 * matches domainName ignoring case; when several match the last one wins, and with no match
	 * the result is null.
	 */
	private static String[] getTargetDomainList(String domainName) {
		if (domainName == null)
			return null;
		NodeList domainConfiguraionNodeList = doc
				.getElementsByTagName(DOMAIN_CONFIGURATION);
		String[] domains = null;
		for (int i = 0; i < domainConfiguraionNodeList.getLength(); i++) {
			Node fstNode = domainConfiguraionNodeList.item(i);
			Element fstElmnt = (Element) fstNode;
			NodeList objectDomainLst = fstElmnt
					.getElementsByTagName(OBJECT_DOMAIN);
			Element objectdomainElement = (Element) objectDomainLst.item(0);
			String value = objectdomainElement.getTextContent();
			if (value.equalsIgnoreCase(domainName)) {
				NodeList targetDomainLst = fstElmnt
						.getElementsByTagName(TARGET_DOMAIN);
				domains = new String[targetDomainLst.getLength()];

				for (int j = 0; j < targetDomainLst.getLength(); j++) {
					Node targetDomainNode = targetDomainLst.item(j);
					Element targetDomainElmnt = (Element) targetDomainNode;
					domains[j] = targetDomainElmnt.getTextContent();
				}

			}
		}

		return domains;

	}
	

	/**
	 * Collects UnexpectedWindow entries from the domain elements named in domains, matched
	 * ignoring case; a null argument gives null rather than an empty list, which callers test for.
	 * Example: {ALL_WINDOWS} adds the windows of each domain, while {"Abc"} adds only those of a
	 * domain named abc in any case.
	 */
	public static ArrayList<UnexpectedWindow> getActiveWindowList(
			Object[] domains) {
		ArrayList<UnexpectedWindow> activeWindowList = null;

		if (domains == null) {

			return activeWindowList;
		} else {
			activeWindowList = new ArrayList<UnexpectedWindow>();
			NodeList domainsNodeList = doc.getElementsByTagName(DOMAIN);

			for (int i = 0; i < domainsNodeList.getLength(); i++) {
				Node fstNode = domainsNodeList.item(i);
				Element fstElmnt = (Element) fstNode;
				// The first name descendant in document order is taken as the domain name, so the
				// domain's own name element must come before the ones nested in property elements,
				// as insertDomain arranges.
				String domainName = fstElmnt.getElementsByTagName(NAME).item(0).getTextContent();
				for (int j = 0; j < domains.length; j++) {
					// Only the first entry is checked for the all-windows label; the other entries
					// are matched by name.
					if (domains[0].toString().equalsIgnoreCase(ALL_WINDOWS)) {
						activeWindowList.addAll(getWindowsfromDomain(fstElmnt));
					} else if (domains[j].toString().equalsIgnoreCase(
							domainName)) {
						activeWindowList
								.addAll(getWindowsfromDomain(fstElmnt));
					}
				}

			}

			return activeWindowList;
		}
	}
	
	/**
	 * With several domains of the same name the last one decides; Boolean.valueOf gives true only
	 * for the text "true" in any case, so an unknown or null domain gives false.
	 */
	public static boolean getCloseWindowFlagForDomain(String domainName){
		boolean closeWindowFlag = false;
		
		if(domainName != null){
			NodeList domainsNodeList = doc.getElementsByTagName(DOMAIN);
			for (int i = 0; i < domainsNodeList.getLength(); i++) {
				Node fstNode = domainsNodeList.item(i);
				Element fstElmnt = (Element) fstNode;
				if (fstElmnt.getElementsByTagName(NAME).item(0).getTextContent().equalsIgnoreCase(domainName)){
					closeWindowFlag = Boolean.valueOf(fstElmnt.getElementsByTagName(CLOSE_WINDOW).item(0).getTextContent());
				}
			}
		}
		return closeWindowFlag;
	}

	/**
	 * The domain manager list already starts with the all-windows label, so the configuration
	 * names are used only when that lookup fails or returns nothing.
	 */
	public static String[] getDomainList(){
		String[] domainList = getDomainListFromDomainManager();
		if(domainList == null || domainList.length == 0){
			domainList = getDomainFromConfiguration();
		}
		return domainList;
	}

	/**
	 * Returns names in document order, one per domain element, and an empty array when the
	 * document has none.
	 */
	private static String[] getDomainFromConfiguration(){
		String[] domainList = null;
		NodeList domainsNodeList = doc.getElementsByTagName(DOMAIN);
		domainList = new String[domainsNodeList.getLength()];
		for (int i = 0; i < domainsNodeList.getLength(); i++) {
			Node fstNode = domainsNodeList.item(i);
			Element fstElmnt = (Element) fstNode;
			String domainName = fstElmnt.getElementsByTagName(NAME).item(0).getTextContent();
			domainList[i] = domainName;
		}
		return domainList;
	}

	private static String[] getDomainListFromDomainManager(){
		ArrayList<String> domainList = null;
		try{
			String configFile = null;
			ConfigFile file = null;
			// Reads the domain definitions from the install directory; any exception in this block
			// is logged and leaves domainList as far as it got.
			String ftInstall = FtInstallOptions.getInstallDir();
			if (ftInstall != null && !ftInstall.equals("")) {
				configFile = ftInstall + java.io.File.separator + DOMAIN_FILENAME;
			}
			file = new ConfigFile();
			file.load(configFile);
			DomainManager2 domainManager = file.getDomainManager();
			HashtableEx hex = domainManager.getDomainHash();

			Enumeration enumsh = hex.keys();
			if(enumsh != null){
				domainList = new ArrayList<String>();
			}
			// the all windows option is always part of the list
			domainList.add(Message.fmt("uwh.allwindows"));

			while (enumsh.hasMoreElements()) {
				domainList.add(((String) enumsh.nextElement()));
			}
		}catch (Exception exe){
			debug.debug(exe.toString());
		}
		if(domainList == null){
			return null;
		}
		// Sorting also capitalizes each first letter, so these names may differ in case from the
		// configuration file; lookups elsewhere ignore case.
		return sortDomains(domainList);
	}
	/**
	 * Builds one UnexpectedWindow per activeWindow descendant, taking the first windowText and
	 * action and pairing each property's first name and value.
	 */
	private static ArrayList<UnexpectedWindow> getWindowsfromDomain(
			Node objectDomain) {
		ArrayList<UnexpectedWindow> aciveWindowList = new ArrayList<UnexpectedWindow>();
		Element fstElmnt = (Element) objectDomain;
		NodeList objectDomainLst = fstElmnt
				.getElementsByTagName(ACTIVE_WINDOW);
		Property[] props = null;
		for (int i = 0; i < objectDomainLst.getLength(); i++) {
			UnexpectedWindow activewindow = new UnexpectedWindow();
			Node fstNode = objectDomainLst.item(i);
			activewindow.setWindowText((((Element) fstNode)
					.getElementsByTagName(WINDOW_TEXT).item(0)).getTextContent());
			activewindow.setAction((((Element) fstNode)
					.getElementsByTagName(ACTION).item(0)).getTextContent());
			NodeList propertyLst = ((Element) fstNode)
					.getElementsByTagName(PROPERTY);
			// A fresh array is made per window, so windows never share property arrays; an
			// activeWindow without properties gets an empty array, not null.
			props = new Property[propertyLst.getLength()];
			for (int j = 0; j < propertyLst.getLength(); j++) {
				String name = ((Element) propertyLst.item(j))
						.getElementsByTagName(NAME).item(0).getTextContent();
				String value = ((Element) propertyLst.item(j))
						.getElementsByTagName(VALUE).item(0).getTextContent();
				props[j] = new Property(name, value);
			}
			activewindow.setProperties(props);
			aciveWindowList.add(activewindow);
		}

		return aciveWindowList;
	}
	/**
	 * Returns the properties of the last window whose text matches ignoring case, or null when
	 * nothing matches or domains is null.
	 */
	public static Property[] getConfiguredTestObjectProperties(
			Object[] domains, String windowText) {
		ArrayList<UnexpectedWindow> activeWindowList = getActiveWindowList(domains);
		Property[] props = null;
		if (activeWindowList == null) {
			return props;
		} else {
			for (int i = 0; i < activeWindowList.size(); i++) {
				UnexpectedWindow activeWindow = activeWindowList.get(i);
				if (activeWindow.getWindowText().equalsIgnoreCase(windowText)) {
					props = activeWindow.getProperties();
				}

			}
			return props;
		}
	}
	// This method will return true if the given window exists in the configuration with a close action. 
	public static boolean isCloseAction(Object[] domains, String windowText){
		ArrayList<UnexpectedWindow> activeWindowList = getActiveWindowList(domains);
		if (activeWindowList == null) {
			return false;
		} else {
			for (int i = 0; i < activeWindowList.size(); i++) {
				UnexpectedWindow activeWindow = activeWindowList.get(i);
				if (activeWindow.getWindowText().equalsIgnoreCase(windowText)) {
					// The action is compared with the localized uhw.close message ignoring case,
					// so the stored action text must be in the same language.
					if (activeWindow.getAction().equalsIgnoreCase(Message.fmt("uhw.close")))
						return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns a new array one longer with a processId property at the end; example: two properties
	 * give three, with the process id at index 2. A null input stays null.
	 */
	private static Property[] addProcessId(Property[] props, long processId) {
		if (props != null) {
			Property[] properties = new Property[(props.length) + 1];
			for (int i = 0; i < props.length; i++) {
				properties[i] = props[i];
			}
			properties[props.length] = new Property(PROCESSID, processId);
			return properties;
		} else {
			return null;
		}

	}

	/**
	 * Searches the same lists as isCloseAction but matches on window text alone, whatever the
	 * action.
	 */
	public static boolean isWindowConfigured(Object[] domainNames,
			String windowText) {

		ArrayList<UnexpectedWindow> activeWindowList = getActiveWindowList(domainNames);

		if (activeWindowList != null) {
			for (int i = 0; i < activeWindowList.size(); i++) {
				UnexpectedWindow activeWindow = activeWindowList.get(i);
				if (activeWindow.getWindowText().equalsIgnoreCase(windowText)) {

					return true;
				}

			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * The install-directory copy is written to the per-user location only when the two paths
	 * differ and no file exists there yet, so per-user edits saved earlier are kept.
	 */
	public static void loadFile() {

		java.io.File file = null;
		file = new File(filename);

		// Copies Unexpected Window Handler configuration file from the bin
		// directory to the configuration directory.
		String ftInstall = FtInstallOptions.getInstallDir();
		if (ftInstall != null && !ftInstall.equals("")) {
			String sourceFileName = ftInstall + File.separator
					+ CONFIG_FILENAME;
			if(!sourceFileName.equalsIgnoreCase(filename) && !file.exists()){
				OperatingSystem.copyFile(sourceFileName, filename, true);
				if (FtDebug.DEBUG)
					debug.debug("Unexpected window file copied from bin directory to appdata folder");
			}
			
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities or DTDs from the configuration file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// On any failure the stack trace is printed and doc keeps its earlier value, which is
			// null on the first load.
			doc=db.parse(file);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	/**
	 * Makes sure the domain exists with the requested close flag first, since insertActiveWindow
	 * only appends to an existing domain element. ifNotFound returns true when the text already
	 * exists in some domain; then the stored entry is edited, otherwise a new one is appended.
	 * Always returns true, and save must still be called.
	 */
	public static boolean updateActiveWindows(UnexpectedWindow window,String domainName, boolean closeWindowFlag){
		checkforDomain(domainName, closeWindowFlag);
		if(ifNotFound(window.getWindowText()))
		{
			// has to update the details 
			updateActiveWindowsData(window);
		}else
		{
			insertActiveWindow(window, domainName);
		}
		
		return true;
	}

	public static void checkforDomain(String domainName, boolean closeWindowFlag) {
		String[] domains = getDomainFromConfiguration();
		boolean domainFound = false;
		// Domain names are compared ignoring case, so differently capitalized names refer to the
		// same domain.
		for (int i = 0; i < domains.length; ++i) 
		{
			if(domains[i].equalsIgnoreCase(domainName))
			{
				domainFound = true;
				break;
			} 
		}
		if(!domainFound)
		{
			insertDomain(domainName, String.valueOf(closeWindowFlag));
		}else{
			boolean currentFlag = getCloseWindowFlagForDomain(domainName);
			if(currentFlag != closeWindowFlag){
				updateCloseWindowFlag(domainName, String.valueOf(closeWindowFlag));
			}
		}
	}
	
	/**
	 * The all-windows label sets the flag on every domain; any other name sets only the first
	 * domain with that name, ignoring case.
	 */
	public static void updateCloseWindowFlag(String domainName, String closeWindowFlag){
		NodeList domainsNodeList = doc.getElementsByTagName(DOMAIN);
		if(domainName.equalsIgnoreCase(ALL_WINDOWS)){
			for (int i = 0; i < domainsNodeList.getLength(); i++) {
				Node fstNode = domainsNodeList.item(i);
				Element fstElmnt = (Element) fstNode;
				fstElmnt.getElementsByTagName(CLOSE_WINDOW).item(0).setTextContent(String.valueOf(closeWindowFlag));
			}
		}else{
			for (int i = 0; i < domainsNodeList.getLength(); i++) {
				Node fstNode = domainsNodeList.item(i);
				Element fstElmnt = (Element) fstNode;
				if (fstElmnt.getElementsByTagName(NAME).item(0).getTextContent().equalsIgnoreCase(domainName)){
					fstElmnt.getElementsByTagName(CLOSE_WINDOW).item(0).setTextContent(String.valueOf(closeWindowFlag));
					break;
					}
				}
		}
	}

	/**
	 * Appends to the first domains element; the name element is added first so that lookups taking
	 * the first name descendant read it.
	 */
	private static void insertDomain(String domainName, String closeWindowFlag) {
		NodeList domainsNodeList = doc.getElementsByTagName(DOMAINS);
		Element domainsElement = (Element)domainsNodeList.item(0);
		Element domainElmnt = doc.createElement(DOMAIN);
		Element nameElmnt = doc.createElement(NAME);
		nameElmnt.setTextContent(domainName);
		Element closeWindowElmnt = doc.createElement(CLOSE_WINDOW);
		closeWindowElmnt.setTextContent(closeWindowFlag);
		domainElmnt.appendChild(nameElmnt);
		domainElmnt.appendChild(closeWindowElmnt);
		domainsElement.appendChild(domainElmnt);
	}

	/**
	 * Edits every activeWindow with matching text, across all domains. Property elements are
	 * replaced only for the localized click action; for other actions they are left as they were.
	 */
	public static void updateActiveWindowsData(UnexpectedWindow window) {
		NodeList activeWindowList = doc.getElementsByTagName(
				ACTIVE_WINDOW);
		for (int i = 0; i < activeWindowList.getLength(); i++)
		{
			Node fstNode = activeWindowList.item(i);
			Element fstElmnt = (Element) fstNode;
			if(fstElmnt.getElementsByTagName(WINDOW_TEXT).item(0).getTextContent().equalsIgnoreCase(window.getWindowText()))
			{
				if(window.getModifiedWindowText()!= null){
					fstElmnt.getElementsByTagName(WINDOW_TEXT).item(0).setTextContent(window.getModifiedWindowText());
				}

				fstElmnt.getElementsByTagName(ACTION).item(0).setTextContent(window.getAction());
				if( window.getAction().equals(Message.fmt("uhw.click")))
				{
					NodeList nodeList = fstElmnt.getElementsByTagName(PROPERTY);
					// Walks backward over the live NodeList so removals do not shift the items
					// still to visit; the first index is past the end, where item returns null and
					// removeNode does nothing.
					for (int j = nodeList.getLength(); j > -1; j--) {
						removeNode((Element) nodeList.item(j));
					}
					appendProperties(fstElmnt, window);
				}
			}
		}
		
	}



	/**
	 * Appends to each domain whose name matches ignoring case; nothing is written when validate
	 * rejects the window.
	 */
	private static void insertActiveWindow(UnexpectedWindow window, String domainName) {
		if(validate(window)){
			NodeList domainsNodeList = doc.getElementsByTagName(DOMAIN);
			for (int i = 0; i < domainsNodeList.getLength(); i++) {
				Node fstNode = domainsNodeList.item(i);
				Element fstElmnt = (Element) fstNode;
				String nameOftheDomain = fstElmnt.getElementsByTagName(NAME).item(0).getTextContent();
				if(domainName.equalsIgnoreCase(nameOftheDomain)){
					Element activeWindow = doc.createElement(ACTIVE_WINDOW);
					Element windowText = doc.createElement(WINDOW_TEXT);
					Element action = doc.createElement(ACTION);
					action.setTextContent(window.getAction());
					windowText.setTextContent(window.getWindowText());
					activeWindow.appendChild(windowText);
					activeWindow.appendChild(action);
					appendProperties(activeWindow, window);
					fstElmnt.appendChild(activeWindow);	
				}
			}
		}
	}
	
	/**
	 * Each property value is cast to String, so non-String values fail here.
	 */
	private static void appendProperties(Element activeWindow, UnexpectedWindow window){
		Property[] props = window.getProperties();
		if(props != null){
			for(int j = 0;j<window.getProperties().length;j++){
				Element property = doc.createElement(PROPERTY);
				Element name = doc.createElement(NAME);
				Element value = doc.createElement(VALUE);
				name.setTextContent(props[j].getPropertyName());
				value.setTextContent((String)props[j].getPropertyValue());
				property.appendChild(name);
				property.appendChild(value);
				activeWindow.appendChild(property);
			}
		}
	}

	private static boolean validate(UnexpectedWindow window){
		// A null window or empty window text is rejected; the window text itself must not be null.
		if(window == null || window.getWindowText().isEmpty()){
			return false;
		}
		return true;
	}
	/**
	 * Returns true when the text is found, ignoring case, among the windows of all domains.
	 */
	private static boolean ifNotFound(String windowText) {
		String[] domain = {ALL_WINDOWS};
		ArrayList<UnexpectedWindow> windows = getActiveWindowList(domain);
		for (int i = 0; i < windows.size(); ++i) 
		{
			UnexpectedWindow unexpectedWindow = windows.get(i);
			String text = unexpectedWindow.getWindowText();
			if(text.equalsIgnoreCase(windowText))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Serializes the whole document with indentation and overwrites filename; failures are only
	 * logged, so the caller gets no sign that nothing was written.
	 */
	public static void save() {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			String s = writer.toString();
			FileWriter fileWriter = new FileWriter(filename);
			BufferedWriter bufferedWriter  = new BufferedWriter(fileWriter);
			bufferedWriter.write(s);
			bufferedWriter.flush();
			bufferedWriter.close();
			fileWriter.close();
			
		} catch (Exception e) {
			debug.debug("Exception while saving the active window configuration exception is"+e);
		}
	}
	
	public static String getWritablePerUserDirectory()
	{
		return UserFileManager.getWritablePerUserDirectory();
	}
	public static void deleteWindow(String windowToBeDeleted) {
		NodeList activeWindowList = doc.getElementsByTagName(
				ACTIVE_WINDOW);
		for (int i = 0; i < activeWindowList.getLength(); i++)
		{
			Node fstNode = activeWindowList.item(i);
			Element fstElmnt = (Element) fstNode;
			// Matches ignoring case in any domain and removes the whole activeWindow element with
			// its properties.
			if(fstElmnt.getElementsByTagName(WINDOW_TEXT).item(0).getTextContent().equalsIgnoreCase(windowToBeDeleted)){
				removeNode(fstElmnt);
			}
		
		}
	}

	private static void removeNode(Element fstElmnt) {
		// Null comes from NodeList.item past the end, as in the backward loop in
		// updateActiveWindowsData.
		if(fstElmnt != null){
			fstElmnt.getParentNode().removeChild(fstElmnt);	
		}
	}
	
	@SuppressWarnings("unchecked")
	private static String[] sortDomains(ArrayList list){
		// Sorting happens before capitalization, so order follows the original case of the names;
		// example: "abc" sorts after "Xyz" and then becomes "Abc".
		Collections.sort(list);
		String domainList[] = new String[list.size()];
		for(int i = 0; i<list.size();i++){
			String ori = (String)list.get(i);
			String mod = (ori.substring(0, 1).toUpperCase()) + ori.substring(1, ori.length());
			domainList[i] = mod;
		}
		return domainList;
	}
}
