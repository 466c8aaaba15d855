package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;

import java.util.StringTokenizer;

/**
 * Replaces delimited placeholders in text, one line at a time, handling conditional groups marked
 * by a pair of '^' characters.
 */
public class Placeholders {

	private static final FtDebug debug = new FtDebug("placeholder");
	
	private IResolvePlaceholder resolver = null;
	private int lineNumber = 0;
	private char delimiter = '%';
	private char separator = ':';
	private char conditional = '^';
	private boolean removeToEndOfLine = false;
	private boolean encodeCharacters = false;
	private boolean ignoreFollowingLine = false;
	private boolean simplifiedScript = false;

	// Construct with the default resolver
	public Placeholders() {
		resolver = new DefaultResolvePlaceholder(); 
		lineNumber = 0;
		delimiter = resolver.placeholderDelimiter();
	}

	// Construct with a provided resolver
	// Arguments
	// IResolvePlaceholder resolver - The resolver for the placeholder values
	public Placeholders(IResolvePlaceholder resolver) {
		this.resolver = resolver;
		lineNumber = 0;
		delimiter = resolver.placeholderDelimiter();
	}

	// Construct with a provided resolver and encoding flag 
	// Arguments
	// IResolvePlaceholder resolver - The resolver for the placeholder values
	// boolean encodeCharacters - A flag indicating if the encoding manager should be consulted.
	public Placeholders(IResolvePlaceholder resolver, boolean encodeCharacters) {
		if (resolver != null) {
			this.resolver = resolver;
		} else {
			this.resolver = new DefaultResolvePlaceholder();
		}
		lineNumber = 0;
		delimiter = this.resolver.placeholderDelimiter();
		this.encodeCharacters = encodeCharacters;
	}


	public Placeholders(IResolvePlaceholder resolver, boolean encodeCharacters, boolean simplifiedScript) {
		this(resolver, encodeCharacters);
		this.simplifiedScript = simplifiedScript;
	}

	// Processing method without line padding
	// Arguments:
	// String text - The text to replace placeholder fields.
	public String process(String text) {
		return process(text, ""); 
	}

	/**
	 * Static, so the namespace state is shared by every instance and carries over between process
	 * calls.
	 */
	static boolean inNamespace = false;

	// Processing method with padding inserted at the start of each line
	// Arguments:
	// String text - The text to replace placeholder fields.
	// String insertAtLinePB - The padding to insert at the start of each line.
	public String process(String text, String insertAtLinePB) {

		// Initialize.
		StringBuffer bigBuf = new StringBuffer();
		String delim = String.valueOf(delimiter);
		String cond = String.valueOf(conditional);
		lineNumber = 1;
		// Delimiters are returned as tokens so that line ends, placeholder bounds and conditionals
		// can each be tracked.
		StringTokenizer st = new StringTokenizer(text, "\r\n" + delim + cond, true);
		boolean inCandidate = false;
		int condLine = -1;
		boolean haveNonNullPH = false;
		boolean havePHToProcess = false;
		boolean priorToken = false;
		String candidate = null;
		boolean firstLine = true;
		int lineStart = 0;
		String insertAtLine = insertAtLinePB;
		
		while (st.hasMoreTokens()) {
			if (firstLine) {
				lineStart = bigBuf.length();
				if ((insertAtLine != null) && (insertAtLine != ""))
					bigBuf.append(insertAtLine);
				firstLine = false;
			}
			String tok = st.nextToken();
			
			// A token following a lone '\r' is treated as starting a new line as well.
			if (tok.equals("\n") || priorToken) {
				// Reset in case of trailing candidate.
				if (inCandidate) {
					bigBuf.append(delim);
					if (candidate != null) {
						bigBuf.append(candidate);
					}
					candidate = null;
					inCandidate = false;
				}

				// Always reset conditional since they are scoped on a per line basis.
				if (condLine > 0)
					condLine = -1;
				
				lineNumber++;
				
				// Reinsert \r if we have seen it since last token.
				if (priorToken && !removeToEndOfLine) {
					bigBuf.append("\r");
				}
				priorToken = false;
				
				// Don't insert EOL if we were asked to remove the entire line.
				if (tok.equals("\n")) {
					if (!removeToEndOfLine) {
						firstLine = true;
						bigBuf.append(tok);
						if (resolver instanceof IScriptResolvePlaceholder) {
							String allow = ((IScriptResolvePlaceholder) resolver).resolveNamespaceLeadingWhitespace();
							if (inNamespace) {
								// Leading whitespace goes in at the start of the line just
								// finished when the previous line opened a namespace.
								bigBuf.insert(lineStart, allow);
							}
							if((allow != null) && (allow.length() > 0)) {
								inNamespace = true;
							} else {
								inNamespace = false;
							}
						}
					}
					removeToEndOfLine = false;
					continue;
				}
				
				removeToEndOfLine = false;
			}

			if (tok.equals("\r")) {
				// Don't insert "\r" at this time, wait until next token.
				priorToken = true;
				continue;
			}
						
			if (tok.equals(delim)) {
				// Close off the candidate if we were gathering one.
				if (inCandidate) {
					int lenBeforeCandidate = bigBuf.length();
					processCandidate(candidate, bigBuf);
					inCandidate = false;
					// Always true here, so closing any placeholder marks the conditional group as
					// having one.
					if (!inCandidate) {
						havePHToProcess = true;
					}
					// Remember whether any placeholder of the current conditional group
					// appended characters.
					haveNonNullPH = haveNonNullPH || lenBeforeCandidate < bigBuf.length(); 
					candidate = null;
				} else {
					// Start a new candidate.
					inCandidate = true;
				}
			} else if (tok.equals(cond)) {
				// Close off the candidate if we were gathering one.
				if (inCandidate) {
					bigBuf.append(delim);
					if (candidate != null) {
						bigBuf.append(candidate);
					}
					candidate = null;
					inCandidate = false;
				}
				
				// Don't insert, if we were asked to remove entire line.
				if (!removeToEndOfLine) {
					
					if (condLine == -1) {
						// First conditional so start a new candidate group.
						havePHToProcess = false;
						haveNonNullPH = false;
						// Records the buffer position of the opening '^' so the group can be cut
						// back or removed later.
						condLine = bigBuf.length();
						bigBuf.append(tok);
					} else {
						// Finish off conditional group.
						if (!havePHToProcess) {
							// No placeholder in the group, keep the second conditional too.
							bigBuf.append(tok);
						} else  if (!haveNonNullPH) {
							// No placeholder resolved to a non-empty value so remove
							// all text from the first conditional character on.
							bigBuf.delete(condLine, bigBuf.length());
						} else {
							// At least one placeholder is resolved. Just remove
							// the first conditional.
							bigBuf.deleteCharAt(condLine);
						}

						// Done showing all or nothing.
						condLine = -1;
					}
				} else {
					// We've been asked to remove an ENTIRE line so drop the group.
					condLine = -1;
				}
			} else if (inCandidate) {
				candidate = tok;
			} else if (!ignoreFollowingLine) {
				// Append it only if not deleting this line.
				if (!removeToEndOfLine) {
					bigBuf.append(tok);
				}
			}	else if (simplifiedScript) {
				// Stop appending non-place token 
				break;
			}
		}
		
		return bigBuf.toString();
	}

	// Helper method to process a candidate.
	// Arguments:
	// String candidate - The candidate string
	// StringBuffer bigBuf - The buffer to append to.
	// Returns true if the candidate was resolved.
	private boolean processCandidate(String candidate, StringBuffer bigBuf) {
		
		// There ain't no candidate so tack on the delimiter and get at it!
		if (candidate == null) {
			bigBuf.append(delimiter);
			return true;
		}
		
		// Parse out the placeholder and optional argument.
		int sep = candidate.indexOf(separator);
		String placeholder = null;
		String argument = "";

		// Split the candidate into the placeholder and optional argument parts.
		if (sep > 0) {
			placeholder = candidate.substring(0, sep);
			argument = candidate.substring(sep + 1);
		} else {
			placeholder = candidate;
		}

		// Resolve the placeholder first.
		String resolved = null;
		try {
			resolved = resolver.resolve(placeholder, argument, lineNumber);
			if (encodeCharacters) {
				resolved = ScriptEncodingManager.getEncodingManager().getEncodedString(resolved);
			}
		} catch (Exception exc) {
			// Just resolve to null in the case of an exception occurring.
			resolved = null;
		}
		
		if (resolved != null) {
			if (resolved.equals(IResolvePlaceholder.DELETE_LINE)) {
				
				// Trims back to just after the last line end in the buffer, dropping text already
				// written on this line; with no line end it empties the buffer.
				int idx = bigBuf.length() - 1;
				
				while ((idx >= 0) && (bigBuf.charAt(idx) != '\n') && (bigBuf.charAt(idx) != '\r')) {
					idx--;
				}
				
				bigBuf.setLength(idx + 1);
				
				// Balances the increment made when the line's "\n" is later read.
				lineNumber--;
				
				removeToEndOfLine = true;
			} else if (resolved.equals(IResolvePlaceholder.IGNORE_LINE)) {

				int idx = bigBuf.length() - 1;
				
				while ((idx >= 0) && (bigBuf.charAt(idx) != '\n') && (bigBuf.charAt(idx) != '\r')) {
					idx--;
				}
				
				bigBuf.setLength(idx + 1);
				
				lineNumber--;
				
				removeToEndOfLine = true;
				
				if (this.simplifiedScript) {
					ignoreFollowingLine = true;
				}
				
			} else {
				// Adjust line number for multi-line values.
				updateLineNumber(resolved);
				
				if (argument.equalsIgnoreCase("topcontextcomment")) {
					if (FtDebug.DEBUG) {
						debug.debug("process before multiine result:" + resolved.toString());
					}
					// Every later line of the comment is prefixed with the last line end and the
					// current line's text.
					int lineEnd = Math.max(0, bigBuf.lastIndexOf("\n"));
					if ((lineEnd > 0) && (bigBuf.charAt(lineEnd - 1) == '\r'))
						lineEnd--;
					resolved = updateResultForMultilineComment(resolved, bigBuf.substring(lineEnd));
					if (FtDebug.DEBUG) {
						debug.debug("process  after multiine result:" + resolved.toString());
					}
				}
			
				// Append the resolved value.
				bigBuf.append(resolved);
			}
		} else {
			// Put everything back.
			bigBuf.append(delimiter);
			bigBuf.append(candidate);
			bigBuf.append(delimiter);
		}

		if (resolved != null) 
			return true;
		else
			return false;
	}

	// if result is multi line comment, update result to have comment prefix before each row.
	private String updateResultForMultilineComment(String comment, String commentPrefix) {
		if (comment == null) 
			return comment;

		StringBuffer updatedComment = new StringBuffer();
		
		StringTokenizer tokenizer = new StringTokenizer(comment, "\r\n", false);
		
		boolean bFirstRow = true;
		
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			
			if (FtDebug.DEBUG) {
				debug.debug("updateResultForMultilineComment  token:" + token);
			}
			
			if (bFirstRow) {
				updatedComment.append(token);
				bFirstRow = false;
			} else {
				updatedComment.append(commentPrefix);
				updatedComment.append(token);
			}
		}
		
		return updatedComment.toString();
	}
	
	// Updates the line number if the resolved string is
	// interpreted as having a multi-line contribution.
	private void updateLineNumber(String resolved) {
		if (resolved == null) 
			return;
		
		int len = resolved.length();
		
		for (int i = 0; i < len; i++) {
			char ch = resolved.charAt(i);
			
			// "\n" and "\r\n" each count as one line; a lone '\r' that is not the last character
			// counts twice.
			if ((ch == '\n') || 
				((ch == '\r') && (i < len - 1) && (resolved.charAt(i + 1) != '\n'))) {
				lineNumber++;
				
				// Account for stand alone CR
				if (ch == '\r')
					lineNumber++;
			}
		}
	}
}
