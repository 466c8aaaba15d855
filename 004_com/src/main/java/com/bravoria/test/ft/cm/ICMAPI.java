package com.bravoria.test.ft.cm;

public interface ICMAPI {
	/**
	 * State codes returned by getState and getStateForGray, ordered from not in a view up to
	 * checked out.
	 */
	int STATE_NOT_IN_VIEW = 0;
	int STATE_NOT_UNDER_CM = 1;
	int STATE_UNDER_CM = 2;
	int STATE_CHECKED_OUT = 3;
//	set the default multi stream type. Only applicable to a Rose model
	void setTypeIfNecessary(String m_sDatastore, String Constant);
//	returns true if the view supports CM
	boolean isDirInView(String sLocation);
//	check out
	void checkout(String sLocation, String sComment, boolean bUseHijack, boolean bReserved, boolean bUseDefaultVersion, boolean bPreserveTime) throws ClearCaseException;
//	Check in
	void checkin(String sLocation,String sComment) throws ClearCaseException;
//  Cancel Checkout
	void uncheckout(String sLocation) throws ClearCaseException;
//	reserve checkout
	void reserveCheckout(String sLocation) throws ClearCaseException;
//	unreserve checkout
	void unreserveCheckout(String sLocation) throws ClearCaseException;
//	implements 'rmname' of ClearCase
	void rmname(String sLocation) throws ClearCaseException;
//	rename an element
	void rename(String sOldName, String sNewName) throws ClearCaseException;
	//same as rename but performed on the file system
	//return true if the rename occurs
	boolean renameFileSystem(String sOldName, String sNewName) throws ClearCaseException;
//  Add an element to ClearCase - no checkin
	void addElementToClearCase(String sLocation, String sComments, String sType) throws ClearCaseException;
	
//  merge an element in ClearCase - this method will call the merge command
	void merge(String sLocation, boolean isJavaFile, boolean isModelTypeManager) throws ClearCaseException; 
//	up front to know if we can reserve a file - or a directory
	boolean isAlreadyReservedByCurrentView(String sResourceDir) throws ClearCaseException;
//	returns the cm state of a file
	int getStateForGray(String sLocation);
//	returns the checkedout locations
	String[] findCheckouts(String m_sDatastore);
	/**
	 * Returns whether the path is under CM control.
	 */
	boolean isFileUnderCM(String sPath);
	/**
	 * Returns the CM version identifier for the path.
	 */
	String getVersionIdentifier(String sPath);
	void registerTypes(String sPath) throws ClearCaseException;
	void update(String sLocation) throws ClearCaseException;
	void diff(String sLocation)throws ClearCaseException;
	void historyDiff(String sLocation1, String[] sVersion1, String[] sVersion2)throws ClearCaseException;
	boolean isModelMultiStream(String sDatastore);
	String  getViewStorageDirHost(String sLocation);
	String[] getCheckedOutReservedViewTags(String sLocation);
	HistoryElement[] findHistory(String sLocation);
	/**
	 * Returns one of the STATE_ constants for the location.
	 */
	int		 getState(String sLocation);
	/**
	 * Tells whether the current site masters the location's branch; requestMastership and
	 * checkoutNonMastered serve the case where it does not.
	 */
	boolean isMasterOfBranch(String sLocation) throws ClearCaseException;
	void	requestMastership(String sLocation) throws ClearCaseException;
	void	checkoutNonMastered(String sLocation,String sComment)throws ClearCaseException;
	/**
	 * The isVersionDifferent, isLatest and isDifferentFromLatest queries compare the location's
	 * version with other versions and may throw ClearCaseException.
	 */
	boolean isVersionDifferent(String sLocation) throws ClearCaseException;
	boolean isLatest(String sLocation) throws ClearCaseException;
	boolean isDifferentFromLatest(String sLocation) throws ClearCaseException;
	/**
	 * Reports whether the location lies in a dynamic view.
	 */
	boolean isDynamicView(String sLocation) throws ClearCaseException;
}
