package com.bravoria.test.ft.ocr.vop;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Collects one attribute from every element with a given tag into a TestDataText, one value per
 * line.
 */
public class ParseXMLRetrieveTxt
{

	private Document 		doc 	= null;
	private FtDebug debug = new FtDebug("ParseXMLRetrieveTxt");

	TestDataText txt = null;
	
	public ParseXMLRetrieveTxt(){		
	}
	
	public TestDataText beginParse(String xmlContent, String field, String attr) throws IOException, SAXException,
			ParserConfigurationException
	{
		txt = new TestDataText();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no external entities are resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);

		DocumentBuilder builder = factory.newDocumentBuilder();

		InputSource inStream = new InputSource();

		inStream.setCharacterStream(new StringReader(xmlContent));

		doc = builder.parse(inStream);

		// The node and level arguments are ignored; the search always covers the whole parsed
		// document.
		visitNodesWriteTxt(field, attr, doc, 0);
		
		return txt;
	}
	
	public void visitNodesWriteTxt(String field, String attr, Node node, int level)
	{
		// Matches are taken in document order, so the text lines keep that order.
		NodeList nl = doc.getElementsByTagName(field);
        Node n = null;
        String txt1 = new String();
        
        int cnt = nl.getLength();
        for (int i = 0; i < cnt; i++)
        {
            n = nl.item(i);
                Element e = (Element) n;
                // An element without the attribute gives a null node and is skipped.
                Attr a1 = e.getAttributeNode(attr);
                // Each value ends with a newline, e.g. "Save" and "Open" give "Save\nOpen\n"; no
                // matches give an empty string.
                if (a1 != null)
                    txt1 = txt1.concat(a1.getValue() + "\n");
        }
        txt.setText(txt1);
        
        
        if( txt != null){
			if (FtDebug.DEBUG)
			{
				debug.debug("OCR : XML successfully parsed");
			}
		}	
	}



}
