/*
 * Reads a zipped XML test harness file into a TestFile holding its requirements and the test cases
 * it references. The constructor records the harness folder and unzips the file, keeping the first
 * extracted entry. analyze parses that entry with a SAX handler and deletes it. It then resolves
 * each testCase href against the harness folder and parses each existing file with
 * TestCaseFileParser, keeping only those that yield a named test case.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Requirement;
import com.hcl.onetest.embedded.report.callgraph.TestCase;
import com.hcl.onetest.embedded.report.callgraph.TestFile;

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

public class TestHarnessFileParser extends FileParser<TestFile> {
	private File content = null;
	/**
	 * Base folder for resolving test case references, taken from the harness file's parent
	 * directory.
	 */
	private String folderTH = null;
	private List<String> th_requirements=new ArrayList<String>();

	public class SAXParser extends DefaultHandler {

		private List<String> requirements;
		private List<String> testcases;

		public SAXParser() {
			requirements = new ArrayList<String>();
			testcases = new ArrayList<String>();
		}

		public void startElement(String namespaceURI, String localName, String qName,
				Attributes atts) throws SAXException {

			if (localName.equals("requirements")) {
				String name = atts.getValue("name");
				if(name != null)
					requirements.add(name);
			} else if(localName.equals("testCase")) {
				String ref = atts.getValue("href");
				if(ref != null) {
					// A trailing "#/" is stripped so the href is a plain file path; "a.xml#/"
					// becomes "a.xml".
					if (ref.endsWith("#/")) {
						ref = ref.substring(0,ref.length()-2);
					}
					testcases.add(ref);
				}
			}
		}

		public List<String> getRequirements(){
			return requirements;
		}

		public List<String> getTestCases(){
			return testcases;
		}
	}

	public TestHarnessFileParser(File f) {
		super(f);
		folderTH = f.getParentFile().getAbsolutePath();

		try {
			List<String> files = Utils.unzip(f);		
			if(files.size()>0) {
				content = new File(files.get(0));

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public TestFile analyze() {
		TestFile res = new TestFile();
		// Name and full path are set before parsing, so they are present even when unzipping or
		// parsing fails.
		res.setFullname(file.getAbsolutePath());
		res.setName(file.getName());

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
				content.delete();
				for(String r : parser.getRequirements()) {
					res.getRequirements().add(new Requirement(r));
				}				

				List<String> testCases = parser.getTestCases();
				for(String tc: testCases) {
					// References are joined to the harness folder by plain concatenation; files
					// that do not exist are skipped without a message.
					File tcFile = new File(folderTH+File.separator+tc);
					if(tcFile.exists()) {
						TestCaseFileParser tcParser = new TestCaseFileParser(tcFile);
						TestCase tcf = tcParser.analyze();
						// A null result means the test case file had no named TestCase element.
						if (tcf!= null)	
							res.getTestcases().add(tcf);					
					}
				}				
			} catch (ParserConfigurationException | SAXException | IOException e) {
				// Requirements and test cases added before the exception stay in the returned
				// result.
				e.printStackTrace();
			}          
		}
		return res;
	}
}
