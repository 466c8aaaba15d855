/*
 * Connects the ICMAPI operations to a native library through JNI, so nearly every method here is
 * declared native and does its work outside Java. Only renameFileSystem and isFileUnderCM run Java
 * code. ClearCase picks this class on Windows and wraps each call in its own lock and state
 * caches. On Windows, ClearCase.isClearCaseInstalled loads the native library before calling
 * isClearCaseInstalled here. Any native method called before its library is loaded fails with
 * UnsatisfiedLinkError.
 */
package com.bravoria.test.ft.cm;

import java.io.File;

public class ClearCaseAPI implements com.bravoria.test.ft.cm.ICMAPI {
    public native boolean isAlreadyReservedByCurrentView(String sPath) throws ClearCaseException;
    public native int getStateForGray(String sPath);
    public native String[] getCheckedOutReservedViewTags(String sPath);
    public native String getViewStorageDirHost(String sPath);
    public native String getVersionIdentifier(String sPath);
    public native void addElementToClearCase(String sDir, String sComment, String sElementType) throws ClearCaseException;
    public native void registerTypes(String sPath) throws ClearCaseException;
    public native void update(String sPath) throws ClearCaseException;
    public native void diff(String sPath) throws ClearCaseException;
    public native void historyDiff(String sPath, String[] sEventType, String[] sDate) throws ClearCaseException;
    public native boolean isMasterOfBranch(String sPath) throws ClearCaseException;
    public native void requestMastership(String sPath) throws ClearCaseException;
    public native void checkoutNonMastered(String sPath, String sComment) throws ClearCaseException;
    public native void checkout(String sPath, String sComment, boolean bUseHijack, boolean bReserved, boolean bUseDefaultVersion, boolean bPreserveTime) throws ClearCaseException;
    public native void rename(String sOldName, String sNewName) throws ClearCaseException;
    /**
     * Only moves the name on disk through File.renameTo, with no ClearCase step. A failed move
     * returns false rather than throwing.
     */
    public boolean renameFileSystem(String sOldName, String sNewName) {
        File file = new File(sOldName);
        return file.renameTo(new File(sNewName));
    }
    public boolean isFileUnderCM(String sPath) {
        // Decodes the native bit field through ClearCaseState. For example, state 6 has bit 2
        // (under CM) set, so 6 & 2 gives true, while 1 & 2 gives false. When GetCMType is not
        // native ClearCase, ClearCaseState ignores nState, and the result is always false.
        int nState = getState(sPath);
        ClearCaseState state = new ClearCaseState(nState);
        return state.isUnderCM();
    }
    public native boolean isVersionDifferent(String sPath) throws ClearCaseException;
    public native void checkin(String sPath, String sComment) throws ClearCaseException;
    public native boolean isDirInView(String sPath);
    public native boolean isLatest(String sPath) throws ClearCaseException;
    public native boolean isDifferentFromLatest(String sPath) throws ClearCaseException;
    public native void reserveCheckout(String sPath) throws ClearCaseException;
    public native void unreserveCheckout(String sPath) throws ClearCaseException;
    public native boolean isDynamicView(String sPath) throws ClearCaseException;
    public native void rmname(String sPath) throws ClearCaseException;
    public native void uncheckout(String sPath) throws ClearCaseException;
    public native void merge(String sPath, boolean bDirectory, boolean bGraphicTypeManager) throws ClearCaseException;
    public native com.bravoria.test.ft.cm.HistoryElement[] findHistory(String sPath);
    public native String[] findCheckouts(String sPath);
    public native int getIntState(String sPath);
    public static native String getClearCasePath();
    public native boolean isModelMultiStream(String sPath);

    /**
     * Static, so it can be called before any instance exists. ClearCase caches its answer after
     * the first call.
     */
    public static native boolean isClearCaseInstalled();
    public native void setTypeIfNecessary(String sPath, String sType);
    public native int getState(String sPath);
}
