/*
 * Drives ClearCase operations over a list of files. Each public operation builds one prototype
 * action, and applyToList clones it for each file path and runs the clones through a shared
 * ActionMgr, reporting progress to an IActionMonitor. Action errors collect in a StringBuffer, and
 * throwErrorIfNecessary raises them as a ClearCaseException. When files will be added or removed,
 * checkoutDirs first collects and checks out their parent directories in m_dirList, and
 * checkinDirs later merges and checks them in, so checkoutDirs must run before checkinDirs or
 * updateDirs. Several operations do their work only when ClearCase.GetCMType() returns 1.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.NullActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

public class CMBaseTransaction implements ICMTransaction
{
	/**
	 * Parent directories collected by the latest checkoutDirs call; checkinDirs and updateDirs
	 * iterate it, so they depend on that call having run first.
	 */
	HashSet<File> m_dirList = null;
	FileLinkedList m_filteredList;
	ActionMgr m_actionMgr;
	IActionMonitor m_feedback;
	boolean m_bUpdatedContents = false;
	static FtDebug m_debug = new FtDebug("cm");
	int m_nKeepCheckedOutHow = KEEP_CHECKED_OUT_UNRESERVED;
	
	public CMBaseTransaction()
	{
		m_actionMgr = new ActionMgr();
		m_filteredList = null;
		m_feedback = new NullActionMonitor();
	}

	/**
	 * m_feedback is still null here, so this constructor always installs a NullActionMonitor.
	 */
	public CMBaseTransaction(FileLinkedList filteredList)
	{
		m_actionMgr = new ActionMgr();
		m_filteredList = filteredList;
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}
	}

	public CMBaseTransaction(IActionMonitor feedback)
	{
		m_actionMgr = new ActionMgr();
		m_feedback = feedback;
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}
	}
	
	/**
	 * The set's files are copied into a new FileLinkedList in the set's iteration order, which
	 * HashSet does not define; a null feedback becomes a NullActionMonitor.
	 */
	public CMBaseTransaction(HashSet<File> list, IActionMonitor feedback)
	{
		m_feedback = feedback;
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}

		Iterator<File> i = list.iterator();
		m_filteredList = new FileLinkedList();
		while (i.hasNext())
		{
			m_filteredList.add(i.next());
		}
		m_actionMgr = new ActionMgr();
	}

	public CMBaseTransaction(FileLinkedList filteredList, IActionMonitor feedback)
	{
		m_filteredList = filteredList;
		m_feedback = feedback;
		if (m_feedback == null)
		{
			m_feedback = new NullActionMonitor();
		}
		m_actionMgr = new ActionMgr();
	}

	public void mergeIfNecessary() throws ClearCaseException
	{
	}

	public boolean didUpdateContents()
	{
		return m_bUpdatedContents;
	}

	public void setFilteredList(FileLinkedList list)
	{
		m_filteredList = list;
	}

	protected void checkoutDirs(boolean bProcessIfNotUnderCM) throws ClearCaseException
	{
		checkoutDirs(bProcessIfNotUnderCM, false);
	}
	
	/**
	 * Collects the distinct parent directory of each file, skipping parents not under CM unless
	 * bProcessIfNotUnderCM is set, then clones one checkout prototype per directory. The set
	 * removes duplicates, so three files in one folder give one directory checkout. m_dirList is
	 * reset before the null-list return, so a later checkinDirs then sees an empty set.
	 */
	protected void checkoutDirs(boolean bProcessIfNotUnderCM, boolean bReserved) throws ClearCaseException
	{
		if (1 == ClearCase.GetCMType())
		{
			StringBuffer sbMessage = new StringBuffer();
			m_dirList = new HashSet<File>();
			if (m_filteredList == null)
			{
				return;
			}

			Iterator<File> i = m_filteredList.iterator();
			while (i.hasNext())
			{
				File file = i.next();
				String sParent = file.getParent();
				ClearCaseState state = ClearCase.getInstance().getState(sParent);
				if (!state.isUnderCM() && !bProcessIfNotUnderCM)
				{
					continue;
				}

				m_dirList.add(new File(sParent));
			}

			ActionCheckout action = new ActionCheckout("", false, false, bReserved, true);
			i = m_dirList.iterator();
			while (i.hasNext())
			{
				File file = i.next();
				IAction clonedAction = (ActionCheckout) action.cloneFromPrototype(file.getPath());
				// The buffer is shared across directories, so the first failure throws and leaves
				// the remaining directories not checked out.
				m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
				throwErrorIfNecessary(sbMessage);
			}
		}
	}

	/**
	 * Runs two passes over m_dirList: every directory gets a merge-if-necessary action before any
	 * directory is checked in, and any error stops the pass at that directory.
	 */
	protected void checkinDirs() throws ClearCaseException
	{
		if (1 == ClearCase.GetCMType())
		{
			ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();
			ActionCheckin actionCheckin = new ActionCheckin("");
			StringBuffer sbMessage = new StringBuffer();

			Iterator<File> i = m_dirList.iterator();
			while (i.hasNext())
			{
				File file = i.next();
				IAction clonedAction = actionMergeIfNecessary.cloneFromPrototype(file.getPath());
				m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
				throwErrorIfNecessary(sbMessage);
			}

			i = m_dirList.iterator();
			while (i.hasNext())
			{
				File file = i.next();
				IAction clonedAction = actionCheckin.cloneFromPrototype(file.getPath());
				m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
				throwErrorIfNecessary(sbMessage);
			}
		}
	}

	/**
	 * Not guarded by the CM type check; it updates the directories recorded by the last
	 * checkoutDirs call.
	 */
	protected void updateDirs() throws ClearCaseException
	{
		ActionUpdate action = new ActionUpdate();
		StringBuffer sbMessage = new StringBuffer();

		Iterator<File> i = m_dirList.iterator();
		while (i.hasNext())
		{
			File file = i.next();
			IAction clonedAction = action.cloneFromPrototype(file.getPath());
			m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
			throwErrorIfNecessary(sbMessage);
		}
	}

	public boolean isUnderCM()
	{
		return false;
	}

	/**
	 * Parent directories are checked out first, including ones not yet under CM; then the add is
	 * applied and the directories are checked in.
	 */
	public void addToClearCase(String sComment, boolean bKeepCheckedOut, boolean bReserved) throws ClearCaseException
	{
		if (1 == ClearCase.GetCMType())
		{
			checkoutDirs(true, bReserved);
			try
			{
				ActionAddToClearCase action = new ActionAddToClearCase(sComment, bReserved);
				applyToList(action);
			}
			catch (ClearCaseException e)
			{
				// handleNoTypeManagerException always throws, so on a failed add checkinDirs and
				// the later steps do not run.
				handleNoTypeManagerException(e);
			}

			checkinDirs();
			// Clears the action manager before the optional re-checkout, which then filters the
			// list with the same three filter codes that checkIn uses.
			m_actionMgr.clear();

			if (bKeepCheckedOut)
			{
				ActionCheckout actionCheckOut = new ActionCheckout("", false, false, bReserved, true);
				m_filteredList.filter(6);
				m_filteredList.filter(29);
				m_filteredList.filter(25);
		
				applyToList(actionCheckOut);
			}
		}
	}

	public void stopCheckin() throws ClearCaseException
	{
		m_actionMgr.cancel(m_feedback);
	}

	/**
	 * Only private and shared map files have object map state to delete. The map name is the path
	 * after the datastore path and its separator: datastore C:\ds with path C:\ds\sub\m gives
	 * sub\m.
	 */
	void removeMapStateIfNecessary(String sPath)
	{
		String sSuffix = FileManager.getFileSuffix(sPath);
		int nType = FileManager.getFileType(sSuffix);
		if ((nType == FileManager.PRIVATE_MAP) || (nType == FileManager.SHARED_MAP))
		{
			String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));
			String sMapName = sPath.substring(sDatastore.length() + 1, sPath.length());
			ObjectMap.deleteObjectMapState(sDatastore, sMapName);
		}
	}

	/**
	 * Only the first file in the list decides: 1 if it is checked out reserved by the current
	 * user, otherwise 2; an empty list also gives 2.
	 */
	protected int figureKeepCheckedOutHow()
	{
		Iterator<File> i = m_filteredList.iterator();
		while (i.hasNext())
		{
			File file = i.next();
			String sName = file.getAbsolutePath();
			boolean bReserved = getIsReserved(sName);
			if (bReserved)
			{
				return 1;
			}

			return 2;
		}
		
		return 2;
	}

	public void checkIn(String sComment, boolean bKeepCheckedOut) throws ClearCaseException
	{
		checkIn(sComment, bKeepCheckedOut, false);
	}

	/**
	 * When any file is not yet under CM or is a zero-length verification point, parent directories
	 * are checked out before the checkin and checked in after the optional re-checkout, so the
	 * directory changes are recorded in the same operation.
	 */
	public void checkIn(String sComment, boolean bKeepCheckedOut, boolean bReservedCheckOut, boolean bFilter)
	{
		if (1 == ClearCase.GetCMType())
		{

			ActionCheckin actionCheckin = new ActionCheckin(sComment);
			ActionCheckout actionCheckOut = null;

			boolean bPlusDirChange = false;
			boolean bReserved = false;

			bPlusDirChange = isGoingToAdd() || isGoingToRemove();
			if (bPlusDirChange)
			{
				checkoutDirs(true);
			}

			applyToList(actionCheckin);
			// Filtering happens after the checkin and before the re-checkout, so it narrows only
			// the files that get checked out again.
			if (bFilter)
			{
				m_filteredList.filter(6);
				m_filteredList.filter(29);
				m_filteredList.filter(25);
			}
			if (bKeepCheckedOut)
			{
				if (FtDebug.DEBUG)
				{
					m_debug.verbose("Checkin:Going to create CheckoutAction with reserved Flag as " + bReserved);
				}
				actionCheckOut = new ActionCheckout("", false, false, bReservedCheckOut, true);

				applyToList(actionCheckOut);
			}
			if (bPlusDirChange)
			{
				checkinDirs();
			}
		}
	}

	public void checkIn(String sComment, boolean bKeepCheckedOut, boolean bFilter) throws ClearCaseException
	{
		checkIn(sComment, bKeepCheckedOut, false, bFilter);
	}

	/**
	 * Always throws. When the message contains rftmap, or failing that Unknown, at an index above
	 * 0, the text is replaced by a localized install-extension message naming the view storage
	 * host of the first file (or a localized unknown-host text), followed by the original message.
	 * A match at index 0 keeps the original message.
	 */
	private void handleNoTypeManagerException(ClearCaseException e) throws ClearCaseException
	{
		String sMessage = e.toString();
		String sError = "rftmap";
		int i = sMessage.indexOf(sError);
		if (i == -1)
		{
			sError = "Unknown";
			i = sMessage.indexOf(sError);
		}

		if (i > 0)
		{
			Iterator<File> it = m_filteredList.iterator();
			String sHost = Message.fmt("cm.basecm.unknown");
			if (it.hasNext())
			{
				File file = it.next();
				String src = ClearCase.getInstance().getViewStorageDirHost(file.getPath());
				if (src != null)
				{
					sHost = src;
				}
			}

			String sRftMessage = Message.fmt("cm.basecm.install_extension", sHost);
			sMessage = sRftMessage;
			sMessage = sMessage + "\n";
			sMessage = sMessage + e.toString();
		}

		throw new ClearCaseException(sMessage);
	}

	/**
	 * A hijacked file is replaced rather than converted when the caller did not ask for
	 * conversion: bConvertHijackToCheckout false with any hijacked file gives bReplaceHijacked
	 * true. Directory checkout and checkin bracket the action only when a file is not yet under
	 * CM, and any ClearCaseException is rethrown through handleNoTypeManagerException.
	 */
	public void checkOut(String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bPreserveTime)
			throws ClearCaseException
	{
		if (1 == ClearCase.GetCMType())
		{
			boolean bPlusDirChange = false;

			bPlusDirChange = isGoingToAdd();
			try
			{
				boolean bIsHijacked = isHijacked();

				boolean bReplaceHijacked = false;
				if (!bConvertHijackToCheckout && bIsHijacked)
				{
					bReplaceHijacked = true;
				}

				ActionCheckout actionCheckout = new ActionCheckout(sComment, bConvertHijackToCheckout, bReplaceHijacked,
						bReserved, bPreserveTime);
				if (bPlusDirChange)
				{
					checkoutDirs(true);
				}

				applyToList(actionCheckout);

				if (bPlusDirChange)
				{
					checkinDirs();
				}
			}
			catch (ClearCaseException e)
			{
				handleNoTypeManagerException(e);
			}
		}
	}

	public void update() throws ClearCaseException
	{
		ActionUpdate action = new ActionUpdate();
		applyToList(action);
	}

	/**
	 * The checkout runs only when ClearCase is installed, but the IDE folder refresh runs whenever
	 * the CM type check passes.
	 */
	public void checkoutIfNecessary(String sComment, boolean bConvertHijackToCheckout, boolean bReserved)
			throws ClearCaseException
	{
		if (1 == ClearCase.GetCMType())
		{
			boolean bInstalled = ClearCase.isClearCaseInstalled();
			if (bInstalled)
			{
				boolean bReplaceHijack = false;
				boolean bIsHijacked = isHijacked();
				if (!bConvertHijackToCheckout && bIsHijacked)
				{
					bReplaceHijack = true;
				}

				ActionCheckoutIfNecessary action = new ActionCheckoutIfNecessary(sComment, bConvertHijackToCheckout,
						bReplaceHijack, bReserved);

				applyToList(action);
			}

			refreshSourceCodeControlStatus();
		}
	}

	/**
	 * Refreshes each distinct parent folder once in the IDE client and does nothing when there is
	 * no client; an exception from one folder is swallowed so the rest are still refreshed.
	 */
	protected void refreshSourceCodeControlStatus()
	{
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide == null)
		{
			return;
		}

		HashSet<String> refreshDirList = new HashSet<String>();

		Iterator<File> i = m_filteredList.iterator();
		while (i.hasNext())
		{
			File file = i.next();
			String sParent = file.getParent();
			refreshDirList.add(sParent);
		}

		Iterator<String> dirNames = refreshDirList.iterator();
		while (dirNames.hasNext())
		{
			try
			{
				ide.refreshFolder(dirNames.next());
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * A script transaction already checked out by the current user skips the checkout; any other
	 * transaction checks out its files, converting hijacked ones.
	 */
	protected void checkoutForMarkForRmname()
	{
		boolean bDoCheckout = false;
		if (this instanceof CMScriptTransaction)
		{
			CMScriptTransaction scriptCM = (CMScriptTransaction) this;
			if (!scriptCM.isCheckedOutSelf())
			{
				bDoCheckout = true;
			}
		}
		else
		{
			bDoCheckout = true;
		}

		if (bDoCheckout)
		{
			ActionCheckoutIfNecessary actionCheckout = new ActionCheckoutIfNecessary("", true, false, false);
			applyToList(actionCheckout);
		}
	}

	/**
	 * If the checkin fails, the parent directories under CM are checked out and the files'
	 * checkouts are undone and cleaned up; errors during that undo are ignored.
	 */
	protected void checkinForRmname()
	{
		boolean bFailedToCheckin = false;
		try
		{
			ActionCheckinIfNecessary actionCheckIn = new ActionCheckinIfNecessary("");
			applyToList(actionCheckIn);
		}
		catch (ClearCaseException e)
		{
			checkoutDirs(false);
			bFailedToCheckin = true;
		}

		try
		{
			if (bFailedToCheckin)
			{
				ActionUncheckout actionUncheckout = new ActionUncheckout();
				applyToList(actionUncheckout);

				ActionUncheckoutCleanup actionCleanup = new ActionUncheckoutCleanup();
				applyToList(actionCleanup);
			}
		}
		catch (ClearCaseException e)
		{
		}
	}

	/**
	 * The state cache is enabled for the whole removal and disabled in finally on every exit path.
	 * For RMNAME_FROM_CLEARCASE, the under-CM parent directories are checked out first and checked
	 * in after the remove. The action manager is set to keep going before the remove action is
	 * applied.
	 */
	public void remove(int nHow) throws ClearCaseException
	{
		try
		{
			StateCache.getInstance().enable();
			if (nHow == RMNAME_FROM_CLEARCASE)
			{
				checkoutDirs(false);
			}

			if (nHow == MARK_FOR_CLEARCASE_RMNAME)
			{
				checkoutForMarkForRmname();
			}
			else if (nHow == RMNAME_FROM_CLEARCASE)
			{
				checkinForRmname();
			}

			m_actionMgr.setKeepGoing(true);
			ActionRemove actionRemove = new ActionRemove(nHow);
			applyToList(actionRemove);

			if (nHow == RMNAME_FROM_CLEARCASE)
			{
				checkinDirs();
			}
		}
		catch (RationalCMInterruptedException e)
		{
			// On interruption during an rmname removal, the directories are updated before a new
			// interrupted exception is thrown.
			if (nHow == RMNAME_FROM_CLEARCASE)
			{
				updateDirs();
			}

			throw new RationalCMInterruptedException();
		}
		finally
		{
			StateCache.getInstance().disable();
		}
	}

	/**
	 * Missing files are skipped except for uncheckout and remove actions. Unlike checkoutDirs,
	 * errors from every file collect in one buffer and are thrown together after the loop; a null
	 * list does nothing.
	 */
	protected void applyToList(FileLinkedList list, IAction action) throws ClearCaseException
	{
		if (list == null)
		{
			return;
		}

		Iterator<File> i = list.iterator();
		StringBuffer sbMessage = new StringBuffer();
		while (i.hasNext())
		{
			File file = i.next();
			if (file.exists() || (action instanceof ActionUncheckout) || (action instanceof ActionRemove))
			{
				IAction clonedAction = action.cloneFromPrototype(file.getPath());

				m_actionMgr.apply(clonedAction, m_feedback, sbMessage);
			}
		}

		throwErrorIfNecessary(sbMessage);
	}

	protected void applyToList(IAction action) throws ClearCaseException
	{
		applyToList(m_filteredList, action);
	}

	/**
	 * An empty buffer means every action succeeded; any text becomes the exception message.
	 */
	protected void throwErrorIfNecessary(StringBuffer sbMessage) throws ClearCaseException
	{
		String sMessage = new String(sbMessage);
		if (sMessage.length() > 0)
		{
			throw new ClearCaseException(sMessage);
		}
	}

	protected boolean getIsReserved(String sName)
	{
		ClearCaseState state = ClearCase.getInstance().getState(sName);
		boolean bReserved = false;
		if (state.isCheckedOutSelfReserved())
		{
			bReserved = true;
		}

		return bReserved;
	}

	/**
	 * True as soon as one file is not under CM, meaning the transaction will add it; a null list
	 * gives false.
	 */
	protected boolean isGoingToAdd()
	{
		if (m_filteredList == null)
		{
			return false;
		}

		Iterator<File> i = m_filteredList.iterator();
		while (i.hasNext())
		{
			File file = i.next();
			ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
			if (!state.isUnderCM())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * File.length() returns 0 for a missing file as well as an empty one, so a verification point
	 * that no longer exists also counts as a removal.
	 */
	protected boolean isGoingToRemove()
	{
		if (m_filteredList == null)
		{
			return false;
		}

		Iterator<File> i = m_filteredList.iterator();
		while (i.hasNext())
		{
			File file = i.next();
			String sSuffix = FileManager.getFileSuffix(file.getPath());
			int nType = FileManager.getFileType(sSuffix);
			if (file.length() == 0 && nType == FileManager.VERIFICATION_POINT)
			{
				return true;
			}
		}

		return false;
	}

	public void checkinIfNecessary(String sComment) throws ClearCaseException
	{
		ActionCheckinIfNecessary action = new ActionCheckinIfNecessary(sComment, null);
		applyToList(action);
	}

	public void checkinIfNecessary(String sComment, ClearCaseState toState) throws ClearCaseException
	{
		ActionCheckinIfNecessary action = new ActionCheckinIfNecessary(sComment, toState);
		applyToList(action);
	}

	protected boolean isHijacked()
	{
		if (m_filteredList == null)
		{
			return false;
		}

		Iterator<File> i = m_filteredList.iterator();
		while (i.hasNext())
		{
			File file = i.next();
			ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
			if (state.isHijacked())
			{
				return true;
			}
		}

		return false;
	}

	public void renameTo(String s)
	{
	}


	public void uncheckOut(boolean b) throws ClearCaseException{
		
		
	}

}
