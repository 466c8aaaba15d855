package com.bravoria.test.ft.services.ide;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * The purpose of this class is to implement Create and Create from CM
 *
 */

public class CreateDatastoreService {
    /**
     * Non-GUI way to handle presenting message dialogs to the user.
     */
    private IMessageDialog messageDialog;

    /**
     * Instance to handle progress (action monitor) feedback. Used to update
     * the visual feedback status bar and handle possible cancels by the UI.
     */
    private IActionMonitor feedback;
    /**
     * Instance-level, so each service object owns its own debug channel.
     */
    FtDebug debug = new FtDebug("def");
    
    /** use the constructor that requires parameters */
    private CreateDatastoreService() { } 

    /**
     * Constructor that allows a user or test to define create service
     * behavior.
     * @param messageDialog Non-GUI version of message dialog.
     * @param feedback Instance to handle progress (action monitor)
     *    feedback. Used to update the visual feedback status bar and
     *    handle possible cancels by the UI.
     */
    public CreateDatastoreService( IMessageDialog messageDialog , IActionMonitor feedback ) {
        // Both collaborators are required; every error, question and progress path dereferences
        // them without a null check.
        this.messageDialog = messageDialog;
        this.feedback = feedback;
    }

    /**
     * Method that implements the functionality of this service class
     *
     * @param datastoreLocation,   the absolute path of the datastore
     * @param datastoreName,  the datastore name
     * @param fAddCC, true if the datastore should be added to CM afterwards
     * @param fCreate, true- create, false- create from CM
     * @return status, true-success, false-failure
     */

	//Has fAddCC flag been added to let the method know if creation/registration is initiated via
	//Add to CM from Datastore Explorer's Folder context menu
    public boolean register(String datastoreLocation, String datastoreName, boolean fAddCC, boolean fCreate) {

        // Create path: a freshly created datastore skips the version and subtype checks below,
        // which apply only when registering an existing one.
        if (fCreate) {
            try {
                DatastoreDefinition.createDatastore(datastoreLocation);
            } catch (Exception e) {
                // Any failure to create is reported and stops registration; nothing is added to
                // CM.
                messageDialog.showError( Message.fmt("createdatastoreservice.createdatastore",e.toString()));  //$NON-NLS-1$
                return false;
            }
        }
        //If the user is trying to add a CC datastore, then allow the user to upgrade
        //the datastore else the user need to use 'MANAGEMENT Tab  to upgrade the
        //datastore
		//
		// and also version num check only for create from cc and not for create.
		else {
			// A null definition skips all validation and renaming but still allows the CM add
			// below.
			DatastoreDefinition dd = DatastoreDefinition.get(datastoreLocation);
			if (dd != null) {
				// project sub type validation
				if (!dd.isValidProjectSubType() &&
						!FtInstallOptions.getBooleanOption("rational.test.ft.testability.allow_vbnet_remote", true)){	//$NON-NLS-1$
					// Rejected only when the subtype is invalid and the allow_vbnet_remote option
					// is explicitly false; the option defaults to true.
					messageDialog.showError(Message.fmt("createdatastoreservice.badsubtype"));	//$NON-NLS-1$
					return false;
				}
				// compare version number
				int dsMajor = dd.compareMajorVersion();
				// compareMajorVersion and compareMinorVersion follow compareTo style: positive
				// means the datastore is newer than the product, negative means older.
				int dsMinor = dd.compareMinorVersion();
				// Display strings such as "8.1" for the datastore and product versions, used only
				// in messages.
				String projectVersion = new StringBuilder(String.valueOf(dd.getMajorVersionNumber())).append(".")
						.append(dd.getMinorVersionNumber()).toString();
				String productVersion = new StringBuilder(String.valueOf(dd.getProductMajorVersionNumber()))
						.append(".").append(dd.getProductMinorVersionNumber()).toString();
				//		A datastore with a newer major version cannot be used
				if (dsMajor > 0) {
					// A newer major version is always refused; there is no upgrade path backward.
					messageDialog.showError(Message.fmt("createdatastoreservice.badmajorversion", projectVersion, productVersion));	//$NON-NLS-1$
					return false;
				}
				//		A datastore with an older major version can be upgraded
				else if (dsMajor < 0) {
					// Major takes precedence: the minor checks below run only when the major
					// versions match.
					boolean answer = messageDialog.askYesNoQuestion(Message.fmt("createdatastoreservice.oldmajorversion",	//$NON-NLS-1$
							projectVersion, productVersion));
					//		The user has chosen NOT to upgrade the the datastore
					if (!answer)
						return false;
					
					// A failed upgrade aborts registration before any rename or CM add.
					boolean upGrdade = upGradeMajorVersion(dd, datastoreLocation);
					if (!upGrdade)
						return false;
				}
				else if (dsMinor > 0) {
					// A newer minor version is usable if the user accepts the warning; no upgrade
					// is done.
					boolean answer = messageDialog.askYesNoQuestion(Message.fmt("createdatastoreservice.badminorversion", 	//$NON-NLS-1$
							projectVersion, productVersion));
					//		The user has chosen NOT to continue
					if (!answer)
						return false;
				}
				else if (dsMinor < 0) {
				    // "Would you like to do register / upgrade the current datastore? "
					boolean answer = messageDialog
							.askYesCancelQuestion(Message
									.fmt("createdatastoreservice.oldminorversion.upgrade",	//$NON-NLS-1$
											projectVersion, productVersion));
					//		The user has chosen NOT to upgrade the the datastore
					if (!answer) {
						// Declining a minor upgrade closes the Eclipse project of that name so an
						// unupgraded datastore is not left open in the workspace.
						IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
						IProject project = root.getProject(datastoreName);
						try {
							if (project.exists())
								project.close(null);
						} catch (CoreException e) {
							// A failure to close is only logged; the method still returns false.
							e.printStackTrace();
						}
						return false;
					}
					// Only reached after the user chose Yes on the upgrade question.
					if (!upGradeMinorVersion(dd, datastoreLocation)) {
						return false;
					}

				}
				//		Update the datastore name if the project name in Eclipse was
				//		renamed
				if (!datastoreName.equals(dd.getName())) {
					// Runs after any upgrade, so the rename is written to an up-to-date definition
					// file; its false result for a read-only file is ignored.
					updateProjectName(dd, datastoreName);
				}
			}
		}
        // The CM add runs for both create and register paths, but only if no earlier step returned
        // false.
        if (fAddCC){
            DatastoreCMCmdLine cmCmdLine = new DatastoreCMCmdLine(datastoreLocation, "addtocc");    //$NON-NLS-1$
            cmCmdLine.setFeedback(this.feedback);
            cmCmdLine.run();
        }
        return true;
    }

    /**
     * -upgrades the old version of the data store to current version of data store
     * -adds new templates
     * -Add the new test suites to existing scripts
     * Note: The major version numbers between the old and new data store does not match
     * @param dsDef , the old data store
     * @param datastoreLocation, the datastore location
     * @return status, true if success and false on failure
     */
    private boolean upGradeMajorVersion(DatastoreDefinition dsDef, 
            String datastoreLocation){
        // Sequence: sync the definition file from CM, copy missing templates, create test suites,
        // bump version, then check everything in.
        String sFeedback = Message.fmt("createdatastoreservice.feedback_upgrade");  //$NON-NLS-1$
        feedback.verbose(sFeedback);
        
        CMFileTransaction defTran;
        // Placeholder state for datastores not under CM; it is only read again inside isUnderCM
        // blocks.
        ClearCaseState  currentState = new ClearCaseState(1);
        if (dsDef.isUnderCM()){
            // update the definition file if necessary (just because the
            // datastore is under CM doesn't mean the DS def should be
            // updated all the time)
            String defFile = dsDef.getDatastoreDefinitionFileName();
            defTran = new CMFileTransaction(defFile);
            ClearCase cc = ClearCase.getInstance();
            // State is captured before any uncheckout so the final check-in can tell whether the
            // user held the checkout beforehand.
            currentState = cc.getState(defFile);
            if (!dsDef.isLatestVersion()){
                if (currentState.isCheckedOutSelf()) {
                    sFeedback = Message.fmt("createdatastoreservice.feedback_uncheckout", defFile);    //$NON-NLS-1$
                    feedback.verbose(sFeedback);
                    // Undoes the user's own checkout so the update can fetch the latest definition
                    // file.
                    defTran.uncheckOut(false);
                }
                
                sFeedback = Message.fmt("createdatastoreservice.feedback_update", defFile);    //$NON-NLS-1$
                feedback.verbose(sFeedback);
                defTran.update();
                // If the latest version in CM already carries the current major version, another
                // user upgraded it and nothing more is needed.
                if (dsDef.compareMajorVersion() == 0)
                    return true;
            }
            //checkout if necessary
            defTran.checkoutIfNecessary("", false, true);
        }
        // get and update the datastore directory
        String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);
        // Templates subdirectory under the datastore, resolved from the same relative location as
        // the install templates.
        File datastoreTemplatesDir = new File(datastoreLocation, templatesDir);
        if(datastoreTemplatesDir.exists()){
            CMFileTransaction dirTran = new CMFileTransaction(datastoreTemplatesDir.getAbsolutePath());
            // Pull the latest templates from CM first so files other users added are not copied
            // again.
            dirTran.update();
        }

        // compute the templates that are not in the user's datastore
        File[] existingTemplates = datastoreTemplatesDir.listFiles();
        // Names only; a template is treated as present by file name, whatever its content.
        Vector<String> existingV =  new Vector<String>(20);
        if (existingTemplates != null && existingTemplates.length > 0) {
            for (int i=0; i < existingTemplates.length; i++) {
                existingV.addElement(existingTemplates[i].getName());                        
            }
        }         

        //add the templates
        FileLinkedList list = new FileLinkedList();
        // If the datastore has no templates directory, no templates are added at all.
        if (datastoreTemplatesDir.isDirectory()) {
             //The DS location is valid so look for templates
            // to add to the datastore
            File installTemplatesDir = new File(FtInstallOptions.getInstallDir(), templatesDir);
            DatastoreDefinition.TemplateFileFilter filter = new DatastoreDefinition.TemplateFileFilter();
            File[] templates = installTemplatesDir.listFiles(filter);
            String fileName;
            // Assumes the install templates directory exists; listFiles would return null
            // otherwise.
            for (int i=0; i < templates.length; i++) {
                fileName = templates[i].getName();
                if (!existingV.contains(fileName)){                    
                    File toFile = new File(datastoreTemplatesDir, fileName);
                    sFeedback = Message.fmt("createdatastoreservice.feedback_add",  //$NON-NLS-1$
                                                fileName);
                    feedback.verbose(sFeedback);
                    boolean copied = 
                        FileManager.copyFile(templates[i], toFile, true);
                    // A copy failure throws an unchecked exception instead of returning false,
                    // leaving the definition file checked out.
                    if (!copied) {
                        throw new RationalTestException(
                            Message.fmt("datastore.create.template.copyerror",  //$NON-NLS-1$
                                        toFile.getPath()));
                    }
                    // Collected so only newly copied templates are added to CM.
                    list.add(toFile);
                }
            }
        }
        
        //add the new Test Suite file and update old test suite files
        sFeedback = Message.fmt("createdatastoreservice.feedback_add", "test suite file for existing scripts");    //$NON-NLS-1$
        feedback.verbose(sFeedback);
        /**
         * for creating .testsuite files for individual existing scripts when upgrading an existing
         * datastore
         */
        createTestSuites(datastoreLocation);        
        
        sFeedback = Message.fmt("createdatastoreservice.feedback_version");  //$NON-NLS-1$
        feedback.verbose(sFeedback);
        
        //Modify the version number and checkin, if necessary
        dsDef.setVersionUpToDate();
        if (dsDef.isUnderCM()){
           
            //Add template CM DS transaction
            if (list.size() > 0){
                CMDatastoreTransaction dsTran = new CMDatastoreTransaction(datastoreLocation);
                dsTran.setFilteredList(list);
                dsTran.addToClearCase("", false, false);    //$NON-NLS-1$
                
            }
            
            //check ing the .testsuite files
            addTestSuitesToSourceControl(datastoreLocation);
            
            //check in the datastore definition file
            defTran = new CMFileTransaction(dsDef.getDatastoreDefinitionFileName());
            // Keeps the checkout if the user had it checked out before the upgrade; otherwise
            // releases it.
            if (currentState.isCheckedOutSelf()) {
                defTran.checkIn("", true);   //$NON-NLS-1$
            } else 
                defTran.checkIn("", false);  //$NON-NLS-1$ 
        }
        return true;           
    }
    
    /**
     * upgrade the minor version change
     * @param dsDef
     * @param datastoreLocation
     * @return true if upgrade is successful
     */
    private boolean upGradeMinorVersion(DatastoreDefinition dsDef, 
            String datastoreLocation){
        
        // Same CM sequence as the major upgrade, but without template copying and with a datapool
        // to dataset conversion.
        String sFeedback = Message.fmt("createdatastoreservice.feedback_upgrade");  //$NON-NLS-1$
        feedback.verbose(sFeedback);
        
        CMFileTransaction defTran;
        ClearCaseState  currentState = new ClearCaseState(1);
        if (dsDef.isUnderCM()){
            // update the definition file if necessary (just because the
            // datastore is under CM doesn't mean the DS def should be
            // updated all the time)
            String defFile = dsDef.getDatastoreDefinitionFileName();
            defTran = new CMFileTransaction(defFile);
            ClearCase cc = ClearCase.getInstance();
            currentState = cc.getState(defFile);
            if (!dsDef.isLatestVersion()){
                if (currentState.isCheckedOutSelf()) {
                    sFeedback = Message.fmt("createdatastoreservice.feedback_uncheckout", defFile);    //$NON-NLS-1$
                    feedback.verbose(sFeedback);
                    defTran.uncheckOut(false);
                }
                
                sFeedback = Message.fmt("createdatastoreservice.feedback_update", defFile);    //$NON-NLS-1$
                feedback.verbose(sFeedback);
                defTran.update();
                // Stops if the CM latest already has the current minor version.
                if (dsDef.compareMinorVersion() == 0)
                    return true;
            }
            //checkout if necessary
            defTran.checkoutIfNecessary("", false, true);
        }
        
        //add the new Test Suite file and update old test suite files
        sFeedback = Message.fmt("createdatastoreservice.feedback_add", "test suite file for existing scripts");    //$NON-NLS-1$
        feedback.verbose(sFeedback);
        // Conversion runs before test suites are created; an interruption is logged and the
        // upgrade continues.
        try {
            // convert the datastore's datapools to datasets
            DatasetUtil.convertDatapoolToDataset(datastoreLocation, true);
        } catch (InterruptedException e) {
            debug.exception("Error in coverting datapool to dataset",e);
        }
        
        /**
         * for creating .testsuite files for individual existing scripts when upgrading an existing
         * datastore
         */
        createTestSuites(datastoreLocation);        
        
        sFeedback = Message.fmt("createdatastoreservice.feedback_version");  //$NON-NLS-1$
        feedback.verbose(sFeedback);
        
        //Modify the version number and checkin, if necessary
        dsDef.setVersionUpToDate();
        if (dsDef.isUnderCM()){
            //check ing the .testsuite files
            addTestSuitesToSourceControl(datastoreLocation);
            
            //check in the datastore definition file
            defTran = new CMFileTransaction(dsDef.getDatastoreDefinitionFileName());
            if (currentState.isCheckedOutSelf()) {
                defTran.checkIn("", true);   //$NON-NLS-1$
            } else 
                defTran.checkIn("", false);  //$NON-NLS-1$ 
        }
        return true;           
    }    

    
    /**
     * This method deals with creating a .testsuite file for upgrading an existing
     * datastore. This method is needed as older datastores
     * will not have a .testsuite file per script
     * 
     * @param dsDir
     */
    private void createTestSuites(String dsDir) {
        // Any failure here is logged and swallowed, so the upgrade still proceeds to the version
        // bump.
        try {
            HyadesAssetManager manager = HyadesAssetManager.get();
            DatastoreDefinition dd = DatastoreDefinition.get(dsDir);
            
            String script;
            Enumeration<String> elems = dd.getScripts();
            while (elems.hasMoreElements()) {
                script = elems.nextElement();
                // Both branches create the test suite; only the progress message differs, so
                // existing suites are recreated too.
                if (!manager.hasTestSuite(dsDir, script)) {
                    //Create , monior feedback
                    String sFeedback = Message.fmt("createdatastoreservice.feedback_add_testsuite", script);    //$NON-NLS-1$
                    feedback.verbose(sFeedback);
                    manager.createTestSuite(dsDir, script);
                } else
                    manager.createTestSuite(dsDir, script);
            }
        } catch (Throwable exc) {
            debug.stackTrace("Create Suite", exc, 2);    //$NON-NLS-1$
        }
    }

    /**
     * This method deals with adding the .testsuite file to source control if the datastore is
     * under CM
     *  
     * @param dsDir
     */
    private void addTestSuitesToSourceControl(String dsDir) {
        // Each test suite file is versioned according to its script's CM state, not the
        // datastore's.
        CMFileTransaction fileTran;
        CMScriptTransaction sTran;
        
        DatastoreDefinition dd = DatastoreDefinition.get(dsDir);
        String script;
        ScriptDefinition def;
        File fTestSuite;
        
        Enumeration<String> elems = dd.getScripts();
        while (elems.hasMoreElements()) {
            script = elems.nextElement();
            //read script definition
            def = ScriptDefinition.load(dsDir, script);
            //checking if under CM
            sTran = new CMScriptTransaction(def);
            // get testsuite file name
            fTestSuite = FileManager.getFile(dsDir,FileManager.getBaseName(script), FileManager.TEST_SUITE);
            // Skipped for scripts not under CM or whose test suite file was not created.
            if (sTran.isUnderCM() && fTestSuite.exists()){
                // checkout checkin testsuite files
                fileTran = new CMFileTransaction(fTestSuite.getAbsolutePath());
                if (!fileTran.isUnderCM()){
                    String sFeedback = Message.fmt("createdatastoreservice.feedback_add_sourcecontrol",  //$NON-NLS-1$
                        fTestSuite.getName());
                    feedback.verbose(sFeedback);
                    fileTran.addToClearCase("", false, false);  //$NON-NLS-1$
                }
                else {  //file under source control
                    // check out the script assets from source control
                    String sFeedback = Message.fmt("createdatastoreservice.feedback_checkout",  //$NON-NLS-1$
                        fTestSuite.getName());
                    feedback.verbose(sFeedback);
                    // Checkout followed directly by check-in records the regenerated test suite as
                    // a new version.
                    fileTran.checkOut("", true, false, false);  //$NON-NLS-1$
                    
                    // check in the script assets back into source control
                    sFeedback = Message.fmt("createdatastoreservice.feedback_checkin",  //$NON-NLS-1$
                        fTestSuite.getName());
                    feedback.verbose(sFeedback);
                    fileTran.checkIn("", false);  //$NON-NLS-1$
                }
            }
        }
    }    
    
    
    /**
     * Update the datastore name with the new project name
     * @param dsDef
     * @param newName
     * @return false if the definition file is read only, true otherwise
     */
    private boolean updateProjectName(DatastoreDefinition dsDef, String newName) {
        
        
        // Returns false only for a read-only definition file; CM errors are not reported here.
        CMFileTransaction defTran;
        ClearCaseState  currentState = new ClearCaseState(1);
        if (dsDef.isUnderCM()){
            // update the definition file if necessary (just because the
            // datastore is under CM doesn't mean the DS def should be
            // updated all the time)
            String defFile = dsDef.getDatastoreDefinitionFileName();
            defTran = new CMFileTransaction(defFile);
            ClearCase cc = ClearCase.getInstance();
            currentState = cc.getState(defFile);
            if (!dsDef.isLatestVersion()){
                if (currentState.isCheckedOutSelf())
                    defTran.uncheckOut(false);
                defTran.update();
                // Someone else already applied this rename in CM.
                if (dsDef.getName().equals(newName))
                    return true;
            }
            //checkout if necessary
            defTran.checkoutIfNecessary("", false, true);   //$NON-NLS-1$
        }
        //check if the file is read only 
        File dsDefFile = new File(dsDef.getDatastoreDefinitionFileName());
        // A read-only definition file is left unchanged and stays checked out if it was checked
        // out above.
        if (dsDefFile.canWrite()) {
            dsDef.setName(newName);
            dsDef.store();
            if (dsDef.isUnderCM()){
                defTran = new CMFileTransaction(dsDef.getDatastoreDefinitionFileName());
                if (currentState.isCheckedOutSelf()) 
                    defTran.checkIn("", true);   //$NON-NLS-1$
                else 
                    defTran.checkIn("", false);  //$NON-NLS-1$
            } 
        }
        else {
            if (FtDebug.DEBUG)
				debug.debug("-----The RFTDSD file was not updated with the new Project Name as the file:" + //$NON-NLS-1$
								dsDefFile + " is READ ONLY"); //$NON-NLS-1$
             return false;
         }
        return true;
    }
 
}
