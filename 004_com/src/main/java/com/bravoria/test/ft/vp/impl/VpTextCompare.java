package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.application.TextComparatorUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.pojojson.VpDiff;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits two texts into alternating differing and common runs, each stored as one VpDiff.
 */
public class VpTextCompare extends VPDiffJson{

	protected static FtDebug debug = new FtDebug("VpTextCompare") ;
	/**
	 * Compare exp and act and return a diff object.
	 * Function call eliminates simillarities between exp and act using TextComparatorUtil
	 * Remaining text is split into minimal subsequences and in order. VPDiffObject
	 * are created for each pair of subsequneces and return list of those sequences
	 * 
	 * @param exp Expected String
	 * @param act Actual String
	 * @return List<VpDiff>
	 */	
	public List<VpDiff> compareText(String exp,String act) {
		List<VpDiff> aList = new ArrayList<>();
		// Null or equal inputs produce a single diff holding both values unchanged.
		if( exp != null && act != null && !exp.equals(act)) {
			TextComparatorUtil textComparator = new TextComparatorUtil(exp, act, false, null, false);
			boolean finalFlags[] = textComparator.getFinalString();
			try {
				// The longer text, or on equal length the lexically smaller one, is walked as
				// first, because the flags are indexed by its positions.
				if(isExpFirst(exp, act)) {
					compare(exp,act,aList,finalFlags,true);
				}
				else {
					// Passing false keeps expected and actual in their right slots when the two
					// are swapped.
					compare(act,exp,aList,finalFlags,false);
				}
			}
			catch (Exception ex) {
				if (FtDebug.DEBUG)
					debug.exception(ex.getMessage(),ex) ; 
			}
			return aList;
		}
		else {
			aList.add(createVpDiff(null, act, exp));
			return aList;
		}
	}
	/**
	 * Compute if expected text comes first. Comparison considers length and ascii value
	 * @param exp String
	 * @param act String
	 * @return true if exp.length > act.length,
	 * 			false if act.length > exp.length,
	 * 			true if exp < act when compareTo
	 * @return false otherwise
	 */
	private boolean isExpFirst(String exp, String act)
	{
		int lengthDiff=exp.length()-act.length();
		if(lengthDiff>0) {
			return true;
		}
		else if(lengthDiff<0) {
			return false;
		}
		else if(exp.compareTo(act)<0) {
			return true;
		}
		return false; 
	}
	/**
	 * Method to split remaining stings after comparison and add them to the list of diffs
	 * @param first String
	 * @param second	String
	 * @param aList List of all diffs
	 * @param isExpFirst	true is exp is first	
	 */
	private void compare(String first,String second, List<VpDiff> aList, boolean finalFlags[], boolean isExpFirst) {
		// Too few flags to cover first would make the walk index past the array, so nothing is
		// added.
		if(first ==null || second == null || aList == null || finalFlags==null || finalFlags.length< first.length())
			return;
		int firstIndex=0,secondIndex=0;
		int firstLen=first.length();
		int secondLen=second.length();
		StringBuilder exp=new StringBuilder();
		StringBuilder act=new StringBuilder();
		while(firstIndex<firstLen || secondIndex<secondLen)
		{
			if(firstIndex<firstLen && finalFlags[firstIndex]==false)	//advance the one's which are different(mark as false by TextComparatorUtil)
			{
				exp.append(first.charAt(firstIndex++));
			}
			else if(firstIndex<firstLen&& first.charAt(firstIndex)==second.charAt(secondIndex)) //add VpDiffObject to list as they are common subsequences
			{
				addToList(aList, exp, act, isExpFirst);
				while(firstIndex<firstLen&& finalFlags[firstIndex]==true)
				{
					exp.append(first.charAt(firstIndex++));
					act.append(second.charAt(secondIndex++));
				}		// We advance the common sequence and append them as well
				addToList(aList, exp, act, isExpFirst);
			}
			else	// second is different as it still has leftover sequence not present in first
			{
				act.append(second.charAt(secondIndex++));
			} 
			
		}
		// Flushes whatever run is still pending when both texts are used up.
		addToList(aList, exp, act, isExpFirst);
	}
	/**
	 * Creates a VpDiffObject and adds to the list aList. Clears both the builders
	 */
	private void addToList(List<VpDiff> aList,StringBuilder exp, StringBuilder act, boolean isExpFirst) {
		if(aList== null || exp == null || act==null) return;
		String first = exp.toString();
		String second = act.toString();
		// Empty runs are dropped so that no diff with two empty strings is produced.
		if(first.isEmpty() && second.isEmpty())
			return;
		// Swaps the builders back so createVpDiff always gets actual then expected.
		if(isExpFirst)
		{
			aList.add(createVpDiff(null,second,first));
		}
		else
		{
			aList.add(createVpDiff(null,first,second));
		}
		exp.delete(0, exp.length());
		act.delete(0, act.length());
	}

	/**
	 * Not used for text diffs; always returns null.
	 */
	@Override
	public String generateVPDiffJson(Object actData, Object expData) {
		return null;
	}
}
