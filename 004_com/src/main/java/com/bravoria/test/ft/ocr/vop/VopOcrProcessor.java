package com.bravoria.test.ft.ocr.vop;

import com.bravoria.test.ft.ocr.AbstractOcrProcessor;
import com.bravoria.test.ft.ocr.VopTagInfo;
import com.bravoria.test.ft.vop;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs the VOP engine on an image file and either locates text as rectangles or reads text at a
 * rectangle.
 */
public class VopOcrProcessor extends AbstractOcrProcessor 
{
	private Rectangle[] getRectangles( Vector<VopTagInfo> vec)
	{
		// One rectangle per match, in the order of the match list.
		Rectangle[] rect = new Rectangle[vec.size()];
		for(int i = 0; i < vec.size(); i++)
			{	
				VopTagInfo vti = vec.get(i);
				String rectString = vti.getRectangle();
				rect[i] = convertStringToRectangle(rectString);			
		}
		return rect;
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.ocr.AbstractOcrProcessor#getRectForText(java.awt.image.BufferedImage, java.lang.String)
	 */
	@Override
	public Rectangle[] getRectForText(BufferedImage image, String in_string) 
	{

		try {
				// Each call writes a new temp PNG, which is removed only when the JVM exits, so
				// heavy use leaves many files until then.
				File temp = File.createTempFile("vop", ".png");
				temp.deleteOnExit();
				ImageIO.write(image, "png", temp);
				String xml = vop.ProcessFile(temp.getAbsolutePath());

				// Find returns match XML that parseVopOutput reads.
				String line_res = vop.Find(xml, in_string);
				
				Vector<VopTagInfo> vec = parseVopOutput(line_res);
				return getRectangles(vec);
			} catch (Exception e)
			{}
		return new Rectangle[0];
	}
	
	@Override
	public boolean isAvailable()
	{
		return Ocr.isEnabled();
	}
		
	//parsing the VOP match output to retrieve the rect and confidence of each match
	public Vector<VopTagInfo> parseVopOutput(String string) throws Exception 
	{
		String loc 		= null;
		String confidence   = null;
		
		Vector<VopTagInfo> vec = new Vector<VopTagInfo>();

		try {
			
				DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
				// no external entities are resolved
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(string));

				Document doc = db.parse(is);

				NodeList nodeLst = doc.getElementsByTagName("match");

				int len = nodeLst.getLength();

				for (int s = 0; s < len; s++) {

					Element el = (Element) nodeLst.item(s);
					confidence = el.getAttribute("confidence");
					loc =  el.getAttribute("rect");
					VopTagInfo vti = new VopTagInfo();
					vti.setValue(loc, confidence);
					vec.add(vti);				

				}
			return vec;

		   } catch (Exception e) 
		     {
			   // The cause is dropped, so only this message reaches the caller.
			   throw new RuntimeException("Error occurs during parsing");			
		     }
	 }
		
	/**
	 * Expects "x,y,width,height", e.g. "10,20,100,15" gives a rectangle at (10,20) that is 100
	 * wide and 15 high; fewer fields or non-integers throw.
	 */
	public Rectangle convertStringToRectangle(String str)
	{
		String[] pos = str.split(",") ;
			 
		int x = Integer.parseInt(pos[0]);
		int y = Integer.parseInt(pos[1]);
		int width = Integer.parseInt(pos[2]);
		int height = Integer.parseInt(pos[3]);
			 
		Rectangle rect = new Rectangle(x,y,width,height);
			 
		return rect;
	 }

	@Override
	public String getTextForRect(BufferedImage image, String in_string) {
		
		String str = null;
		try {
			File temp = File.createTempFile("vop", ".png");
			temp.deleteOnExit();
			ImageIO.write(image, "png", temp);
			String xml = vop.ProcessFile(temp.getAbsolutePath());

			
			str = parseForText(xml, in_string);
			return str;

		} catch (Exception e)
		{}
		// Null when processing or parsing failed, or when no rectangle matched.
		return str;

	}

	/**
	 * Compares the rect attribute of each "ocr" element with the given string, ignoring case and
	 * without trimming spaces, and returns that element's text.
	 */
	public String parseForText(String xml, String string) 
	throws Exception {
		String loc 		= null;
		String name   	= null;
		String name_found = null;
		
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
			// no external entities are resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));

			Document doc = db.parse(is);
			int ct = 0;
			NodeList nodeLst = doc.getElementsByTagName("ocr");

				int len = nodeLst.getLength();

				for (int s = 0; s < len; s++) {
					
					Element el = (Element) nodeLst.item(s);					
										
					name = el.getAttribute("text");					
					loc =  el.getAttribute("rect");	
					
					// When several elements match, the last one wins.
					if(loc.equalsIgnoreCase(string))					
						name_found = name;					
					else
						ct++;
					
					// ct reaches len only when no element matched, so the message is printed at
					// most once, on the last pass.
					if(ct == len)
							System.out.println("match not found");				
				}
				return name_found;

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		return name_found;
	}
	@Override
	public String getInstallMessage() {
		return new String("Could not find VOP in the Path");
	}
	
}
