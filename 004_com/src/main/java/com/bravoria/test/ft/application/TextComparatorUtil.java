/*
 * Aligns two texts character by character for side-by-side display, padding gaps with spaces and
 * keeping one match flag per column. setData1 walks both texts line by line and pairs newline
 * tokens directly. Each pair of lines is aligned chunk by chunk: initializeBuffer seeds an
 * edit-distance table of DifferenceString cells, and getEditDistance fills it and returns the
 * cheapest alignment that ends inside a sliding window. readTail pads whatever one side has left,
 * and getFinalString exposes the flags gathered in finalString.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DirtyBit;

import java.util.StringTokenizer;

public class TextComparatorUtil {
	/**
	 * The tokenizers return delimiters as tokens, so each delimiter counts as a one-character
	 * token when measuring or cutting text.
	 */
	private static final String DELIMITER = ",;:&=+.#_<>*\"'*-%()/\\\n ";
	private char newlineChar = new Character('\n');
	private boolean showHiddenChar = false;
	private DifferenceString finalString = null;
	/**
	 * Returns only the flags: true where a column paired equal characters or two newlines, false
	 * for mismatches, padding and unpaired newlines.
	 */
	public boolean[] getFinalString() {
		return finalString.colArray;
	}
	
	public TextComparatorUtil(Object left, Object right, boolean closelyRelate, 
			DirtyBit dirtyBit, boolean editable) {
		setData(left, right);
	}

	/**
	 * toString is called on both arguments, so neither may be null.
	 */
	public void setData(Object left, Object right) {
		setData1(left.toString(), right.toString());
	}

	/**
	 * Gives the length of the longest token; e.g. "ab, cdef" splits into ab, comma, space and
	 * cdef, which gives 4. Null gives 0.
	 */
	private int findMaxTokenLength(String text) {
		if (text == null) return 0;
		String del = DELIMITER;
		if (showHiddenChar) del = del + "\u00b7\u00b6\u2192";
		StringTokenizer st = new StringTokenizer(text, del, true);
		int tokenLength = 0;
		while (st.hasMoreTokens()) {
			String next = st.nextToken();
			tokenLength = Math.max(tokenLength, next.length());
		}
		return tokenLength;
	}

	/**
	 * Keeps whole tokens while their running length stays within maxLength; e.g. "hello world"
	 * with 8 gives "hello ", because adding "world" would reach 11. If the first token alone is
	 * longer than maxLength, the result is empty.
	 */
	private String getSubstring(String text, int maxLength) {
		StringBuffer buffer = new StringBuffer();
		int length = 0;
		String del = DELIMITER;
		if (showHiddenChar) del = del + "\u00b7\u00b6\u2192";
		StringTokenizer st = new StringTokenizer(text, del, true);
		while (st.hasMoreTokens()) {
			String next = st.nextToken();
			length = length + next.length();
			if (length > maxLength) break;          
			buffer.append(next);
		}
		return buffer.toString();
	}

	/**
	 * setData1 changes slide and threshHold in place, so a later call starts from the values the
	 * previous call left.
	 */
	private int slide = 30;
	/**
	 * Caps the length of a chunk and is the starting best distance in getEditDistance; a row stops
	 * once a cell's distance exceeds it.
	 */
	private int threshHold = 40;
	private int maxTokenLength;

	/**
	 * When only one side has characters left past its index, that tail is copied, and the other
	 * side gets a space per character, or a newline per newline so the lines stay in step; each
	 * column is flagged false. If both sides or neither side have characters left, nothing
	 * changes.
	 */
	private void readTail(int oldOldIdxA, int oldOldIdxB, String old_a, 
			String old_b, StringBuffer leftBuffer, StringBuffer rightBuffer, 
			DifferenceString finalString) {
		int leftLen = (old_a != null) ? old_a.length() : 0;
		int rightLen = (old_b != null) ? old_b.length() : 0;
		if ((oldOldIdxA < leftLen) && (oldOldIdxB >= rightLen)) {
			String tail = old_a.substring(oldOldIdxA);
			leftBuffer.append(tail);
			for (int i = 0; i < tail.length(); i++) {
				if (tail.charAt(i) == newlineChar) {
					rightBuffer.append("\n");
				} else {
					rightBuffer.append(' ');
				}
				finalString.addColArray(finalString.colArray, false);
			}
		} else if ((oldOldIdxA >= leftLen) && (oldOldIdxB < rightLen)) {
			String tail = old_b.substring(oldOldIdxB);
			rightBuffer.append(tail);
			for (int i = 0; i < tail.length(); i++) {
				if (tail.charAt(i) == newlineChar) {
					leftBuffer.append("\n");
				} else {
					leftBuffer.append(' ');
				}
				finalString.addColArray(finalString.colArray, false);
			}
		}
	}

	/**
	 * Both chunks must be non-empty, since charAt(0) is read. Interior cells get -1, which means
	 * not yet computed, and every cell starts with the raw prefixes and its own indices. The first
	 * column and the first row are then filled as alignments against the other side's first
	 * character.
	 */
	private void initializeBuffer(String left, String right, int[][] ed, 
			DifferenceString[][] buffer) {
		int leftLength = left.length();
		int rightLength = right.length();
		for (int i = 1; i < leftLength; i++) {
			for (int j = 1; j < rightLength; j++) {
				ed[i][j] = -1;
			}
		}
		ed[0][0] = ((left.charAt(0) == right.charAt(0)) ? 0 : 1);
		// Initialise the buffer.
		for (int i = 0; i < leftLength; i++) {
			for (int j = 0; j < rightLength; j++) {
				buffer[i][j] = new DifferenceString();
				buffer[i][j].editDistance = ed[i][j];
				buffer[i][j].left = left.substring(0,i+1);
				buffer[i][j].right = right.substring(0,j+1);
				buffer[i][j].leftPos = i;
				buffer[i][j].rightPos = j;
				buffer[i][j].setLeftIndex(i);
				buffer[i][j].setRightIndex(j);
			}
		}                
		
		boolean[] colArray = new boolean[1];
		boolean same = (left.charAt(0) == right.charAt(0));
		colArray[0] = same;
		buffer[0][0].colArray = colArray;
		
		if (right.charAt(0) != newlineChar) {
			for (int i = 1; i < leftLength; i++) {
				StringBuffer rightBuffer = new StringBuffer(buffer[i - 1][0].right);
				colArray = new boolean[i+1];
				colArray[0] = same;
				for (int k = 1; k < i+1; k++) {
					colArray[k] = false;
				}
				// The earlier cell's distance exceeds i - 1 only while right's first character is
				// still unmatched, so at most one later match is taken; e.g. left "xab" against
				// "a" gives ed[1][0] = 1 with right " a", then ed[2][0] = 2 with " a ".
				if ((left.charAt(i) == right.charAt(0)) && (ed[i - 1][0] > (i - 1))) {
					ed[i][0] = i;
					colArray[i] = true;
					rightBuffer = new StringBuffer(String.valueOf(right.charAt(0)));
					for (int k = 0; k < i; k++) {
						rightBuffer.insert(0,' ');                
					}
					buffer[i][0].setRightPos(i);
				} else {
					ed[i][0] = ed[i - 1][0] + 1;
					rightBuffer.append(' ');
					buffer[i][0].setRightPos(buffer[i-1][0].rightPos);
				}
				buffer[i][0].setEditDistance(ed[i][0]);
				buffer[i][0].setRight(rightBuffer.toString());
				buffer[i][0].setColArray(colArray);
			}
		}
		
		if (left.charAt(0) != newlineChar) {
			for (int j = 1; j < rightLength; j++) {
				StringBuffer leftBuffer = new StringBuffer(buffer[0][j - 1].left);
				colArray = new boolean[j+1];
				colArray[0] = same;
				for (int k = 1; k < j+1; k++) {
					colArray[k] = false;
				}
				if ((right.charAt(j) == left.charAt(0)) && (ed[0][j - 1] > (j - 1))) {
					ed[0][j] = j;
					colArray[j] = true;
					leftBuffer = new StringBuffer(String.valueOf(left.charAt(0)));
					for (int k = 0; k < j; k++) {
						leftBuffer.insert(0,' ');
					}
					buffer[0][j].setLeftPos(j);
				} else {
					ed[0][j] = ed[0][j - 1] + 1;
					leftBuffer.append(' ');
					buffer[0][j].setLeftPos(buffer[0][j-1].leftPos);
				}
				buffer[0][j].setEditDistance(ed[0][j]);
				buffer[0][j].setLeft(leftBuffer.toString());
				buffer[0][j].setColArray(colArray);
			}                
		}	
	}

	/**
	 * Returns the cheapest alignment whose last cell lies on the far edge of the leftEnd by
	 * rightEnd window, filling ed and buffer as it goes.
	 */
	private DifferenceString getEditDistance(int[][] ed, 
			DifferenceString[][] buffer, int leftEnd, int rightEnd) { 
		DifferenceString result = new DifferenceString();
		result.setEditDistance(threshHold);
		// A corner that is already computed, for example by the earlier call on the same table, is
		// returned as it is instead of the best edge cell.
		DifferenceString outBuffer = buffer[leftEnd - 1][rightEnd - 1];
		if (outBuffer.editDistance >= 0) {
			return outBuffer;
		}
		
		String left = outBuffer.left;
		String right = outBuffer.right;
		for (int i = 1; i < leftEnd; i++) {
			for (int j = 1; j < rightEnd; j++) {
				boolean delete = true, insert = true, replace = true;
				// A neighbour still at -1 is computed first by a recursive call on the smaller
				// table. Its text is reset to the raw prefixes beforehand, because the recursion
				// reads its strings from its own far corner.
				if (ed[i - 1][j] < 0) {
					buffer[i - 1][j].setLeft(left.substring(0,i));
					buffer[i - 1][j].setRight(right.substring(0,j + 1));
					DifferenceString tmp = getEditDistance(ed, buffer, i - 1, j);
					ed[i - 1][j] = tmp.editDistance;
				}
				if (ed[i][j - 1] < 0) {
					buffer[i][j - 1].setLeft(left.substring(0,i + 1));
					buffer[i][j - 1].setRight(right.substring(0,j));
					DifferenceString tmp = getEditDistance(ed, buffer, i, j - 1);
					ed[i][j - 1] = tmp.editDistance;
				}
				if (ed[i - 1][j - 1] < 0) {
					buffer[i - 1][j - 1].setLeft(left.substring(0,i));
					buffer[i - 1][j - 1].setRight(right.substring(0,j));
					DifferenceString tmp = getEditDistance(ed, buffer, i - 1, j - 1);
					ed[i - 1][j - 1] = tmp.editDistance;
				}
				int replaceDistance = ed[i - 1][j - 1];
				if (left.charAt(i) != right.charAt(j)) {
					replaceDistance = replaceDistance + 1;
				}
				// The diagonal is kept, costing one only on a mismatch, unless a neighbour plus
				// one is strictly cheaper. In that case delete wins if the cell above is strictly
				// below the cell to the left; otherwise insert wins.
				if (ed[i - 1][j] + 1 < replaceDistance || ed[i][j - 1] + 1 < replaceDistance) {
					replace = false;
				}
				if (!replace) {
					if (ed[i - 1][j] < ed[i][j - 1]) {
						insert = false;
					} else {
						delete = false;
					}
				}
				StringBuffer newA = new StringBuffer();
				StringBuffer newB = new StringBuffer();
				int newOldIndexA = i;
				int newOldIndexB = j;
				// leftPos and rightPos mark the last real character in each padded string. A
				// mismatched pair is inserted right after them, ahead of any trailing padding,
				// while a matched pair is appended after the longer string.
				if (replace) {
					newA = new StringBuffer(buffer[i - 1][j - 1].left);
					newB = new StringBuffer(buffer[i - 1][j - 1].right);
					if (left.charAt(i) == right.charAt(j)) {
						newOldIndexA = newOldIndexB = Math.max(newA.length(),newB.length());
					} else {
						newOldIndexA = buffer[i - 1][j - 1].leftPos + 1;
						newOldIndexB = buffer[i - 1][j - 1].rightPos + 1;
					}

					if (newOldIndexA >= newA.length()) {
						newA.append(left.charAt(i));
					} else {
						newA.insert(newOldIndexA, left.charAt(i));
					}
					if (newOldIndexB >= newB.length()) {
						newB.append(right.charAt(j));
					} else {
						newB.insert(newOldIndexB, right.charAt(j));
					}
					ed[i][j] = replaceDistance;
					boolean[] colArray = buffer[i - 1][j - 1].colArray;
					if (left.charAt(i) == right.charAt(j)) {
						buffer[i][j].addColArray(colArray, true);
					} else {
						buffer[i][j].addColArray(colArray, false);
					}
				} else if (insert) {
					newA = new StringBuffer(buffer[i][j - 1].left);
					newA.append(' ');
					newOldIndexA = buffer[i][j - 1].leftPos;
					newB = new StringBuffer(buffer[i][j - 1].right);
					newB.append(right.charAt(j));
					newOldIndexB = buffer[i][j - 1].rightPos + 1;
					ed[i][j] = ed[i][j - 1] + 1;
					boolean[] colArray = buffer[i][j - 1].colArray;
					buffer[i][j].addColArray(colArray, false);
				} else if (delete) {
					newA = new StringBuffer(buffer[i - 1][j].left);
					newA.append(left.charAt(i));
					newOldIndexA = buffer[i - 1][j].leftPos + 1;
					newB = new StringBuffer(buffer[i - 1][j].right);
					newB.append(' ');
					newOldIndexB = buffer[i - 1][j].rightPos;
					ed[i][j] = ed[i - 1][j] + 1;
					boolean[] colArray = buffer[i - 1][j].colArray;
					buffer[i][j].addColArray(colArray, false);
				}
				
				buffer[i][j].setLeft(newA.toString());
				buffer[i][j].setRight(newB.toString());
				buffer[i][j].setEditDistance(ed[i][j]);
				buffer[i][j].setLeftIndex(i);
				buffer[i][j].setRightIndex(j);
				buffer[i][j].setLeftPos(newOldIndexA);
				buffer[i][j].setRightPos(newOldIndexB);

				// Only far-edge cells compete: the last row at or right of the diagonal when
				// leftEnd ≤ rightEnd, otherwise the last column at or below it; e.g. a 3 by 5
				// window checks (2,2), (2,3) and (2,4), and a later equal distance wins.
				if (((leftEnd <= rightEnd) && (i == leftEnd - 1) && (j >= i)) || ((leftEnd >= rightEnd) && (j == rightEnd - 1) && (i >= j))) {
					if (ed[i][j] <= result.editDistance) {
						result.setLeft(buffer[i][j].left);
						result.setRight(buffer[i][j].right);
						result.setEditDistance(buffer[i][j].editDistance);
						result.setLeftIndex(i);
						result.setRightIndex(j);
						result.setLeftPos(newOldIndexA);
						result.setRightPos(newOldIndexB);
						result.setColArray(buffer[i][j].colArray);
					}   
				}
				// Only the rest of this row is skipped; its cells stay -1 and are computed on
				// demand when later rows need them.
				if (ed[i][j] > threshHold) {
					break;
				}
			}
		}    
		return result;
	}
	
	private static final String STR = "\u00b7\u00b6\u2192";
	public void setData1(String leftText, String rightText) {
		int leftTextLen = (leftText != null) ? leftText.length() : 0;
		int rightTextLen = (rightText != null) ? rightText.length() : 0;
		// Both limits are raised to at least the longest token, so getSubstring never returns an
		// empty chunk, and then capped at the longer text length; e.g. lengths 12 and 20 with a
		// longest token of 7 give slide 20 and threshHold 20. slide stays at or below threshHold,
		// so each window is a prefix of its chunk.
		this.maxTokenLength = Math.max(findMaxTokenLength(leftText), findMaxTokenLength(rightText));
		slide = Math.max(slide, maxTokenLength);
		if (slide > Math.max(leftTextLen, rightTextLen)) {
			slide = Math.max(leftTextLen, rightTextLen);
		}
		threshHold = Math.max(threshHold, maxTokenLength);
		if (threshHold > Math.max(leftTextLen, rightTextLen)) {
			threshHold = Math.max(leftTextLen, rightTextLen);
		}

		StringBuffer newA = new StringBuffer();
		StringBuffer newB = new StringBuffer();

		int oldOldIdxA = 0;
		int oldOldIdxB = 0;
		finalString = new DifferenceString();

		while ((oldOldIdxA < leftTextLen) && (oldOldIdxB < rightTextLen)) {
			String old_a = leftText.substring(oldOldIdxA), old_b = rightText.substring(oldOldIdxB);
			// Only the first token is used: either a lone newline or the text up to the next
			// newline.
			String del = (showHiddenChar) ? "\u00b6" : "\n";
			StringTokenizer leftTokenizer = new StringTokenizer(old_a, del, true);
			StringTokenizer rightTokenizer = new StringTokenizer(old_b, del, true);
			String leftLine = null, rightLine = null;
			if (leftTokenizer.hasMoreTokens()) leftLine = leftTokenizer.nextToken();
			if (rightTokenizer.hasMoreTokens()) rightLine = rightTokenizer.nextToken();
			if (leftLine == null || rightLine == null) break;
			// A newline on one side only is written to both buffers so the output lines break
			// together, and only that side advances, flagged false. Newlines on both sides advance
			// both and count as a match.
			if (leftLine.equals("\n") || rightLine.equals("\n")) {
				if (leftLine.equals("\n") && (!rightLine.equals("\n"))) {
					newA.append(leftLine);
					newB.append(leftLine);
					oldOldIdxA++;
					finalString.addColArray(finalString.colArray, false);
				} else if ((!leftLine.equals("\n")) && rightLine.equals("\n")) {
					newA.append(rightLine);
					newB.append(rightLine);
					oldOldIdxB++;
					finalString.addColArray(finalString.colArray, false);
				} else {
					newA.append(leftLine);
					newB.append(rightLine);
					oldOldIdxA++;
					oldOldIdxB++;
					finalString.addColArray(finalString.colArray, true);
				}
				continue;
			}

			int oldIdxA = 0;
			int oldIdxB = 0;
			while ((oldIdxA < leftLine.length()) && (oldIdxB < rightLine.length())) {
				// Chunks of at most threshHold characters size the table, and windows of at most
				// slide characters bound where an alignment may end.
				String subLeftLine = getSubstring(leftLine.substring(oldIdxA), threshHold);
				String subRightLine = getSubstring(rightLine.substring(oldIdxB), threshHold);
				String leftWindow = getSubstring(leftLine.substring(oldIdxA), slide);
				String rightWindow = getSubstring(rightLine.substring(oldIdxB), slide);

				int[][] ed = new int[subLeftLine.length()][subRightLine.length()];
				DifferenceString[][] buffer = new DifferenceString[subLeftLine.length()][subRightLine.length()];
				initializeBuffer(subLeftLine, subRightLine, ed, buffer);
				// leftDiff ends within the left window with the whole right chunk available, and
				// rightDiff does the reverse; the second call reuses the cells the first one
				// filled.
				DifferenceString leftDiff = getEditDistance(ed, buffer, leftWindow.length(), subRightLine.length());
				DifferenceString rightDiff = getEditDistance(ed, buffer, subLeftLine.length(), rightWindow.length());
				// Ties favour leftDiff. The chosen last cell's indices plus one give the number of
				// characters consumed; e.g. leftIndex 4 and rightIndex 6 advance the two sides by
				// 5 and 7.
				if (leftDiff.editDistance <= rightDiff.editDistance) {
					newA.append(leftDiff.left);
					newB.append(leftDiff.right);
					finalString.addColArray(leftDiff.colArray);
					oldIdxA = oldIdxA + leftDiff.leftIndex + 1;
					oldIdxB = oldIdxB + leftDiff.rightIndex + 1;
				} else {
					newA.append(rightDiff.left);
					newB.append(rightDiff.right);
					finalString.addColArray(rightDiff.colArray);
					oldIdxA = oldIdxA + rightDiff.leftIndex + 1;
					oldIdxB = oldIdxB + rightDiff.rightIndex + 1;
				}
			}
			// Leftover characters of the longer line are padded, and then both indices move past
			// their whole line token to the next newline.
			readTail(oldIdxA, oldIdxB, leftLine, rightLine, newA, newB, finalString);
			oldOldIdxA = oldOldIdxA + leftLine.length();
			oldOldIdxB = oldOldIdxB + rightLine.length();
		}
		// Any remaining lines of the longer text are padded against blanks.
		readTail(oldOldIdxA, oldOldIdxB, leftText, rightText, newA, newB, finalString);
		
		finalString.left = newA.toString();
		finalString.right = newB.toString();
		getFinalString();
	}

}
