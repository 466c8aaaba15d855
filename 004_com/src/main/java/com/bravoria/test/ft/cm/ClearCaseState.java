package com.bravoria.test.ft.cm;

/**
 * The state of a file or directory as cached for ClearCase.
 * ClearCase constructs return only a single value.  However this
 * value may tell about several different boolean values.
 * To provide an easy way to transfer the state between the base library
 * and the technology specific target, the state is
 * <br>
 * <br> 1. encoded in a single 32 bit integer to be passed
 * <br>    between the base and ClearCase
 * <br> 2. easily decoded using this class into the viewers need
 * <br>
 * <br>In this way it is not necessary to make numerous JNI calls between
 * <br>the base and ClearCase to obtain the actual state of a file object.
 * In this manner all needed state information for ClearCase will be cached
 * together.
 */
public class ClearCaseState {

  /*
   * WARNING.  These constants should be kept in sync with the
   * native client library.  If they ever get changed, one should
   * make sure that they both match up!
   */

  /**
   * Denotes that the item is not in a view.
   */
  public static final int STATE_NOT_IN_VIEW = 0;
  /**
   * Denotes that the item is not under CM.
   */
  public static final int STATE_NOT_UNDER_CM = 1;
  /**
   * Denotes that the item is under CM.
   */
  public static final int STATE_UNDER_CM = 2;

  /**
   * Denotes that something is checked out and self unreserved.
   */
  public static final int STATE_CHECKEDOUT_SELF_UNRESERVED = 4;
  /**
   * Denotes that something is checked out and self reserved.
   */
  public static final int STATE_CHECKEDOUT_SELF_RESERVED = 8;

  /**
   * Denotes that something is checked out reserved by other.
   */
  public static final int STATE_CHECKEDOUT_RESERVED_OTHER = 0x10;

  /**
   * Denotes that something is checked out unreserved by other.
   */
  public static final int STATE_CHECKEDOUT_UNRESERVED_OTHER = 0x20;

  /**
   * Denotes that something is hijacked.
   */
  public static final int STATE_HIJACKED = 0x40;

  /**
   * Zero, the not-in-view value, is also the state an object keeps when no bits are set.
   */
  int m_nState = STATE_NOT_IN_VIEW;

  /**
   * ClearCaseState constructs an object whose state is encoded in the
   * int that is passed to the object.
   * @param nState the current state as retrieved from the native call.
   */
  public ClearCaseState(int nState) {
    // For non-native client types the native value is thrown away and the state is fixed at not
    // under CM.
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
      m_nState = nState;
    }
 // FOR TEAM
    else {
        // Every query below also answers false under a non-native type, whatever is stored here.
        m_nState = STATE_NOT_UNDER_CM;
    }
  }

  /**
   * Returns whether the file is in the view.
   */
  public boolean isInView() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    // Any non-zero state, even the not-under-CM value 1, counts as in the view.
	    if (m_nState == STATE_NOT_IN_VIEW)
	      return false;
	
	    return true;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether the file is under a configuration management system.
   */
  public boolean isUnderCM() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    if ((m_nState & STATE_UNDER_CM) != 0)
	      return true;
	
	    return false;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether the file is checked out by this viewer or not.
   * This value is obtained by passing in the value from retrieving
   * the state from the configuration management system.
   *
   */
  public boolean isCheckedOutSelf() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    // Either self checkout bit makes this true, for example state 2|4 = 6 or 2|8 = 10.
	    if (((m_nState & STATE_CHECKEDOUT_SELF_UNRESERVED) == 0) &&
	        ((m_nState & STATE_CHECKEDOUT_SELF_RESERVED  ) == 0))
	      return false;
	    else
	      return true;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether the file is checked out by this viewer, but in
   * unreserved mode or not.
   *
   */
  public boolean isCheckedOutSelfUnreserved() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    if ((m_nState & STATE_CHECKEDOUT_SELF_UNRESERVED) != 0)
	      return true;
	
	    return false;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether the file is checked out by this viewer, but in
   * reserved mode or not.
   *
   */
  public boolean isCheckedOutSelfReserved() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    if ((m_nState & STATE_CHECKEDOUT_SELF_RESERVED) != 0)
	      return true;
	    return false;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether the file is checked out by someone else, but in
   * reserved mode or not.
   *
   */
  public boolean isCheckedOutOtherReserved() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    if ((m_nState & STATE_CHECKEDOUT_RESERVED_OTHER) != 0)
	      return true;
	    return false;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether this file is checked out by someone else and is unreserved or not.
   *
   */
  public boolean isCheckedOutOtherUnreserved() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    if ((m_nState & STATE_CHECKEDOUT_UNRESERVED_OTHER) != 0)
	      return true;
	    return false;
    }else
        return false;  // FOR TEAM
  }

  /**
   * Returns whether the file is hijacked or not.
   *
   */
  public boolean isHijacked() {
    if (ClearCase.CM_TYPE_NATIVE_CC == ClearCase.GetCMType()) {
	    if ((m_nState & STATE_HIJACKED) != 0)
	      return true;
	
	    return false;
    }else
        return false;  // FOR TEAM
  }

  /**
   * When a check in is issued, the self checkout flags of this element
   * are cleared.
   */
  public void checkin() {
    // Only the two self checkout bits are cleared, so a state of 2|8 = 10 becomes 2 and other bits
    // are kept.
    m_nState &= ~(STATE_CHECKEDOUT_SELF_UNRESERVED | STATE_CHECKEDOUT_SELF_RESERVED );
  }

  /**
   * When a checkout is issued, the state of this element
   * should be reported as checked out self reserved if the bReserved parameter
   * is true and as checked out self unreserved if the bReserved parameter is
   * false.
   */
  public void checkout(boolean bReserved) {
    // The two self bits are set so they exclude each other: a reserved checkout of state 6 gives
    // 10, not 14.
    if (bReserved) {
      m_nState |=  STATE_CHECKEDOUT_SELF_RESERVED;
      m_nState &= ~STATE_CHECKEDOUT_SELF_UNRESERVED;
    }
    else {
      m_nState |=  STATE_CHECKEDOUT_SELF_UNRESERVED;
      m_nState &= ~STATE_CHECKEDOUT_SELF_RESERVED;
    }
  }

  /**
   * When an uncheckout is issued, the self checkout flags of this element
   * are cleared.
   */
  public void uncheckout() {
    m_nState &= ~(STATE_CHECKEDOUT_SELF_UNRESERVED | STATE_CHECKEDOUT_SELF_RESERVED );
  }

  /**
   * When an rmname is issued, the state of this element
   * should be reported as not under CM.
   */
  public void rmname() {
    // Replaces the whole mask, dropping the under-CM, checkout and hijack bits alike.
    m_nState = STATE_NOT_UNDER_CM;
  }

  /**
   * When a rename is issued, the state of this element
   * should be reported as not under CM.
   */
  public void rename() {
    // ClearCase.rename caches a copy of the former state under the new name, so only the old name
    // reads as not under CM.
    m_nState = STATE_NOT_UNDER_CM;
  }

  /**
   * When an add is issued, the state of this element
   * should be reported as under CM.
   */
  public void add() {
    // Only the under-CM bit is added; other bits are kept, so state 1 becomes 3.
    m_nState|= STATE_UNDER_CM;
  }

  /**
   * When a reserve checkout is issued, the state of this element
   * should be reported as checked out self reserved.
   */
  public void reserveCheckout() {
    // Same bit result as checkout(true).
    m_nState |=  STATE_CHECKEDOUT_SELF_RESERVED;
    m_nState &= ~STATE_CHECKEDOUT_SELF_UNRESERVED;
  }

  /**
   * When an unreserve checkout is issued, the state of this element
   * should be reported as checked out self unreserved.
   */
  public void unreserveCheckout() {
    // Same bit result as checkout(false).
    m_nState |=  STATE_CHECKEDOUT_SELF_UNRESERVED;
    m_nState &= ~STATE_CHECKEDOUT_SELF_RESERVED;
  }
}
