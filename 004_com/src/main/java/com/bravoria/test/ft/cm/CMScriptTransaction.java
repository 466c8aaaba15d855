/*
 * Collects the files that belong to one script definition into a FileLinkedList and runs
 * version-control actions over that list through the base transaction's applyToList and action
 * manager. These are the object map, definition and helper files, the optional dataset and test
 * suite, verification point files and images, exported object maps, and the script and model.
 * Constructors fill m_scriptDef and the filtered list, either from caller paths or from list().
 * Checkout, merge, check-in, uncheckout and rename then drop numbered file kinds from that shared
 * list before acting. Renames and keep-file recovery go through updateContents, which rewrites the
 * definition file first and then the files named by a reloaded copy of it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

public class CMScriptTransaction extends CMBaseTransaction implements ICMTransaction
{
    /**
     * Every list(), filter decision and state query reads this definition; mergeIfNecessary swaps
     * in a freshly loaded one, so later calls see the merged file names.
     */
    ScriptDefinition m_scriptDef;
    rational_ft_client m_rational_ft_client;

    ///////////////////////////////////////////////////////////////////////////
    public static final int CREATE_COUNT = 4;

    FtDebug debug = new FtDebug("cm");

    ///////////////////////////////////////////////////////////////////////////
    public CMScriptTransaction(ArrayList<String> assets, ScriptDefinition scriptDef)
    {
        // Each path becomes a File in the caller's order and the result is the filtered list as
        // is, without the layout that list() builds.
        m_scriptDef = scriptDef;

        FileLinkedList list = new FileLinkedList();
        for(int i = 0; i < assets.size(); i++)
        {
            list.add(new File(assets.get(i)));
        }

        setFilteredList(list);
    }

    /**
     * Leaves m_scriptDef and the filtered list unset, so a definition must be supplied some other
     * way before any list-based operation runs.
     */
    public CMScriptTransaction()
    {
    }

    public CMScriptTransaction(String[] assets, ScriptDefinition scriptDef, IActionMonitor feedback)
    {
        super(feedback);

        m_scriptDef = scriptDef;

        FileLinkedList list = new FileLinkedList();
        for(int i = 0; i < assets.length; i++)
        {
            list.add(new File(assets[i]));
        }

        setFilteredList(list);
    }

    ///////////////////////////////////////////////////////////////////////////
    public CMScriptTransaction(ScriptDefinition scriptDef, FileLinkedList list, IActionMonitor feedback, boolean bOut)
    {
        // The same list object is handed to the base class and used as the filtered list.
        super(list, feedback);
        setFilteredList(list);
        m_scriptDef = scriptDef;
    }

    ///////////////////////////////////////////////////////////////////////////
    public CMScriptTransaction(ScriptDefinition scriptDef, IActionMonitor feedback)
    {
        super(feedback);
        m_scriptDef = scriptDef;
        // list() reads m_scriptDef, so that field has to be assigned on the line before.
        m_filteredList = list();
    }

    ///////////////////////////////////////////////////////////////////////////
    public CMScriptTransaction(ScriptDefinition scriptDef)
    {
        m_scriptDef = scriptDef;
        m_filteredList = list();
    }

    ///////////////////////////////////////////////////////////////////////////
    public CMScriptTransaction(String sDatastore, String sScriptName, boolean isNotModel)
    {
        // Loads a stored definition by datastore and name; when none is found, a new one is built
        // with "java" and isNotModel, so list() below always has a definition to read.
        m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);
        if(m_scriptDef == null)
        {
            m_scriptDef = new ScriptDefinition(sScriptName, sDatastore, "java", isNotModel);
        }
        m_filteredList = list();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setClient(rational_ft_client client)
    {
        m_rational_ft_client = client;
    }

    ///////////////////////////////////////////////////////////////////////////
    public FileLinkedList list()
    {
        // The object map, definition file and helper file are added whether or not they exist on
        // disk; the test suite, script and model are added only when they exist.
        FileLinkedList list = new FileLinkedList();

        // With datastore "/ds", map name "maps/a.map" and '/' as separator, the entry is
        // "/ds/maps/a.map".
        String sMapPath = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getMapName();
        list.add(new File(sMapPath));  // Add visual asset map first

        list.add(m_scriptDef.getScriptDefinitionFile());
        list.add(m_scriptDef.getScriptHelperFile());
        String sDpPath = m_scriptDef.getDatasetName();
        // A null dataset name means no dataset entry; a non-null name is resolved against the
        // datastore in the same way as the map.
        if(sDpPath != null)
        {
            sDpPath = m_scriptDef.getDatastore() + File.separatorChar+  sDpPath;
            list.add(new File(sDpPath));   // Add dataset path and file second
        }

        // Add Test Suite file if it exists
        File fTsFile = m_scriptDef.getTestSuiteFile();
        if (fTsFile.exists())
        {
            list.add(fTsFile);
        }

        // Add VP files and image...
        Enumeration<String>e = m_scriptDef.getVpNamesIncludeMarkForDeleted();
        // Verification points marked for deletion are included, and each one's file is listed
        // without an existence check.
        while(e.hasMoreElements())
        {
            String vpName = e.nextElement();
            String sFile = m_scriptDef.getVpFileName(vpName);
            list.add(new File(sFile));

            // For a zero-length VP file, the image comes from the marked-for-deleted lookup keyed
            // by file name; otherwise it is looked up by VP name. A null image adds nothing in
            // either branch.
            if(m_scriptDef.isVpZeroLengthFile(sFile))
            {
                File imgFile = m_scriptDef.getImgFileMarkedForDeleted(sFile);
                if(imgFile != null)
                {
                    list.add(imgFile);
                }
            }
            else
            {
                File imgFile = m_scriptDef.getImageFile(vpName);
                if(imgFile != null)
                {
                    debug.debug("added the vp image file to the list " + imgFile);
                    list.add(imgFile);
                }
            }
        }

        File[] voms = VisualObjectMapUtil.getFilesForExport(m_scriptDef);
        // A null array or an empty array adds nothing.
        if(voms != null)
        {
            for(int i = 0; i < voms.length; i++)
            {
                list.add(voms[i]);
            }
        }

        // Add script...
        File scriptFile = m_scriptDef.getScriptFile();
        if (scriptFile.exists())
        {
            list.add(scriptFile);
        }

        // Add model if it exists...
        File modelFile = m_scriptDef.getModelFile();
        if (modelFile.exists())
        {
            list.add(modelFile);
        }

        return list;
    }

    /**
     * Builds the same list as list() but for the given definition, reading every file name,
     * including the verification point images and the exported object maps, from it.
     */
    public FileLinkedList list(ScriptDefinition scriptDef)
    {
        // Matches list() step for step but reads the argument, so updateContents and applyToList
        // can list a reloaded definition without replacing m_scriptDef.
        FileLinkedList list = new FileLinkedList();
        String sMapPath = scriptDef.getDatastore() + File.separatorChar + scriptDef.getMapName();
        list.add(new File(sMapPath));  // Add visual asset map first

        list.add(scriptDef.getScriptDefinitionFile());
        list.add(scriptDef.getScriptHelperFile());
        String sDpPath = scriptDef.getDatasetName();
        if(sDpPath != null)
        {
            sDpPath = scriptDef.getDatastore() + File.separatorChar + sDpPath;
            list.add(new File(sDpPath));   // Add dataset path and file second
        }

        // Add Test Suite file if it exists
        File fTsFile = scriptDef.getTestSuiteFile();
        if (fTsFile.exists())
        {
            list.add(fTsFile);
        }

        // Add VP files and image...
        Enumeration<String>e = scriptDef.getVpNamesIncludeMarkForDeleted();
        while(e.hasMoreElements())
        {
            String vpName = e.nextElement();
            String sFile = scriptDef.getVpFileName(vpName);
            list.add(new File(sFile));

            if(scriptDef.isVpZeroLengthFile(sFile))
            {
                File imgFile = scriptDef.getImgFileMarkedForDeleted(sFile);
                if(imgFile != null)
                {
                    list.add(imgFile);
                }
            }
            else
            {
                File imgFile = scriptDef.getImageFile(vpName);
                if(imgFile != null)
                {
                    debug.debug("added the vp image file to the list " + imgFile);
                    list.add(imgFile);
                }
            }
        }

        File[] voms = VisualObjectMapUtil.getFilesForExport(scriptDef);
        if(voms != null)
        {
            for(int i = 0; i < voms.length; i++)
            {
                list.add(voms[i]);
            }
        }

        // Add script...
        File scriptFile = scriptDef.getScriptFile();
        if (scriptFile.exists())
        {
            list.add(scriptFile);
        }

        // Add model if it exists...
        File modelFile = scriptDef.getModelFile();
        if (modelFile.exists())
        {
            list.add(modelFile);
        }

        return list;
    }

    // This figures out the keep file that should be checked out as the
    // local copy.
    protected String figureOutKeepName(ScriptDefinition scriptDef)
    {
        // The keep file is located next to the script file's path.
        String sLocation = scriptDef.getScriptFile().getPath();
        FileEx file = new FileEx(sLocation);
        FileEx keep = file.getLatestKeepFile();
        String sKeep = keep.getPath();

        // The keep path must contain a '.', because lastIndexOf returning -1 would make substring
        // throw; only the text after the last dot is cut.
        int nIndex = sKeep.lastIndexOf(".");
        sKeep = sKeep.substring(0, nIndex);

        // With no separator, nIndex is -1 and the whole string is kept. For "/ds/sub/Login2.java",
        // the two cuts give "/ds/sub/Login2" and then "Login2".
        nIndex = sKeep.lastIndexOf(File.separator);
        sKeep = sKeep.substring(nIndex + 1, sKeep.length());

        return sKeep;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void uncheckOut(boolean bKeepFiles) throws ClearCaseException
    {
        // Names are captured from the checked-out definition before the uncheckout reverts its
        // files on disk.
        String sCheckedOutName = FileManager.getBaseName(m_scriptDef.getScriptName());
        String sDatastore = m_scriptDef.getDatastore();
        String sCheckedOutMapName = m_scriptDef.getMapName();
        ScriptDefinition checkedOutScriptDef = m_scriptDef;
        // This shared-map flag is compared against the reverted definition below to find a map
        // that was moved out of a private location.
        boolean isSharedMap = checkedOutScriptDef.isPrivateMap() ? false : true;
        ActionUncheckout actionUncheckout = new ActionUncheckout();

        // Uncheckout script files.
        applyToList(m_scriptDef, actionUncheckout);

        // Load a non modal version of the project so we can get file names.
        ScriptDefinition unCheckedOutScriptDef = ScriptDefinition.load(m_scriptDef.getScriptDefinitionFile());
        // Reloading from the definition file after uncheckout yields the reverted contents; the
        // datastore is copied over so paths below are built from the same root.
        unCheckedOutScriptDef.setDatastore(sDatastore);
        
        String sUncheckedOutName = FileManager.getBaseName(unCheckedOutScriptDef.getScriptName());
        String sUnCheckedOutMapName =  unCheckedOutScriptDef.getMapName();
        String sUnCheckedOutDatapoolName = unCheckedOutScriptDef.getDatasetName();        
                
        // Fix up map name...
        if(unCheckedOutScriptDef.isPrivateMap())
        {
            // A private map path is rebuilt from location 5 and suffix 5 around the checked-out
            // base name. With location "L", base name "Login" and suffix "S", the result is
            // "L/Login.S".
            sUnCheckedOutMapName = FileManager.getFileDataStoreLocation(5) + File.separatorChar;
            sUnCheckedOutMapName += sCheckedOutName + "." + FileManager.getFileSuffix(5);
        }

        // Fix up data pool name...
        if (sUnCheckedOutDatapoolName != null && unCheckedOutScriptDef.isPrivateDataset())
        {         
            // The same rebuild is applied to a private dataset, only when a dataset name exists,
            // using location and suffix 42.
            sUnCheckedOutDatapoolName = FileManager.getFileDataStoreLocation(42) + File.separatorChar;            
            sUnCheckedOutDatapoolName += sCheckedOutName + "." +FileManager.getFileSuffix(42);
        }

        // Save it
        unCheckedOutScriptDef.setMapName(sUnCheckedOutMapName);
        unCheckedOutScriptDef.setDatasetName(sUnCheckedOutDatapoolName);

        // applyToList with an uncheckout filters kind 4 out of the script list, so a map that was
        // shared while checked out but private when reverted is uncheckouted here on its own.
        if (isSharedMap && unCheckedOutScriptDef.isPrivateMap())
        {
            // Uncheckout the map back to sub folder.
            String sMapPath = unCheckedOutScriptDef.getDatastore() + File.separatorChar + unCheckedOutScriptDef.getMapName();
            FileLinkedList list = new FileLinkedList();
            list.add(new File(sMapPath));

            applyToList(list, actionUncheckout);
        }

        // Now fix up the checked in project file.
        if (!sCheckedOutName.equals(sUncheckedOutName))
        {
            // Different base names mean the script was renamed while checked out. The checked-out
            // definition takes the reverted map and dataset names, is checked out, gets its
            // contents rewritten from the reverted name to the checked-out name, and the filtered
            // list is checked in.
            checkedOutScriptDef.setMapName(sUnCheckedOutMapName);
            checkedOutScriptDef.setDatasetName(sUnCheckedOutDatapoolName);


            ActionCheckout actionCheckout = new ActionCheckout("", false, false, false, true);
            applyToList(checkedOutScriptDef, actionCheckout);

            updateContents(checkedOutScriptDef, sUncheckedOutName, sCheckedOutName);

            ActionCheckin actionCheckin = new ActionCheckin("");
            applyToList(actionCheckin);
        }

        if(bKeepFiles)
        {
            // Keeping files restores the checked-out map name; the dataset name is replaced only
            // when the reverted one is non-null.
            checkedOutScriptDef.setMapName(sCheckedOutMapName);
            if(sUnCheckedOutDatapoolName != null)
            {
                checkedOutScriptDef.setDatasetName(sUnCheckedOutDatapoolName);
            }
            
            String sOldName = checkedOutScriptDef.getScriptName();
            String sSimpleOldName = FileManager.getScriptName(sOldName);
            String sSimpleKeepName = figureOutKeepName(checkedOutScriptDef);                        
            // Only the first occurrence of the simple name is replaced. With old name "pkg.Login",
            // simple name "Login" and keep name "Login2", the new name is "pkg.Login2".
            int nIndex = sOldName.indexOf(sSimpleOldName);
            StringBuffer sbOldName = new StringBuffer(sOldName);
            
            // When the simple name is not found, nothing is renamed.
            if (nIndex != -1)
            {
                sbOldName.replace(nIndex, nIndex + sSimpleOldName.length(), sSimpleKeepName);
                String sNewName = sbOldName.toString();                                   
                updateContents(checkedOutScriptDef, sOldName, sNewName);
            }   
        }
        else
        {         
            // Without keep files, a cleanup action runs over the full script list instead.
            ActionUncheckoutCleanup actionUncheckoutCleanup = new ActionUncheckoutCleanup();
            applyToList(m_scriptDef, actionUncheckoutCleanup);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public void checkoutIfNecessary(String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bIncludeVPs)
    {
        if(!bIncludeVPs)
        {
            // Leaving out verification points removes kinds 6 and 29 from the shared filtered
            // list, and later calls on this transaction work on the reduced list.
            m_filteredList.filter(6);
            m_filteredList.filter(29);
        }

        super.checkoutIfNecessary(sComment, bConvertHijackToCheckout, bReserved);
        // After the base checkout, the definition file is registered with its datastore's
        // definition.
        DatastoreDefinition datastore = DatastoreDefinition.get(m_scriptDef.getDatastore());
        datastore.addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
    }

    ///////////////////////////////////////////////////////////////////////////
    public void checkoutIfNecessary(String sComment, boolean bConvertHijackToCheckout, boolean bReserved)
    throws ClearCaseException
    {
        // The three-argument form always excludes verification points.
        checkoutIfNecessary(sComment, bConvertHijackToCheckout, bReserved, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    public void mergeIfNecessary() throws ClearCaseException
    {
        // m_nKeepCheckedOutHow is set before the merge so the merge action can read how files
        // should stay checked out.
        try
        {
            // Figure out how to keep source file checked out after merge
            m_nKeepCheckedOutHow = figureKeepCheckedOutHow();

            // Merge script files
            ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();
            applyToList(actionMergeIfNecessary);

            // Reload the script definition
            String sDatastore = m_scriptDef.getDatastore();
            String sScriptName = m_scriptDef.getScriptName();

            // Reloading picks up a definition file the merge may have changed, and the map path
            // below is built from the reloaded names.
            m_scriptDef = ScriptDefinition.load(sDatastore, sScriptName);

            // Remove the map state if necessary.
            String sMapPath = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getMapName();
            removeMapStateIfNecessary(sMapPath);
        }
        catch(RationalCMInterruptedException e)
        {
            String sMessage = "";
            // When the interruption comes from the merge itself, the reload has not run yet, so
            // the private or shared message is chosen from the pre-merge definition.
            if(m_scriptDef.isPrivateMap())
            {
                sMessage = Message.fmt("cm.basecm.merge");
            }
            else
            {
                sMessage = Message.fmt("cm.basecm.merge_shared");
            }

            if(e != null)
            {
                sMessage += " ";
                sMessage += e.toString();
            }

            // The new interruption carries the chosen message, a space, and the original
            // exception's text.
            throw new RationalCMInterruptedException(sMessage);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void mergeSharedMap() throws ClearCaseException
    {
        // The partial buffer collects the action manager's output; the full buffer builds the
        // exception text from it.
        StringBuffer sbFullMessage = new StringBuffer();
        StringBuffer sbPartialMessage = new StringBuffer();

        // Merge the map file if it is checked out by this user.
        String sMapPath = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getMapName();
        File file = new File(sMapPath);
        // A missing map, or one not checked out by this user, means there is nothing to merge, and
        // the method returns quietly.
        if(!file.exists())
        {
            return;
        }

        ClearCaseState state = ClearCase.getInstance().getState(sMapPath);
        if(!state.isCheckedOutSelf())
        {
            return;
        }

        // The keep mode copies the map's current reservation; checkinSharedMap reads it to decide
        // whether to re-checkout reserved.
        if(state.isCheckedOutSelfReserved())
        {
            m_nKeepCheckedOutHow = KEEP_CHECKED_OUT_RESERVED;
        }
        else
        {
            m_nKeepCheckedOutHow = KEEP_CHECKED_OUT_UNRESERVED;
        }

        ActionMergeIfNecessary actionMergeIfNecessary = new ActionMergeIfNecessary();
        actionMergeIfNecessary.setFile(sMapPath);
        try
        {
            m_actionMgr.apply(actionMergeIfNecessary, m_feedback, sbPartialMessage);
            removeMapStateIfNecessary(sMapPath);
        }
        catch(RationalCMInterruptedException e)
        {
            // Interruptions pass through unchanged, while any other failure becomes a new
            // exception carrying the merge-failed message and the action manager's partial output.
            throw e;
        }
        catch(Exception e)
        {
            sbFullMessage.append(Message.fmt("cmscripttransaction.merge_map_failed"));
            if(e != null)
            {
                sbFullMessage.append(" ");
                sbFullMessage.append(sbPartialMessage);
            }

            throw new ClearCaseException(new String(sbFullMessage));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void checkinSharedMap(String sComment, boolean bKeepCheckedOut) throws ClearCaseException
    {
        StringBuffer sbMessage = new StringBuffer();

        // Checkin the map file.
        String sMapName = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getMapName();
        File file = new File(sMapName);
        // With no map file on disk, nothing is checked in and no error is raised.
        if(!file.exists()) return;

        ActionCheckin actionCheckin = new ActionCheckin(sComment);

        actionCheckin.setFile(sMapName);
        m_actionMgr.apply(actionCheckin, m_feedback, sbMessage);

        if(bKeepCheckedOut)
        {
            boolean bReserved = false;
            // Reserved only when mergeSharedMap or another step set the keep mode to reserved; any
            // other value re-checks out unreserved.
            if(m_nKeepCheckedOutHow == KEEP_CHECKED_OUT_RESERVED) 
                bReserved = true;

            ActionCheckout actionCheckout = new ActionCheckout("", false, false, bReserved, true);

            actionCheckout.setFile(sMapName);
            m_actionMgr.apply(actionCheckout, m_feedback, sbMessage);
        }

        // Check-in and checkout messages share one buffer, so the checkout is still attempted
        // after a check-in message, and both are reported together.
        throwErrorIfNecessary(sbMessage);
    }

    ///////////////////////////////////////////////////////////////////////////
    public void checkOut(String sComment, boolean bConvertHijackToCheckout, boolean bReserved, boolean bPreserveTime)
    throws ClearCaseException
    {
        boolean bIsHijacked = isHijacked();
        // bReplace holds only for a hijacked script whose hijack is not being converted. In that
        // case the list stays unfiltered, and afterwards the contents are renamed to the keep-file
        // name.
        boolean bReplace = (!bConvertHijackToCheckout && bIsHijacked);

        // A normal checkout drops kinds 6, 29 and 25 from the shared filtered list before
        // delegating.
        if(!bReplace)
        {
            m_filteredList.filter(6);
            m_filteredList.filter(29);
            m_filteredList.filter(25);
        }

        super.checkOut(sComment, bConvertHijackToCheckout, bReserved, bPreserveTime);

        if(bReplace)
        {
            String sOldName = m_scriptDef.getScriptName();
            String sNewName = figureOutKeepName(m_scriptDef);
            
            updateContents(m_scriptDef, sOldName, sNewName);
        }
        
        // As in checkoutIfNecessary, the definition file is registered with its datastore after
        // checkout.
        DatastoreDefinition datastore = DatastoreDefinition.get(m_scriptDef.getDatastore());
        datastore.addScriptDefinition(m_scriptDef.getScriptDefinitionFile());
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isUnderCM()
    {
        // Without the version-control tool installed, the answer is false without any query;
        // otherwise only the script file's state stands for the whole script.
        if (!ClearCase.isClearCaseInstalled())
        {
            return false;
        }

        File file = m_scriptDef.getScriptFile();
        ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
        return state.isUnderCM();
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isCheckedOutSelf()
    {
        // Same rule as isUnderCM, applied to whether the script file is checked out by this user.
        if (!ClearCase.isClearCaseInstalled())
        {
            return false;
        }

        File file = m_scriptDef.getScriptFile();
        ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
        return state.isCheckedOutSelf();
    }

    ///////////////////////////////////////////////////////////////////////////
    public void update() throws ClearCaseException
    {
        ActionUpdate action = new ActionUpdate();
        applyToList(action);
    }

    ///////////////////////////////////////////////////////////////////////////
    public void renameTo(String sNewName) throws ClearCaseException
    {
        // Check out the files if necessary
        ActionCheckoutIfNecessary action;
        // Order matters: files and then directories are checked out, every file is checked for a
        // valid rename before any is renamed, and contents are rewritten before the directories
        // are checked in.
        action = new ActionCheckoutIfNecessary("", false, false, false);
        applyToList(action);

        // Check out the directories.
        checkoutDirs(false);

        // Rename all files
        String sOldName = m_scriptDef.getScriptName();
        // File renames use base names, while the contents rewrite below uses the full script
        // names.
        String sOldNameSlash = FileManager.getBaseName(sOldName);
        String sNewNameSlash = FileManager.getBaseName(sNewName);

        // Verify a rename is okay before starting
        ActionCanRename actionCanRename = new ActionCanRename(sOldNameSlash, sNewNameSlash);
        applyToList(actionCanRename);

        ActionRename actionRename = new ActionRename(sOldNameSlash, sNewNameSlash);
        applyToList(actionRename);

        // Update the contents of the project file.
        updateContents(m_scriptDef, sOldName, sNewName);

        checkinDirs();
    }

    ///////////////////////////////////////////////////////////////////////////
    protected void updateContents(ScriptDefinition scriptDef, String sOldName, String sNewName)
    {
        // The flag records for the base transaction that contents were rewritten.
        m_bUpdatedContents = true;

        // Update the contents of the project file.
        ActionUpdateContents actionUpdateContents = new ActionUpdateContents(sOldName, sNewName, scriptDef);
        // The definition file is rewritten first, because the file list for the second pass comes
        // from its reloaded contents.
        actionUpdateContents.setFile(scriptDef.getScriptDefinitionFile());

        StringBuffer sbMessage = new StringBuffer();
        String sDatastore = scriptDef.getDatastore(); 
        m_actionMgr.apply(actionUpdateContents, m_feedback, sbMessage);
        throwErrorIfNecessary(sbMessage);

        // Reload the project file to get updated script and image file names now.
        File file = scriptDef.getScriptDefinitionFile();
        // Reassigning the parameter leaves the caller's definition object unchanged; only this
        // method sees the reloaded one.
        scriptDef = ScriptDefinition.load(file);
        scriptDef.setDatastore(sDatastore);

        // Update the script and image files.
        FileLinkedList filteredList = list(scriptDef);

        filteredList.setDatastore(scriptDef.getDatastore());
        // Kinds 2 and 3 are removed before the second pass, which applies a fresh action bound to
        // the reloaded definition.
        filteredList.filter(2);
        filteredList.filter(3);
        actionUpdateContents = new ActionUpdateContents(sOldName, sNewName, scriptDef);
        applyToList(filteredList, actionUpdateContents);
    }

    ///////////////////////////////////////////////////////////////////////////
    public void filterOutAddedSharedMap()
    {
        // A shared map already under version control is removed as kind 4; a shared map not yet
        // under control stays in the list.
        if(!m_scriptDef.isPrivateMap())
        {
            String sMapName = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getMapName();
            ClearCaseState state = ClearCase.getInstance().getState(sMapName);
            if (state.isUnderCM())
            {
                m_filteredList.filter(4);
            }
        }
    }    
    
    ///////////////////////////////////////////////////////////////////////////
    public void filterOutIfSharedMap()
    {
        // Unlike filterOutAddedSharedMap, a shared map is removed here whatever its
        // version-control state.
        if(!m_scriptDef.isPrivateMap())
        {
            m_filteredList.filter(4);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public void filterOutAddedSharedDatapool()
    {
        // Only a named, shared dataset already under version control is removed, as kind 42.
        if(m_scriptDef.getDatasetName() != null && !m_scriptDef.isPrivateDataset())
        {
            String sDatapoolName = m_scriptDef.getDatastore() + File.separatorChar + m_scriptDef.getDatasetName();
            ClearCaseState state = ClearCase.getInstance().getState(sDatapoolName);
            if (state.isUnderCM())
            {
                m_filteredList.filter(42);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public void checkIn(String sComment, boolean bKeepCheckedOut) throws ClearCaseException
    {
        checkIn(sComment, bKeepCheckedOut, true);
    }

    ///////////////////////////////////////////////////////////////////////////
    protected void applyToList(ScriptDefinition scriptDef, IAction action) throws ClearCaseException
    {
        FileLinkedList list = list(scriptDef);
        if (list == null)
        {
            return;
        }

        // Uncheckout never touches kind 4 entries through this path, which is why uncheckOut
        // handles a moved map separately.
        if (action instanceof ActionUncheckout)
        {
            list.filter(4);
        }

        applyToList(list, action);
    }

}
