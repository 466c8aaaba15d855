package com.bravoria.test.ft.cm;

/**
 *  An ICMTransaction that performs no CM operations.
 */
public class CMNoTransaction implements ICMTransaction  {
	
    /**
     * Null-object variant: every operation returns without touching ClearCase, so callers need no
     * CM checks.
     */
    public void update() throws ClearCaseException {
        /* no code */
    }

    public void mergeIfNecessary() throws ClearCaseException {
        /* no code */
    }
    
    public void uncheckOut(boolean bKeepFiles) throws ClearCaseException {
        /* no code */
    }
     
    /**
     * Always false, so callers that gate CM work on this skip it entirely.
     */
    public boolean isUnderCM() {
		return false;
	}
     
    
    /**
     * nHow is ignored; nothing is removed.
     */
    public void remove(int nHow) throws ClearCaseException {
        /* no code */
    }

    public void renameTo(String sNewName) throws ClearCaseException {
        /* no code */
    }

	/* 
	 * @see ICMTransaction#addToClearCase(String, boolean, boolean)
	 */
	public void addToClearCase(String sComment, boolean bKeepCheckedOut, boolean bReserved)
		throws ClearCaseException {
		// Nothing is added to source control regardless of the keep or reserved flags.
		return;
	}

	/* 
	 * @see ICMTransaction#stopCheckin()
	 */
	public void stopCheckin() throws ClearCaseException {
		return;
	}

	/* 
	 * @see ICMTransaction#checkoutIfNecessary(String, boolean, boolean)
	 */
	public void checkoutIfNecessary(String sComment, boolean bConvertHijackToCheckout, boolean bReserved)
		throws ClearCaseException {
		// No checkout happens, so hijacked files stay hijacked even when conversion is requested.
		return;
	}

	/* 
	 * @see ICMTransaction#checkinIfNecessary(String)
	 */
	public void checkinIfNecessary(String sComment) throws ClearCaseException {
		return;
	}

	/* 
	 * @see ICMTransaction#checkIn(String, boolean)
	 */
	public void checkIn(String sComment, boolean bKeepCheckedOut) throws ClearCaseException {
		// No check-in happens and the comment is discarded.
		return;
	}

	/* 
	 * @see ICMTransaction#checkOut(String, boolean, boolean, boolean)
	 */
	public void checkOut(String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bPreserveTime)
		throws ClearCaseException {
			return;
	}

	/* 
	 * @see ICMTransaction#checkinIfNecessary(String, ClearCaseState)
	 */
	public void checkinIfNecessary(String sComment, ClearCaseState toState) throws ClearCaseException {
		return;
	}

}
