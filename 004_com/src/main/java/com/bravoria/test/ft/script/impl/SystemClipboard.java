package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.script.IClipboard;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

/**
  * Class for accessing the system clipboard.
  */
public class SystemClipboard implements IClipboard { 
	
	private static IClipboard theSystemClipboard = null;
	
private SystemClipboard() {
	
}
public static IClipboard get() {
	// Lazy creation is not synchronized, so two threads calling at once may each build an
	// instance; the class holds no state, so either works.
	if (theSystemClipboard==null)
		theSystemClipboard = new SystemClipboard();
	return theSystemClipboard;
}
/**
 * Return a string representation of the object on the system clipboard
 */
public String getText() {
	java.awt.datatransfer.Clipboard clip = 
		 java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
	// A null requestor is passed because the requestor argument is unused by the AWT clipboard.
	java.awt.datatransfer.Transferable t = clip.getContents(null);
	
	String s = "";
	
	// Any failure, including non-text contents, leaves the empty string, so an unreadable
	// clipboard compares as "".
	try {
		s = (String) t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
	} catch(Exception e) {}
	
	return s;
}
/**
 * Set the system clipboard object to the given string.
 */
public void setText(String text) {
	java.awt.datatransfer.Clipboard clip =
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
	
	java.awt.datatransfer.StringSelection ss = new java.awt.datatransfer.StringSelection(text);
	// The selection is its own owner, so losing ownership needs no further handling.
	clip.setContents(ss, ss);
}
/**
 * Perform a clipboard string verification point with zero delay and test time.
 * @param testPoint Clipboard Verification Point. An instance of FtVerificationPoint. 
 * @return true if the verification point succeeds, false otherwise.
 */
public boolean performTest(IFtVerificationPoint testPoint) {
	return performTest(testPoint, 0.0, 0.0, true);
}
/**
 * Perform a clipboard string verification point with zero delay and test time.
 * @param testPoint Clipboard Verification Point. An instance of FtVerificationPoint. 
 * @param compareTrueEqualsPass boolean value defines which value represents success
 * @return true if the verification point succeeds, false otherwise.
 */
public boolean performTest(IFtVerificationPoint testPoint, 
									 boolean compareTrueEqualsPass) {
	return performTest(testPoint, 0.0, 0.0, compareTrueEqualsPass);
}					  
/**
 * Perform a clipboard string verification point using the given
 * delayBetweenRetries and maximumTestTime parameters.
 * @param testPoint Clipboard Verification Point. An instance of FtVerificationPoint. 
 * @param delayBetweenRetries double value in secondes for time between iterations.
 * @param maximumTestTime double value in seconds the test iterations will last before returning.
 * @return true if the verification point succeeds, false otherwise.
 */ 
public boolean performTest(IFtVerificationPoint testPoint, 
        		       double delayBetweenRetries, double maximumTestTime) {
 return performTest(testPoint, delayBetweenRetries, maximumTestTime, true);
}
/**
 * Perform a clipboard string verification point using the given
 * delayBetweenRetries and maximumTestTime parameters.
 * @param testPoint Clipboard Verification Point. An instance of FtVerificationPoint. 
 * @param delayBetweenRetries double value in secondes for time between iterations.
 * @param maximumTestTime double value in seconds the test iterations will last before returning.
 * @param compareTrueEqualsPass boolean value defines which value represents success
 * @return true if the verification point succeeds, false otherwise.
 */
public boolean performTest(IFtVerificationPoint testPoint, 
			   double delayBetweenRetries, double maximumTestTime,
			   boolean compareTrueEqualsPass) {
	// Only the FtVerificationPoint implementation can be given the clipboard data; any other
	// point, or null, fails with false.
	if (testPoint!=null && testPoint instanceof com.bravoria.test.ft.vp.impl.FtVerificationPoint) {
		com.bravoria.test.ft.vp.impl.FtVerificationPoint vp = (com.bravoria.test.ft.vp.impl.FtVerificationPoint)testPoint;	
		// 2 selects the clipboard text test data
		vp.setData(2, 
					com.bravoria.test.ft.vp.VpUtil.getTestData(getText()));
		return vp.performTest(delayBetweenRetries, maximumTestTime,
								compareTrueEqualsPass);
		
	}
	return false;
}
}
