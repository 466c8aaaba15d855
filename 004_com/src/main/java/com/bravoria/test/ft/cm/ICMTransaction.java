package com.bravoria.test.ft.cm;

public interface ICMTransaction {
	//remove flags
	int RMNAME_FROM_CLEARCASE = 1;
	/**
	 * Remove policies passed to remove(int); the values 1 to 3 overlap with the uncheckout flags,
	 * so callers must pass them to the right method.
	 */
	int REMOVE_FROM_FILE_SYSTEM = 2;
	int MARK_FOR_CLEARCASE_RMNAME = 3;
	//uncheckout flags
	int KEEP_CHECKED_OUT_RESERVED = 1;
	int KEEP_CHECKED_OUT_UNRESERVED = 2;
	/*
	 * registers a file with CM. The method is responsible for making sure the file will be under ClearCase after the call
	 * uses isUnderCM for that purpose
	 */
	public void	addToClearCase(String sLocation, boolean bIsMap, boolean bStopAction) throws ClearCaseException;
	/**
	 * bmarkedForCheckout tells whether the file was already marked for checkout before this call.
	 */
	public void	checkOut(String sLocation, boolean bIsMap, boolean bStopAction, boolean bmarkedForCheckout) throws ClearCaseException;
	public void	checkIn(String sLocation, boolean bStopCheckin) throws ClearCaseException;
	//best used to change the current state of a file that *must* be uncheckedout.
	public void uncheckOut(boolean bUnreservedCheckout) throws ClearCaseException;
	//update the current file
	public void update() throws ClearCaseException;
	//merge the current state, with the latest on disk, if the current state is older than on disk
	public void mergeIfNecessary() throws ClearCaseException;
	//under control or not, call checkout if the state merits it
	public void checkoutIfNecessary(String sElementName, boolean bIsJavaFile, boolean bUseDefaultVersion) throws ClearCaseException;
	//call checkin only if necessary
	public void checkinIfNecessary(String sComment) throws ClearCaseException;
	/**
	 * Variant taking a state already known, so no fresh state lookup is needed.
	 */
	public void checkinIfNecessary(String sComment, ClearCaseState state) throws ClearCaseException;
	//rename the file java element
	public void renameTo(String newName) throws ClearCaseException;
	//remove the file and the helper, image, vp, case etc
	public void remove(int nPolicy) throws ClearCaseException;
	/**
	 * Stops a pending checkin.
	 */
	public void stopCheckin() throws ClearCaseException;
	
	/**
	 * Reports whether the current file is under CM control.
	 */
	public boolean isUnderCM();
}
