package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.datapool.impl.DatapoolSuggestedType;
import com.bravoria.test.ft.datapool.impl.DatapoolVariable;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;

/**
 * This class provides a set of utility methods for constructing datapools
 * and for reading and writing them in CSV format.
 */

public class DatapoolUtilities
{
	static private final FtDebug debug = new FtDebug ("datapool");
	
	/**
	 * Create a datapool using the supplied data and column names.
	 * @param variables
	 * @param data
	 * @return a datapool implementation of a IDatapool
	 */	
	static public IDatapool constructDatapool (String[] variables, Object [][]data)
	{
	    Datapool dp = new Datapool ();
	    
	    //process the column names
	    int length = ((variables != null) ? variables.length : 0);
	    
	    for (int v = 0; v < length; v++) {
	        IDatapoolVariable dpVar = dp.constructVariable ();
	        dpVar.setName (variables[v]);
	        dp.appendVariable (dpVar);
	    }
	    
	    // add a default EquivalenceClass where the test data will go
	    IDatapoolEquivalenceClass dpEquivClass = dp.constructEquivalenceClass ();
	    dp.appendEquivalenceClass (dpEquivClass);
	    
	    //process the data - add an individual record for each element in the data array
	    length = ((data != null) ? data.length : 0);
	    
	    for (int d = 0; d < length; d++) {
	        if (data[d].length == 0)
	            continue;
	        IDatapoolRecord dpRecord = dpEquivClass.constructRecord (data[d]);
	        dpEquivClass.appendRecord (dpRecord);
	    }
	    return dp;
	}
	

	public static IDatapool loadCSV(File csvFile) 
	{
		return loadCSV(csvFile,null, false);
	}
	
	public static IDatapool loadCSV(File csvFile, String separator, boolean firstRowIsHeaders) 
	{ 	
        if (csvFile == null || !csvFile.exists() ) {
        	throw new DatapoolException(Message.fmt("datapool.csv.filenotfound", csvFile));
        }
        
        Datapool datapool = null;
        
        try {
	        datapool = new Datapool();
	
	    	if (separator == null || separator.equals(""))
	    		separator = ",";
	        
	        // check for SPC file describing the data
	        
	        String path = csvFile.getPath();
	        File spcFile = new File(FileManager.stripFileSuffix(path) + ".spc");
	        if (spcFile.exists()) {
	        	FileInputStream spcInput = new FileInputStream(spcFile);
	        	BufferedReader spcReader = new BufferedReader(new InputStreamReader(spcInput));
	        	
	        	String line = null;
	        	String back1 = null;
	        	String back2 = null;

	        	// process the SPC file line one at a time
	        	// looking for the correct delimiter and the column names
	        	int state = 0;
	        	while ((line = spcReader.readLine()) != null) {
	        		switch (state) {
	    			case 0:
	    				// look for the header for the field specification
	    				if (line.startsWith("*** BEGIN FIELD SPECIFICATIONS ***")) {
	    					state = 1;
	    					
	    					// compute the separator character
	    					if (back2 != null) {
	    						try {
		    						int val = Integer.parseInt(back2,16);
		    						separator = new String(new char[] {(char) val});
	    						}
	    						catch (Throwable th) {
	    							// move on
	    						}
	    					}
	    				}
	    				break;
	    				
	    			case 1:
	    				// process the column name specifications
	    				if (line.startsWith("***"))
	    					state = 2;
	    				else
		        			setColumnName(line, datapool);
	    				break;
	    				
	    			default:
	    				state = 2;
	    				break;
	        		}
	    			
	        		// stop reading the file once the processing is done
	        		if (state == 2)
	        			break;
	    			
	        		// keep the last two lines read in
	        		back2 = back1;
	        		back1 = line;
	        	}
	        	
	        	spcReader.close();
	        	firstRowIsHeaders = false;
	        }
	            
	        // general processing for the subsequent datapool rows
	        
	        FileInputStream input = new FileInputStream(csvFile);
	        
	        InputStreamReader isr = null;
	        PushbackInputStream pbis = null;
	        
	        // check the BOM header for the file format
	        boolean useUTF = false;
	        try {
		        pbis = new PushbackInputStream(input, 3);
	
		        byte [] bom = new byte[3];
		        if (pbis.read(bom, 0, 3) != -1) {
		        	if ((bom[0] == (byte) 0xef) && (bom[1] == (byte) 0xbb) && (bom[2] == (byte) 0xbf)) {
		        		useUTF = true;
		        	}
		        	else
		        		pbis.unread(bom,  0, 3);
		        }
	        }
	        catch (IOException ex) {
	        	useUTF = true;
	        }
	        
	        if (useUTF)
	        	isr = new InputStreamReader(pbis, "UTF-8");
	        else
	        	isr = new InputStreamReader(pbis);
	        
	        BufferedReader reader = new BufferedReader(isr);
	        
	        // load the rows from the file
	        
	        String line = null;
	        Vector<String> lines = new Vector<String>(100, 100);
	        
	        while ((line = reader.readLine()) != null) {
	        	lines.addElement(line);
	        }
	        
	        // parse the rows
	        
	        parse(lines, separator, datapool);
	        
	        reader.close();
	        
	        // when headers are present use the first row as the header name specification
	        // and remove the row from the datapool; a column types row under it, as storeCSV
	        // writes, gives the column types and is removed too
	        
	        if (firstRowIsHeaders) {
	        	DatapoolEquivalenceClass equivClass = (DatapoolEquivalenceClass) datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
	        	DatapoolRecord record = (DatapoolRecord) equivClass.getRecord(0);
	        	if (record != null) {
		        	int len = record.getCellCount();
		        	for (int i = 0; i < len; i++) {
		        		DatapoolVariable variable = (DatapoolVariable) datapool.getVariable(i);
		        		decodeColumn(variable, record.getCell(i).getStringValue());
		        	}
		        	
		        	equivClass.removeRecord(0);
		        	if (equivClass.getRecordCount() > 0 && decodeColumnTypes((DatapoolRecord) equivClass.getRecord(0), datapool))
		        		equivClass.removeRecord(0);
	        	}
	        }
	    } catch (IOException ioExc) {
	    	debug.stackTrace("Exception parsing Datapool",ioExc,0);
	    	throw new DatapoolException (Message.fmt("datapool.csv.filereaderror",ioExc));
	    }
	    
	    return datapool;
	}
	
	/*
	 * Set the datapool column name from the line in the SPC file
	 * 
	 * The format is index,columname
	 */
	
	private static void setColumnName(String line, IDatapool datapool) {
		StringTokenizer tok = new StringTokenizer(line,",",false);
		String indexText = tok.nextToken();
		String headerText = tok.nextToken();
		
		int index = Integer.parseInt(indexText) - 1;
		int columnCount = datapool.getVariableCount();
		
		if (columnCount <= index) {
			IDatapoolVariable variable = null;
			for (int i = columnCount; i < index; i++) {
				variable = datapool.constructVariable();
				variable.setName(getDefaultColumnName(i,datapool));
				datapool.appendVariable(variable);
			}
			
			variable = datapool.constructVariable();
			variable.setName(headerText);
			datapool.appendVariable(variable);
		}
		else {
			((DatapoolVariable) datapool.getVariable(index)).setName(headerText);
		}
		
	}
	
	/*
	 * Compute the default column name when it is missing.
	 * At some point in the processing the row has more elements
	 * than the defined set of column names.  This method automatically
	 * generates a columnname to fill in the missing name.
	 */
	
	private static String getDefaultColumnName(int colIndex, IDatapool datapool) {
		return Integer.toString(colIndex+1);
	}

	/*
	 * Parse the rows read in from the CSV file.  This implements a simple
	 * state machine to handle the separators and quotes, and the XML text
	 * marks that indicate an XML object is embedded in the text.
	 */
	
	private static void parse(Vector<String> lines, String separator, IDatapool datapool) {
		int next = 0;
		int length = lines.size();
		
    	XmlPersist xmlParser = new XmlPersist();

    	while (next < length)
		{
			String line = lines.elementAt(next++);
			Vector<String> tokens = tokenize(line,separator,true);
	
	    	Vector elements = new Vector(tokens.size());
			
			int state = 0;
			int index = 0;
			boolean first = true;	// set when processing the first token in a new element
			int tokensLen = tokens.size();
			String element = "";
			
			while (index < tokensLen) {
				String token = tokens.elementAt(index);
				
				switch (state) {
					case 0: // processing an unquoted datapool element
						if (token.equals(separator)) {
							state = 1; // do nothing
						}
						else if (token.equals("\"") && first) {
							state = 2;
							index++;
						}
						else {
							element += token;
							index++;
						}
						first = false;
						break;
						
					case 1: // finished the last element and going to the next
						// add the current element to the elements list
						addElement(elements, element, xmlParser);
						element = "";
						state = 0;
						first = true;
						index++;
						break;
					
					case 2: // processing within a quote
						if (token.equals("\"")) {
							if (index == tokensLen - 1)
								state = 1; // done with this element
							else {
								state = 3; // check to see what happens next to decide what to do
							}
						}
						else
							element += token;
	
						index++;
						
						if (state != 1) {
							// go to the next line to fill in the rest of the string
							if (index == tokensLen && next < length) {
								boolean complete = false;
								
								while (!complete) {
									line = lines.elementAt(next++);
									tokens = tokenize(line,separator,true);
									index = 0;
									tokensLen = tokens.size();
									element += (OperatingSystem.isWindows() ? "\r\n" : "\n");
									
									complete = (tokensLen != 0 || next == length);
								}
							}
						}
						break;
						
					case 3: // saw a quote while processing a quoted string
						if (token.equals(separator)) { // done with the element
							state = 1;
						}
						else if (token.equals("\"")) { // save this token, another token to the element
							element += "\"";
							state = 2;
							index++;
						}
						else {
							// text after the closing quote: continue as unquoted text
							first = false;
							state = 0;
						}
						break;
				}
			}

			// add the current element to the elements list

			addElement(elements, element, xmlParser);
			
			// make sure columns exist for every column
			int len = elements.size();
			int variableCnt = datapool.getVariableCount();
			if (variableCnt < len) {
				for (int i = variableCnt; i < len; i++) {
					DatapoolVariable variable = (DatapoolVariable) datapool.constructVariable();
					variable.setName(getDefaultColumnName(i,datapool));
					datapool.appendVariable(variable);
				}
			}
			
			// process the now accumulated elements and add as a new datapool row
			
			if (datapool.getEquivalenceClassCount() == 0) {
				datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
				datapool.setDefaultEquivalenceClassIndex(0);
			}
			
        	DatapoolEquivalenceClass equivClass = (DatapoolEquivalenceClass) datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
        	DatapoolRecord record = (DatapoolRecord) equivClass.constructRecord(null);
        	for (int i = 0; i < len; i++)
        		((DatapoolCell)record.getCell(i)).setRawValue(elements.elementAt(i));
        	
        	equivClass.appendRecord(record);
		}
	}


	/*
	 * Add a value to the array of cells
	 */
	private static void addElement(Vector elements, String element, XmlPersist xmlParser) {
		
		// handle any conversions of the element from text to an object
		Object value = element;
		int length = (element != null) ? element.length() : 0;
		if (length > 2 && element.charAt(0) == '<' && element.charAt(length-1) == '>') {
		
			if (element.equals("<NULL>")) {
				value = null;
			}
			else {
				try {
					value = xmlParser.persistFromString(element);
				}
				catch (Throwable th) {
					// swallow any exception and just add the value as a string
				}
			}
		}
		

		elements.addElement(value);
	}
	
	/*
	 * Tokenize a row from the datapool
	 */

	private static Vector<String> tokenize (String line, String separator, boolean includeSeperator) {
		Vector<String> result = new Vector<String>(64);
		char sep = separator.charAt(0);
		int sepLen = separator.length();
		
    	int first = 0, next = 0, length = (line != null) ? line.length() : 0;
    	char ch;
    	
    	while (next < length)
    	{
    		ch = line.charAt(next);
    		
    		// process a token
    		if (ch == sep && (sepLen == 1 || line.startsWith(separator, next))) {
		    	if (first < next)
		    		result.addElement(line.substring(first, next));
			    	
		    	if (includeSeperator)
		    		result.addElement(separator);
		    	
		    	first = next + sepLen;
		    	next = first - 1;
    		}
    		else if (ch == '\"') { // process quoted section
    			if (first < next)
    				result.addElement(line.substring(first, next));
    			result.addElement("\"");
    			first = next+1;
    		}
      		
    		next++;
    	}
    	
    	// process the end of the string to catch the last element of the row
    	if (first < next) {
    		result.addElement(line.substring(first, next));
    	}

    	return result;
	}
	
	/*
	 * Promote the type for the column'th column in the datapool to the
	 * type specified.  The values aren't converted unless there is
	 * an explicit type specified that supports the conversion.
	 */
	
	private static void updateColumnCells(int column, Datapool datapool, IDatapoolSuggestedType type) {
		String className = type.getSuggestedClassName();
		int code = 0;
		
		if (className.equals("java.lang.Integer"))
			code = 1;
		else if (className.equals("java.lang.Long"))
			code = 2;
		else if (className.equals("java.lang.Short"))
			code = 3;
		else if (className.equals("java.lang.Byte"))
			code = 4;
		else if (className.equals("java.lang.Float"))
			code = 5;
		else if (className.equals("java.lang.Double"))
			code = 6;
		else if (className.equals("java.lang.Boolean"))
			code = 7;
		
		if (code == 0)
			return;
		
		int ecCount = datapool.getEquivalenceClassCount();
		for (int i = 0; i < ecCount; i++) {
			IDatapoolEquivalenceClass ec = (IDatapoolEquivalenceClass) datapool.getEquivalenceClass(i);
			int recordCount = ec.getRecordCount();
			
			for (int j = 0; j < recordCount; j++) {
				DatapoolRecord record = (DatapoolRecord) ec.getRecord(j);
				DatapoolCell cell = (DatapoolCell) record.getCell(column);
				
				try {
					Object value = null;
					
					switch (code) {
					case 1:
						value = new Integer(cell.getIntValue());
						break;
							
					case 2:
						value = new Long(cell.getLongValue());
						break;
						
					case 3:
						value = new Short(cell.getShortValue());
						break;
						
					case 4:
						value = new Byte(cell.getByteValue());
						break;
						
					case 5:
						value = new Float(cell.getFloatValue());
						break;
						
					case 6:
						value = new Double(cell.getDoubleValue());
						break;
						
					case 7:
						value = new Boolean(cell.getBooleanValue());
						break;
					}
					
					if (value != null)
						cell.setRawValue(value);
				}
				catch (Throwable exc) {
					if (FtDebug.DEBUG)
						debug.debug("CSV Conversion: unable to convert cell: " + exc);
				}
			}
		}
	}


	public static void storeCSV(IDatapool datapool, File csvFile, String separator, boolean firstRowIsHeaders)
	{
		try {
			// set the stream to handle UTF8 encoding in converting the file to
			// a binary format
			
			FileOutputStream fileStream = new FileOutputStream(csvFile);
			OutputStreamWriter writer = new OutputStreamWriter(fileStream,"UTF-8");
			
			int colCnt = datapool.getVariableCount();
			
			// append the column header and types as the first 2 lines
			
			if (firstRowIsHeaders) {
				for (int i = 0; i < colCnt; i++) {
					if (i != 0) {
						writer.write(separator);
					}
					
					writer.write(clean(encodeColumn(datapool, i),separator));
				}
				
				writer.write("\r\n");
				
				// output the column types as row two 
				
				for (int i = 0; i < colCnt; i++) {
					if (i != 0) {
						writer.write(separator);
					}
					
					writer.write(clean(encodeColumnType(datapool, i),separator));
				}
				
				writer.write("\r\n");
			}
			
			int ecCnt = datapool.getEquivalenceClassCount();
			for (int ec = 0; ec < ecCnt; ec++) {
				DatapoolEquivalenceClass equivClass = (DatapoolEquivalenceClass) datapool.getEquivalenceClass(ec);
				
			    int rowCnt = equivClass.getRecordCount();
			    XmlPersist xmlFormatter = new XmlPersist();
	
			    // process each row in the datapool
			    
			    for (int r = 0; r < rowCnt; r++) {
				    IDatapoolRecord record = (IDatapoolRecord) equivClass.getRecord(r);
				    
				    // process each column in the row
				    
			    	for (int c = 0; c < colCnt; c++) {
					    if (c != 0) {
					    	writer.write(separator);
					    }
					    
					    // output a single element of the row
					    
					    Object val = record.getCell(c).getCellValue();
					    
					    if (val == null) {
					    	val = "<NULL>";
					    }
					    else if (!FtReflection.isPrimitive(val.getClass())) {
					    	
					    	// try to convert the object to XML
					    	
					    	try {
						    	if (!val.getClass().getCanonicalName().equals("com.bravoria.test.ft.script.State")) {
						    		val = xmlFormatter.persistToString(val);
						    	}
					    	}
					    	catch (Throwable th) {
					    		// ignore errors - just write the object's string form
					    	}
					    }
					    
					    writer.write(clean(val.toString(),separator));
			    	}
			    	
				    writer.write("\r\n");
			    }
			}
			
			writer.flush();
			writer.close();
		} 
		catch (IOException ioExc) {
			debug.stackTrace("IO Error persisting datapool in CSV format", ioExc, 0);
			if (ioExc instanceof FileNotFoundException)
				throw new DatapoolException(Message.fmt("datapoool.csv.filenotfound",csvFile.getPath()));
			else
				throw new DatapoolException(Message.fmt("datapool.csv.io_error",ioExc));
		} 

	}
	
	/*
	 * Examine the value for characters and situations that require
	 * the value to be quoted
	 */
	private static String clean(String value, String separator) {
		if (value == null)
			return value;
		
		int length = value.length();
		boolean addQuotes = false;
		
		if (length == 0)
			return value;
		
		// check for characters that must be quoted
		
		if (value.indexOf(separator) >= 0 || value.indexOf('\"') >= 0 || value.indexOf(',') >= 0) {
			addQuotes = true;
		}
		else {
			for (int i = 0; i < length; i++) {
				char ch = value.charAt(i);
				if (ch != ' ' && Character.isWhitespace(ch)) {
					addQuotes = true;
					break;
				}
			}
		}

		// quote the value if necessary
		
		if (addQuotes) {
			// scan the quoted text looking for quotes
			// and replace each quote with two quotes (as per standard)
			
			if (value.indexOf('\"') >= 0)
				value = value.replaceAll("\"", "\"\""); //$NON-NLS-1$ //$NON-NLS-2$
			
			// add quotes to the element
			value = '\"' + value + '\"';
		}
		
		if (value.contains("\r")) {
			value = value.replace("\r", " ");
		}
		
		return value;
	}
	
	/*
	 * Encode the column type (suggested type) as text
	 */
	
	private static String encodeColumnType(IDatapool datapool, int column) {
		StringBuilder sb = new StringBuilder();
		
		DatapoolVariable variable = (DatapoolVariable) datapool.getVariable(column);

		DatapoolSuggestedType type = (DatapoolSuggestedType) variable.getSuggestedType();
		if (type != null)
			sb.append(encodeType(type));
		
		return sb.toString();
	}

	/*
	 * Encode the column name as text
	 */
	private static String encodeColumn(IDatapool datapool, int column) {

		String name = datapool.getVariable(column).getName();
		if (name == null)
			name = "";
				
		return name;
	}
	
	/*
	 * Decode a header field of the form name[description][type]
	 */
	private static void decodeColumn(DatapoolVariable variable, String field) {
		
		if (field == null)
			return;
		
		String name = field;
		
		int openBracket = field.indexOf("[");
		if (openBracket >= 0) {
			int closeBracket = field.lastIndexOf("]");
			
			// see if there is both a description and a type
			
			int typeStart = -1;
			int typeEnd = -1;
			int next = field.indexOf("][", openBracket);
			if (next > 0) { // there is a description and a type
				typeEnd = closeBracket;
				closeBracket = next;
				typeStart = next + 2;
			}
			
			String description = "";
			
			if (openBracket > 0) {
				name = field.substring(0,openBracket);
				if (closeBracket > 1 && openBracket < closeBracket)
					description = field.substring(openBracket+1, closeBracket);
			}
			
			variable.setDescription(description);
			
			if (typeStart > 0 && typeEnd > 0) {
				variable.setSuggestedType( decodeType(field.substring(typeStart, typeEnd)));
			}
		}
		
		variable.setName(name);
	}
	
	/*
	 * Set the column types from a row as storeCSV writes it, each cell empty or [type];
	 * a row holding anything else is data and sets nothing
	 */
	private static boolean decodeColumnTypes(DatapoolRecord record, IDatapool datapool) {
		int len = record.getCellCount();
		IDatapoolSuggestedType[] types = new IDatapoolSuggestedType[len];
		for (int i = 0; i < len; i++) {
			String field = record.getCell(i).getStringValue();
			if (field != null && field.length() > 0 && (!field.startsWith("[") || !field.endsWith("]")
					|| (types[i] = decodeType(field.substring(1, field.length() - 1))) == null))
				return false;
		}
		for (int i = 0; i < len; i++) {
			if (types[i] != null)
				((DatapoolVariable) datapool.getVariable(i)).setSuggestedType(types[i]);
		}
		return true;
	}
	
	private static String encodeType(DatapoolSuggestedType type) { 
		int code = type.getSuggestedType();
		String result = DatapoolSuggestedType.getTypeText(code);
		
		// for object and enum types add supplemental info
		if (code == 1) { // class name type
			String className = type.getSuggestedClassName();
			String simpleClassName = XmlPersist.getSimpleName(className);
			if (simpleClassName == null) {
				simpleClassName = className;
			}
			
			result += "[" + simpleClassName + "]";
		}
		else if (4 == code) { // XML string type
			return type.getSuggestedClassName();
		}
		else if (3 == code) { // enumeration type
			StringBuffer lits = new StringBuffer("[");
			String [] literals = type.getEnumerationLiterals();
			int len = (literals != null) ? literals.length : 0;
			for (int i = 0; i < len; i++) {
				if (i != 0)
					lits.append(",");
				lits.append(literals[i]);
			}
			lits.append("]");
			
			result += lits.toString();
		}
			
		
		return '[' + result + ']';
	}

	private static IDatapoolSuggestedType decodeType(String field) {
		debug.debug("+++ decodeType: " + field);
		
		if (field == null)
			return null;
		
		int openBracket = field.indexOf("["); 
		int code = 0;
		debug.debug("+++ decodeType: code: " + code);

		
		if (openBracket < 0) {
			code = DatapoolSuggestedType.getTypeCode(field.trim());
			if (code >= 0) {
				return new DatapoolSuggestedType(code);
			}
		}
		else {
			code = DatapoolSuggestedType.getTypeCode(field.substring(0,openBracket));
			int closeBracket = field.lastIndexOf("]");
			
			if (FtDebug.DEBUG)
				debug.debug("+++ decodeType: closeBracket: " + closeBracket);
			
			if (FtDebug.DEBUG)
				debug.debug("+++ decodeType: type: " + field.substring(openBracket+1, closeBracket));

			if (closeBracket > 0 && openBracket < closeBracket) {
				
				// parse the specifcs
				
				if (code == 4 || code == 1) { // XML string or class name type
					// extract the type name
					
					String className = field.substring(openBracket+1, closeBracket);
					String fullClassName = (className != null) ? XmlPersist.getFullName(className) : null;
					if (fullClassName == null)
						fullClassName = className;
					
					return new DatapoolSuggestedType(code, fullClassName);
				}
				else if (code == 3) { // enumeration type
					Vector<String> lits = tokenize(field.substring(openBracket+1,closeBracket), ",", false);
					int len = lits.size();
					String [] literals = new String[len];
					for (int i = 0; i < len; i++)
						literals[i] = lits.elementAt(i);
					
					return new DatapoolSuggestedType(code, literals);
				}
					
			}
		}

		
		return null;
	}
	
}
