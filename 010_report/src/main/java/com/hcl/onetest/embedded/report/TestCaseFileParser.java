/*
 * Reads a test name and its requirement names from a zipped XML test case file. The constructor
 * unzips the file and keeps the first extracted entry. analyze then streams that entry through a
 * SAX handler that collects attributes, deletes the extracted file, and builds a TestCase. analyze
 * returns null when the XML has no TestCase element with a name.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Requirement;
import com.hcl.onetest.embedded.report.callgraph.TestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TestCaseFileParser extends FileParser<TestCase>{	
	/**
	 * Stays null when unzipping fails or yields nothing, and analyze then returns an empty
	 * TestCase.
	 */
	private File content=null;
			
	public class SAXParser extends DefaultHandler {

		private List<String> requirements;
		private String testname;

		public SAXParser() {
			requirements = new ArrayList<String>();
			testname = "";
		}

		// Event Handlers
		public void startElement(String namespaceURI, String localName, String qName,
				Attributes atts) throws SAXException {
			// Elements are matched on their local name because the factory is namespace aware;
			// elements without a name attribute are ignored.
			if (localName.equals("requirements")) {
				String rname = atts.getValue("name");
				if(rname != null)
					requirements.add(rname);	
			}else if(localName.equals("TestCase")){
				String n = atts.getValue("name");
				// A later TestCase element's name overwrites an earlier one.
				if(n != null)
					testname = n;
			}
		}

		public List<String> getRequirements(){
			return requirements;
		}

		public String getTestName() {
			return this.testname;
		}
	}
	
	public TestCaseFileParser(File f){
		super(f);
		try {
			List<String> files = Utils.unzip(f);
			if(files.size()>0) {
				content = new File(files.get(0));
			}
		} catch (IOException e) {			
			e.printStackTrace();
		}		
	}

	public TestCase analyze(){
		TestCase res = new TestCase();
		if(content!= null) {		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser parser;
			try {
				// no external entities or DTDs are resolved
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				javax.xml.parsers.SAXParser saxParser = spf.newSAXParser();

				XMLReader xmlReader = saxParser.getXMLReader();
				parser = new SAXParser();
				xmlReader.setContentHandler(parser);
				xmlReader.parse(content.getAbsolutePath());
				// Deleted only after a successful parse; when parsing throws, the extracted file
				// stays and the empty TestCase is returned.
				content.delete();
				
				if (!parser.getTestName().equals("")) {
					res.setName(parser.getTestName());
					for(String r : parser.getRequirements()) {
						res.getRequirements().add(new Requirement(r));
					}
				}else {
					// The requirements are dropped as well when no test name was found.
					res = null;
				}
			} catch (ParserConfigurationException | SAXException | IOException e) {
				e.printStackTrace();
			}		
		}
		return res;
	}
}
