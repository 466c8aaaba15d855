package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple parser for a UNIX shell-like command line. XXX: only double-quotes
 * supported.
 */
public class ArgumentParser {

    /** The command line to parse. */
    private String fArgs;

    /** Index offset of the next character to read. */
    private int fIndex = 0;

    /** The last character read. */
    private int ch = -1;

    /** If this instance is on Windows. */
    private boolean isWindows;

    /**
     * Create a new argument parser instance.
     * 
     * @param command the command line to parse
     */
    public ArgumentParser(String command) {
        // The platform is sampled once here, so quote handling in parseString stays fixed for this
        // instance's lifetime.
        isWindows = OperatingSystem.isWindows();
	fArgs= command;
	}

    /**
     * Read and return the next character.
     * @return the next character, or -1 if there's no more characters
     */
    private int getNext() {
	// fIndex only grows, so once the end is reached every further call keeps returning -1.
	if (fIndex < fArgs.length()) {
	    return fArgs.charAt(fIndex++);
	}
	return -1;
    }
    
    /**
     * Parse out the arguments as an array.
     * 
     * @return an array of the parsed arguments
     */
    public String[] parseArguments() {
        List<String> args = parseArgumentsAsList();
        String[] arguments = new String[args.size()];
        args.toArray(arguments);
        return arguments;
	}

    /**
     * Parse out the arguments as a List&lt;String&gt;. Obeys the simple rule of quoting:
     * <ul>
     * <li>whitespace delimited words</li>
     * <li>words enclosed by double-quotes</li>
     * <li>double-quoted words can contain whitespace characters; words can contain double-quoted parts</li>
     * </ul>
     * 
     * @return a list of the parsed arguments
     */
    public List<String> parseArgumentsAsList() {
        List<String> l= new ArrayList<String>();
        ch = getNext();
	// Stops on -1 at end of input and also on a NUL character, since both fail ch > 0.
	while (ch > 0) {
	    while (Character.isWhitespace((char)ch)) {
                ch = getNext();
	    }
	    // only trailing whitespace was left
	    if (ch <= 0) {
	        break;
	    }
	    // A leading quote starts a quoted argument; a quote later inside a word is handled by
	    // parseToken instead.
	    if (ch == '"') {
	        l.add(parseString());
	    } else {
	        l.add(parseToken());
	    }	    
	}
        return l;
	}
    
    /**
     * On entry ch is the opening quote. On Windows the quotes are kept in the result, e.g. "a b"
     * yields "a b" with quotes there and a b elsewhere. An unterminated quote takes everything up
     * to the end of input.
     */
    private String parseString() {
		
        StringBuffer buf= new StringBuffer();
		
        //leading quote
        if (isWindows) {
            buf.append((char)ch);
	    }
        ch= getNext();
        while (ch > 0 && ch != '"') {
            buf.append((char)ch);
            ch= getNext();
	    }
        //trailing quote
        if (isWindows && ch > 0) {
            buf.append((char)ch);
		}
        // Advances past the closing quote so the caller sees the next character; at end of input
        // this just yields -1 again.
        ch = getNext();
		
        return buf.toString();
	}
    
    private String parseToken() {
		
        StringBuffer buf= new StringBuffer();

        // Quoted parts join the current word without a break, so ab"c d"e becomes one argument, ab
        // c de off Windows.
        while (ch > 0 && ! Character.isWhitespace((char)ch)) {
            if (ch == '"') {
                buf.append(parseString());
            } else {
                buf.append((char)ch);
                ch = getNext();
		    }
        }
        return buf.toString();
	}
	
    }
