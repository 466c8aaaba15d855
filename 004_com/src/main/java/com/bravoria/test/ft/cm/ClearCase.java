package com.bravoria.test.ft.cm;

import com.ibm.rational.test.ft.sys.LoadClientNative;
import com.bravoria.test.ft.services.CMServiceSetter;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

/**
 * ClearCase is the proxy class for all ClearCase calls.
 * It handles such issues as caching.
 *
 */
public class ClearCase {
  /**
   * Shared by every ClearCase instance; only a warning is written through it here.
   */
  static FtDebug m_debug = new FtDebug("cm");
  /**
   * CM client types returned by GetCMType; only CM_TYPE_NATIVE_CC turns on the real ClearCase
   * calls, every other value makes this layer inert.
   */
  public static final int CM_TYPE_NONE   = 0;
  public static final int CM_TYPE_NATIVE_CC = 1;
  public static final int CM_TYPE_TEAM_CCRC = 2;

  /**
   * Set false on the first native install probe in isClearCaseInstalled so the probe runs at most
   * once; m_bInstalled then holds the result.
   */
  static boolean m_bFirst = true;
  static boolean m_bInstalled = false;
  /**
   * The singleton instance of ClearCase.
   */
  private static ClearCase m_clearCaseInstance = null;
  /**
   * Starts as a NoCM so calls made before setAPI go to it and not to a null reference.
   */
  private static ICMAPI m_api = new NoCM();

  /**
   * Optional; when null, getState and isFileUnderCM skip timing entirely.
   */
  protected IClearCaseTimer m_timer = null;

  /** @return True if we are currently testing on Unix - Used for testing purposes only */
  public static boolean testingUnix() {
    return false;
  }

  public void setTimer(IClearCaseTimer timer) {
    m_timer = timer;
  }
  
  /**
   * The API is swapped only for the native client type; for any other type the call is ignored and
   * m_api stays NoCM.
   */
  public static void setAPI(ICMAPI api) {
      if (CM_TYPE_NATIVE_CC == GetCMType())
          m_api = api;
  }

  /**
   * ClearCase supports setTypeIfNecessary as this keyword().
   * @param sPath the path to the element.
   * @param sType the type of the element.
   */
  public void setTypeIfNecessary(String sPath, String sType) {
    synchronized (this) {
      m_api.setTypeIfNecessary(sPath, sType);
    }
  }

  /**
   * ClearCase supports checkout as a single keyword.
   * However, ClearCase does not support the doing of the following types
   * of keyword's against non-mastered versions.  If the element is
   * an element and not mastered by the current view, these will be
   * broken down into 
   * <ul>preserve the hijack contents in a temporary spot
   * <li>checkout of the non-mastered element
   * <li>copy the file from temporary spot to the path initially passed in
   * <li>delete the temporary spot version of the file.
   * </ul>
   * @param sPath the path to the element.
   * @param sComment the optional comment.
   * @param bUseHijack use the contents of the hijack if it exists.
   * @param bReserved whether the checkout is reserved or not.
   * @param bUseDefaultVersion use the default ClearCase version.
   * @param bPreserveTime set the timestamp of the checked out file to that of
   * the ClearCase version.
   */
  public void checkout(String sPath, String sComment, boolean bUseHijack, boolean bReserved, boolean bUseDefaultVersion, boolean bPreserveTime) throws ClearCaseException {
    // Only the native client can check out; for any other client type this returns quietly without
    // touching the caches.
    if (CM_TYPE_NATIVE_CC != GetCMType())
        return;   // do nothing here
     
    try {
      File fPath = new File(sPath);
      // Canonicalizes so the cache keys and native calls match other callers using the same file;
      // on IOException the path is used as given.
      sPath = fPath.getCanonicalFile().getPath();
    } catch (IOException e) {
      // keep the original path
    }

    synchronized (this) {
      // A dynamic view has no hijacked copy to keep, so the hijack flag is dropped.
      if (isDynamicView(sPath))
        bUseHijack = false;
      String sMessage = null;
      // The cached mastership may be used here; a stale true sends the call to the normal checkout
      // path.
      if (!isMasterOfBranch(sPath, true)) {
        FileEx file = null;
        FileEx keepFile = null;
        boolean exceptionInFinally = false;
        // It is not mastered by this view hence one cannot
        // do a checkout.  So broken down into operations that
        // ClearCase will do.
        ClearCaseState state = getState(sPath);

        try {
          // The hijacked file is copied to a keep file and then deleted before
          // checkoutNonMastered, so the checkout can write its version in that place.
          if (state.isHijacked()) {
            file = new FileEx(sPath);
            keepFile = file.makeNewKeepFile();
            // make a backup of the file, regardless of whether the hijack is used.
            // Need to save the .keep file out of fear that
            // this might be somebodies work
            file.copyTo(keepFile);
            file.delete();
          }
        }catch (IOException e) {
          // A copy failure is reported as a lack of space; nothing has been checked out yet at
          // this point.
          sMessage = Message.fmt("cm.checkout_nospace", sPath);
          sMessage += e.toString();
          throw new ClearCaseException(sMessage);
        }

        try {
          m_api.checkoutNonMastered(sPath, sComment);
        } finally {
          // Runs even if checkoutNonMastered throws, so the keep file is put back or removed
          // either way.
          if (state.isHijacked() && keepFile != null) {
            if (bUseHijack) {
              if (file != null) {
                try {
                  // With bUseHijack the hijacked contents overwrite the checked-out version; the
                  // keep file is deleted only if this copy worked, so the user's work is never
                  // lost.
                  keepFile.copyTo(file);
                }catch (IOException e) {
                  sMessage = Message.fmt("cm.checkout_nospace", sPath);
                  sMessage += e.toString();
                  exceptionInFinally = true;
                }
                if (!exceptionInFinally)
                  keepFile.delete();
              }
            } else {
              keepFile.delete();
            }
          }
        }

        // A failure in the finally block is raised only after cleanup; if checkoutNonMastered
        // itself threw, that exception is the one that propagates.
        if (exceptionInFinally)
          throw new ClearCaseException(sMessage);
      } else {
        m_api.checkout(sPath, sComment, bUseHijack, bReserved, bUseDefaultVersion, bPreserveTime);
      }

      // Only an entry already in StateCache is updated; a path never queried stays uncached until
      // getState is called.
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      ClearCaseState state = cache.getState(sPath);
      if (state != null) {
        state.checkout(bReserved);
        cache.add(sPath, state);
        displayCache.add(sPath, state);
      }
    }
  }

  /**
   * ClearCase supports isDirInView as this keyword().
   * @param sPath the path to the element.
   * @return true or false
   */
  public boolean isDirInView(String sPath) {
    // All API calls lock on this single instance so native calls are never run at the same time.
    synchronized (this) {
      return m_api.isDirInView(sPath);
    }
  }

  /**
   * This method should only be called for initialization.
   * It directly creates the platform specific native API.
   * @param sPath the path to the element.
   * @return true or false
   */
  protected boolean isDirInViewInternal(String sPath) {
    // Builds a fresh platform API and bypasses m_api, so it works even before setAPI has been
    // called.
    ICMAPI api = null;
    if ((OperatingSystem.isWindows()) && (!testingUnix()))
      api = new com.bravoria.test.ft.cm.ClearCaseAPI();
    else
      api = new com.bravoria.test.ft.cm.ClearCaseUnixAPI();

    return api.isDirInView(sPath);
  }
  
  /**
   * ClearCase supports checkin natively as a single keyword.
   * @param sPath the path to the element to be checked in.
   * @param sComment the optional comment.
   */
  public void checkin(String sPath, String sComment) throws ClearCaseException {
    // Canonicalized the same way as in checkout so the cache keys line up.
    try {
      File fPath = new File(sPath);
      sPath = fPath.getCanonicalFile().getPath();
    } catch (IOException e) {
      // keep the original path
    }

    synchronized (this) {
      m_api.checkin(sPath, sComment);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      // If StateCache has nothing, the display cache alone is updated so the shown state still
      // follows the checkin.
      ClearCaseState state = cache.getState(sPath);
      if (state != null) {
        state.checkin();
        cache.add(sPath, state);
        displayCache.add(sPath, state);
      } else {
        state = displayCache.getState(sPath);
        if (state != null) {
          state.checkin();
          displayCache.add(sPath, state);
        }
      }
    }
  }

  /**
   * ClearCase supports uncheckout as this keyword().
   * @param sPath the path to the element to be unchecked out.
   */
  public void uncheckout(String sPath) throws ClearCaseException {
    // Unlike checkin, the path is not canonicalized here, so the caller's form of the path is the
    // cache key.
    synchronized (this) {
      m_api.uncheckout(sPath);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      ClearCaseState state = cache.getState(sPath);
      if (state != null) {
        state.uncheckout();
        cache.add(sPath, state);
        displayCache.add(sPath, state);
      } else {
        state = displayCache.getState(sPath);
        if (state != null) {
          state.uncheckout();
          displayCache.add(sPath, state);
        }
      }
    }
  }

  /**
   * ClearCase supports reservecheckout as this keyword().
   * @param sPath the path to the element to be reserved.
   */
  public void reserveCheckout(String sPath) throws ClearCaseException {
    synchronized (this) {
      m_api.reserveCheckout(sPath);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      ClearCaseState state = cache.getState(sPath);
      if (state != null) {
        state.reserveCheckout();
        cache.add(sPath, state);
        displayCache.add(sPath, state);
      } else {
        state = displayCache.getState(sPath);
        if (state != null) {
          state.reserveCheckout();
          displayCache.add(sPath, state);
        }
      }
    }
  }

  /**
   * ClearCase supports unreservecheckout as this keyword().
   * @param sPath the path to the element to be unreserved.
   */
  public void unreserveCheckout(String sPath) throws ClearCaseException {
    // When StateCache has the entry, only StateCache is updated; the display cache keeps its old
    // state.
    synchronized (this) {
      m_api.unreserveCheckout(sPath);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      ClearCaseState state = cache.getState(sPath);
      if (state != null) {
        state.unreserveCheckout();
        cache.add(sPath, state);
      } else {
        state = displayCache.getState(sPath);
        if (state != null) {
          state.unreserveCheckout();
          displayCache.add(sPath, state);
        }
      }
    }
  }

  /**
   * ClearCase supports rmname as this keyword().
   * @param sPath the path to the element to be removed.
   */
  public void rmname(String sPath) throws ClearCaseException {
    // Like unreserveCheckout, a StateCache hit leaves the display cache as it was.
    synchronized (this) {
      m_api.rmname(sPath);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      ClearCaseState state = cache.getState(sPath);
      if (state != null) {
        state.rmname();
        cache.add(sPath, state);
      } else {
        state = displayCache.getState(sPath);
        if (state != null) {
          state.rmname();
          displayCache.add(sPath, state);
        }
      }
    }
  }

  /**
   * Renames the element in the ClearCase sense.
   * @param sOldName the element to be renamed.
   * @param sNewName the element to be renamed to.
   */
  public void rename(String sOldName, String sNewName) throws ClearCaseException {
    synchronized (this) {
      m_api.rename(sOldName, sNewName);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      // formerState is a copy taken before the rename, so only the old name gets the renamed,
      // not-under-CM state.
      ClearCaseState state = cache.getState(sOldName);
      if (state != null) {
        ClearCaseState formerState  = new ClearCaseState(state.m_nState);
        state.rename();
        cache.add(sOldName, state);
        cache.add(sNewName, formerState);
        displayCache.add(sOldName, state);
        displayCache.add(sNewName, formerState);
      } else {
        state = displayCache.getState(sOldName);
        if (state != null) {
          ClearCaseState formerState  = new ClearCaseState(state.m_nState);
          state.rename();
          displayCache.add(sOldName, state);
          displayCache.add(sNewName, formerState);
        }
      }
    }
  }

  /**
   * Return a singleton instance used as the target for any ClearCase calls.
   */
  public static ClearCase getInstance() {
    // Not synchronized; two threads arriving together can each build an instance and start the
    // prefetch twice.
    if (m_clearCaseInstance == null) {
      m_clearCaseInstance = new ClearCase();
    }
    return m_clearCaseInstance;
  }
  
  /**
   * Protected so callers go through getInstance.
   */
  protected ClearCase() {
    try {
      CMServiceSetter setter = new CMServiceSetter();
      // The service is set to 2 during construction; the background thread in initialize sets it
      // back to 1.
      setter.setService(2);
      if (isClearCaseInstalled()) {
        initialize();
        // start the monitor
        CheckinState.getInstance().setState(CheckinState.MERGE_NOT_NEEDED);
      }
    } catch (Exception e) {
      m_debug.warning("cm: clearcase is not installed. There is no path");
    }
  }
  
  private void initialize() {
	  // Runs a throwaway ClearCase query on a daemon thread so native prefetching starts without
	  // blocking the caller or keeping the JVM alive.
	  Thread t = new Thread(new Runnable() {
		  public void run() {
			  CMServiceSetter setter = new CMServiceSetter();
            try {
              // call some clearcase operations to get prefetching to happen.
              if (OperatingSystem.isWindows())
                isDirInViewInternal("c:\\tmp");
              else
                isDirInViewInternal("/tmp");
            }
            finally {
              // In finally so the service is reset to 1 even if the probe throws.
              setter.setService(1);
            }
		  }
	  });
	  
	  t.setDaemon(true);
	  t.start();	  
  }

  public void addElementToClearCase(String sDir, String sComment, String sElementType) throws ClearCaseException {
    synchronized (this) {
      m_api.addElementToClearCase(sDir, sComment, sElementType);
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      // Keyed by sDir as passed; an element already cached gets the under-CM bit added.
      ClearCaseState state = cache.getState(sDir);
      if (state != null) {
        state.add();
        cache.add(sDir, state);
        displayCache.add(sDir, state);
      }
    }
  }

  /**
   * Renames the file or directory in the file system without doing anything else.
   */
  public boolean renameFileSystem(String sOldName, String sNewName) {
    // Not synchronized and touches no cache, so any cached state for either name is left
    // unchanged.
    return m_api.renameFileSystem(sOldName, sNewName);
  }

  /**
   * Get the state of the element.
   * @param sPath the path to the element.
   * @return the state of the element in an object.
   */
  public ClearCaseState getState(String sPath) {
    synchronized (this) {
      StateCache cache = StateCache.getInstance();
      DisplayStateCache displayCache = DisplayStateCache.getInstance();
      // A cached entry is returned as is; the native state is read only on a cache miss.
      ClearCaseState state = cache.getState(sPath);
      if (state != null)
        return state;
      if (m_timer != null)
        m_timer.startTime();
      int nState = m_api.getState(sPath);
      if (m_timer != null) {
        m_timer.endTime();
        // The timer is given the chance to let the user turn off ClearCase when a single native
        // call was too slow.
        if (m_timer.isTooSlow())
          m_timer.allowUserToTurnOffClearCase();
      }
      if ((nState & ClearCaseState.STATE_UNDER_CM) == 0) {
        File mFile = new File(sPath);
        // Only existing read-only files are polled again; a writable or missing file is cached at
        // once.
        if (mFile.exists() && (!mFile.canWrite())) {
          // If the file is read-only, then in snapshot view this state can change.
          // Poll a few times before caching, so the true state is not lost.
          for (int i = 0; i < 10; i++) {
            Transaction.sleep(5);
            nState = m_api.getState(sPath);
            if ((nState & ClearCaseState.STATE_UNDER_CM) != 0)
              break;
          }
        }
      }

      // The result is cached in both caches, including a not-under-CM result.
      state = new ClearCaseState(nState);
      cache.add(sPath, state);
      displayCache.add(sPath, state);
      return state;
    }
  }

  /**
   * Returns whether the element is under CM or not.
   * @param sPath the path to the element.
   * @return true if the element is under CM.
   */
  public boolean isFileUnderCM(String sPath) {
    synchronized (this) {
      StateCache cache = StateCache.getInstance();
      ClearCaseState state = cache.getState(sPath);
      // The cache is read but a fresh result is never stored here.
      if (state != null)
        return state.isUnderCM();
      if (m_timer != null)
        m_timer.startTime();
      boolean bState = m_api.isFileUnderCM(sPath);
      if (m_timer != null) {
        m_timer.endTime();
        if (m_timer.isTooSlow())
          m_timer.allowUserToTurnOffClearCase();
      }
      return bState;
    }
  }

  /**
   * Loads the ClearCase merge tool.
   * @param sPath the path of the element to be merged.
   * @param bDirectory true if the element is a directory.
   * @param bGraphicTypeManager whether to use the graphic type manager.
   */
  public void merge(String sPath, boolean bDirectory, boolean bGraphicTypeManager) throws ClearCaseException {
    synchronized(this) {
      m_api.merge(sPath, bDirectory, bGraphicTypeManager);
    }
  }

  /**
   * Returns from the ClearCase native client to see whether ClearCase is
   * indeed installed and available on the client machine.
   * @return true if the ClearCase client is installed.
   */
  public static boolean isClearCaseInstalled() {
    // For non-native client types this always answers false and never loads the native library.
    if (CM_TYPE_NATIVE_CC == GetCMType()) {
      // The check is done only once and the result is cached
      if (m_bFirst) {
        m_bFirst = false;
        if (OperatingSystem.isWindows()) {
          try {
            // On Windows the native library must load before ClearCaseAPI can be called; a link
            // error is treated as not installed.
            LoadClientNative.load("rtclearcasejavaif", "dll");
          } catch (UnsatisfiedLinkError e) {
            m_bInstalled = false;
            return m_bInstalled;
          }
          m_bInstalled = (ClearCaseAPI.isClearCaseInstalled());
        }
        else
          m_bInstalled = (ClearCaseUnixAPI.isClearCaseInstalled());
      }
      return m_bInstalled;
    }
    else {
      m_bInstalled = false;
      return false;
    }
  }

  /**
   * Check to see if the file is already reserved by the current view
   * @param sPath is the path of the file
   * @return true if it is reserved by the current view
   */
  public boolean isAlreadyReservedByCurrentView(String sPath) throws ClearCaseException {
    synchronized (this) {
      return m_api.isAlreadyReservedByCurrentView(sPath);
    }
  }

  /**
   * Get the state used to decide whether the file's icon is grayed.
   * @param sPath is the path to the file 
   * @return the state value.
   */
  public int getStateForGray(String sPath) {
    synchronized (this) {
      return m_api.getStateForGray(sPath);
    }
  }

  /**
   * Get the checked out reserved view tags.
   * @param sPath
   * @return an array of tag names
   */
  public String[] getCheckedOutReservedViewTags(String sPath) {
    synchronized (this) {
      return m_api.getCheckedOutReservedViewTags(sPath);
    }
  }

  /**
   * Returns the host of the view storage directory for the path.
   * @param sPath is the path to be queried.
   */
  public String getViewStorageDirHost(String sPath) {
    synchronized (this) {
      return m_api.getViewStorageDirHost(sPath);
    }
  }

  /**
   * Get the version identifier of the element.
   * @param sPath is the path of the element.
   */
  public String getVersionIdentifier(String sPath) {
    synchronized (this) {
      return m_api.getVersionIdentifier(sPath);
    }
  }

  /**
   * Register a list of types during automation run time
   * @param sPath is the directory path to place those types.
   */
  public void registerTypes(String sPath) throws ClearCaseException {
    synchronized (this) {
      m_api.registerTypes(sPath);
    }
  }

  /**
   * Checks for updates.  A check is made to ensure that
   * it must be a snapshot view
   * @param sPath the directory to check for updates.
   */
  public void update(String sPath) throws ClearCaseException {
    synchronized (this) {
      // Updates are skipped for dynamic views; only snapshot views are updated.
      if (!m_api.isDynamicView(sPath))
        m_api.update(sPath);
    }
  }

  /**
   * Launches the ClearCase diff tool.
   * @param sPath the path of the file(s) to be diff'ed
   */
  public void diff(String sPath) throws ClearCaseException {
    synchronized(this) {
      m_api.diff(sPath);
    }
  }

  /**
   * Launches the ClearCase diff tool on versions from the history.
   * @param sPath the path of the element
   * @param sEventType the event types of the history entries
   * @param sDate the dates of the history entries
   */
  public void historyDiff(String sPath, String[] sEventType, String[] sDate) throws ClearCaseException {
    synchronized(this) {
      m_api.historyDiff(sPath, sEventType, sDate);
    }
  }

  /**
   * See whether this view masters the branch on which the element is included or not
   * @param sPath is the path of the element
   * @param bUseCache whether a cached mastership may be used
   * @return true if the element is mastered by this view.
   */
  public boolean isMasterOfBranch(String sPath, boolean bUseCache) {
    synchronized (this) {
      boolean bMaster = false;
      StateCache cache = StateCache.getInstance();
      // With bUseCache false the native answer is always fetched, and either way the result is
      // written back to the cache.
      if (bUseCache) {
        boolean bKnown = cache.isMastershipKnown(sPath);
        if (bKnown)
          bMaster = cache.getMastership(sPath);
        else
          bMaster = m_api.isMasterOfBranch(sPath);
      }
      else
        bMaster = m_api.isMasterOfBranch(sPath);
      cache.add(sPath, bMaster);
      return bMaster;
    }
  }

  /**
   * Requests mastership for the branch if required.
   * @param sPath the path of the element 
   * <pre><B>Errors:</B> ClearCaseException
   */
  public void requestMastership(String sPath) throws ClearCaseException {
    synchronized (this) {
      m_api.requestMastership(sPath);
    }
  }

  /**
   * Checks out an element on a branch not mastered by this view.
   * @param sPath is the element's path.
   * @param sComment is the optional comment.
   */
  public void checkoutNonMastered(String sPath, String sComment) throws ClearCaseException {
    synchronized (this) {
      m_api.checkoutNonMastered(sPath, sComment);
    }
  }

  /**
   * See if the currently loaded version is different 
   * from the latest version available in the branch
   * @return true if there is other version available
   */
  public boolean isVersionDifferent(String sPath) throws ClearCaseException {
    synchronized (this) {
      return m_api.isVersionDifferent(sPath);
    }
  }

  /**
   * See if the current element is the latest version or not
   * @param sPath is the path of the element to be tested
   * @return true if the current element is the latest one in the branch
   */
  public boolean isLatest(String sPath) throws ClearCaseException {
    synchronized (this) {
      return m_api.isLatest(sPath);
    }
  }

  /**
   * Returns true if the current element is different from the latest version.
   * @param sPath the path of the element 
   * <pre><B>Errors:</B> ClearCaseException
   */
  public boolean isDifferentFromLatest(String sPath) throws ClearCaseException {
    synchronized (this) {
      return m_api.isDifferentFromLatest(sPath);
    }
  }

  /**
   * @return true if the view is a dynamic view or false if it is a snapshot view
   */
  public boolean isDynamicView(String sPath) throws ClearCaseException {
    synchronized (this) {
      return m_api.isDynamicView(sPath);
    }
  }

  /**
   * Finds the history for this file.
   * @param sPath is the path of the element
   * @return the history entries of the element.
   */
  public HistoryElement[] findHistory(String sPath) {
    synchronized (this) {
      return m_api.findHistory(sPath);
    }
  }

  /**
   * Finds the other checkouts of the element
   * @param sPath is the path of the element 
   * @return an array of strings describing the checkouts
   */
  public String[] findCheckouts(String sPath) {
    synchronized (this) {
      return m_api.findCheckouts(sPath);
    }
  }

  /**
   * See whether the element is a model multi-stream element or not
   * @param sPath is the path of the element
   * @return true if it is a multi stream element.
   */
  public boolean isModelMultiStream(String sPath) {
    synchronized (this) {
      return m_api.isModelMultiStream(sPath);
    }
  }
  
  /**
   * Zero means not yet resolved; since both resolved values are non-zero, the option is read once.
   */
  private static int cmType = 0;
  public static int GetCMType() {
      if (cmType != 0) 
          return cmType;
      
      String ftInstall_CMOption = FtInstallOptions.getOption("rational.test.ft.cm.clienttype");
      // Only the value CCRC, in any case, chooses the team client; a missing or other value means
      // the native client.
      if ((ftInstall_CMOption != null)  && 
          (ftInstall_CMOption.equalsIgnoreCase("CCRC"))) {     
          cmType = CM_TYPE_TEAM_CCRC;
      } else {
          cmType = CM_TYPE_NATIVE_CC;
      }
      
      return cmType;
  }
}
