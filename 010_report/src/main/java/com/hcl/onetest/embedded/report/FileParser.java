/*
 * Gives the file parsers a shared way to read a file line by line and split each record into a
 * type code and its parameters; each subclass builds its result in analyze.
 */
package com.hcl.onetest.embedded.report;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/*
 * Parent class for cc/fdc/tio/tdc etc.. parsers
 */
public abstract class FileParser<T> {

	protected File file;
	private BufferedReader br=null;

	public FileParser(File f) {
		file = f;
	}
	
	public String readLine() {
		
		String line;
		try {
			// The reader is opened on the first call and kept, so each call returns the next line.
			// A failed open or read returns null, the same as end of file.
			if (br == null)
				br = new BufferedReader(new FileReader(file));
			
			line = br.readLine();
		}
		catch(IOException e) {
			return null;
		}
		
		return line;
	}
	
	
	/**
	 * Get TYPE of line
	 * @param line
	 * @return TYPE
	 */
	public String getType(String line) {
		// A type is 2 or 3 characters followed by a space or the line's end: "BL 1 x" gives BL,
		// "ABC x" gives ABC, and "ABCD" gives "".
		if (line != null && line.length() == 2)
			return line;
		if (line != null && line.length() > 2 && line.charAt(2) == ' ')
			return line.substring(0,2);
		if (line != null && line.length() == 3)
			return line;
		if (line != null && line.length() > 3 && line.charAt(3) == ' ')
			return line.substring(0,3);
		
		return "";
	}
	
	
	/**
	 * Get PARAMETERS of line
	 * @param line
	 * @return PARAMETERS of line
	 */
	public String getParam(String line) {
		// Mirrors getType: the text after the type, trimmed, so "BL  1 2 " gives "1 2", and ""
		// when there is none.
		if (line != null && line.length() == 2)
			return "";
		if (line != null && line.length() > 2 && line.charAt(2) == ' ')
			return line.substring(2).trim();
		if (line != null && line.length() == 3)
			return "";
		if (line != null && line.length() > 3 && line.charAt(3) == ' ')
			return line.substring(3).trim();

		return "";
	}
	
	
	public abstract T analyze();
}
