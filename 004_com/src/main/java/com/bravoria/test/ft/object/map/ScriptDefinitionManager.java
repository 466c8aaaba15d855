/*
 * Finds, renames and re-points test-object map ids across the scripts that use an object map,
 * loading each script definition only when it is needed and writing changes either at once or
 * later. A single vector holds one entry per script, and the entry's kind records its state: a
 * String name not yet loaded, a loaded ScriptDefinition with pending changes, or a ScriptDefAndCM
 * pairing a loaded definition with its source-control transaction. removeOrUpdateMapIds,
 * updateMapIds and locateMapIds each walk that vector, loading String entries as needed and
 * replacing entries in place, and the store methods then write out the pending ones. Writing can
 * go straight to the definition files, or in two steps through numbered temporary files that
 * updateModifiedScriptDefinitions copies back.
 */
package com.bravoria.test.ft.object.map;

import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class ScriptDefinitionManager {

   private static final FtDebug debug = new FtDebug("map"); //$NON-NLS-1$

   /**
    * Entries are String script names, ScriptDefinition objects with unsaved changes, or
    * ScriptDefAndCM pairs; every walker branches on this, and an entry of any other type reaches
    * the ScriptDefAndCM cast. The vector grows in steps of 32.
    */
   private Vector<Object> scriptDefs = null;
   /**
    * Used to resolve String entries to files; it stays null when the object is built from a null
    * or empty ScriptDefinition array.
    */
   private String datastore = null;

   /**
    * Callback for locateMapIds: startScript is called once per visited script, then foundElement
    * once for each requested id that the script names, before the next script starts.
    */
   public interface IScriptTracker {

      void startScript (ScriptDefinition scriptDef, CMScriptTransaction cm,
                        boolean readOnly, boolean isCheckedIn);

      void foundElement (String testObjectName, String mapId);
   }

   /**
    * Seeds the vector with unloaded script names only: for a shared map, every script the
    * datastore lists for it after a refresh; for a private map, the single script derived from the
    * map's own path.
    */
   public ScriptDefinitionManager (String datastore, String mapName) {
      scriptDefs = new Vector<Object>(32, 32);
      this.datastore = datastore;
      if (! isPrivateMap(mapName)) {
         DatastoreDefinition dd = DatastoreDefinition.get(datastore);
         DatastoreDefinition.refresh(datastore);
         Enumeration<String> enumeration = dd.getObjectMapScripts(mapName);
         while (enumeration.hasMoreElements())
            scriptDefs.add(enumeration.nextElement());
      } else {
         scriptDefs.add(getScriptName(mapName));
      }
   }

   /**
    * Adopts the caller's vector itself, so in-place updates made here are seen by the caller and
    * the caller's changes affect later walks.
    */
   protected ScriptDefinitionManager (String datastore, Vector<Object> scriptDefs) {
      this.scriptDefs = scriptDefs;
      this.datastore = datastore;
   }

   /**
    * Turns a datastore-relative map path into a dotted script name: after the suffix is stripped,
    * every slash or backslash becomes a dot and the text up to the first separator is dropped, or
    * up to the second when the path starts with one. Traces: "a/b" gives "b", "x/y/z" gives "y.z",
    * "/x/y" gives "y", and a name with no separator is kept whole because firstDot stays -1.
    */
   private static String getScriptName (String datastoreRelativeName) {
      String name = FileManager.stripFileSuffix(datastoreRelativeName);
      StringBuffer buff = new StringBuffer(name);
      int length = name.length();
      int firstDot = -1;
      for (int i = 0; i < length; i++) {
         char ch = name.charAt(i);
         if (ch == '/' || ch == '\\') {
            buff.setCharAt(i, '.');
            if (firstDot <= 0)  /* /a.def should be read as a.def and not as .a.def */
               firstDot = i;    /* a/b.def should be read as b.def and not as a.b.def */
         }
      }
      return buff.substring(firstDot+1);
   }

   /**
    * Wraps definitions that are already loaded; they enter as ScriptDefinition entries, so they
    * count as pending and are written by storeModifiedScriptDefinitions even if no id ever
    * matched.
    */
   protected ScriptDefinitionManager (ScriptDefinition[] scriptDefs) {
      this.scriptDefs = new Vector<Object>(32, 32);
      if (scriptDefs != null && scriptDefs.length > 0)
         datastore = scriptDefs[0].getDatastore();
      for (int i = 0; scriptDefs != null && i < scriptDefs.length; i++)
         this.scriptDefs.add(scriptDefs[i]);
   }

   /**
    * For each pair deleteIds[j] and targetIds[j], changes every script that names an object under
    * the deleted id. If the script already has a name for the target id, the old name is dropped
    * and its uses in the script file, verification-point files and visual model are renamed;
    * otherwise the old name simply moves to the target id. targetIds must be at least as long as
    * deleteIds.
    */
   protected void removeOrUpdateMapIds (String[] deleteIds, String[] targetIds, boolean storeImmediately, boolean scriptDefsPreModified) {
      int idCount = deleteIds != null ? deleteIds.length : 0;
      // A null or empty deleteIds leaves everything untouched, including the IDE folders.
      if (idCount == 0)
         return;

      String name;
      String newTestObjName;

      int scriptDefCount = scriptDefs.size();
      for (int i = 0; i < scriptDefCount; i++) {
         ScriptDefinition scriptDef = null;
         CMScriptTransaction cm = null;
         Object element = scriptDefs.elementAt(i);
         if (element instanceof String) {
            File scriptDefFile = ScriptDefinition.getFile(datastore, (String) element);
            // A script that fails to load is skipped for this call, but its String entry remains,
            // so later calls load it again.
            try {
               scriptDef = ScriptDefinition.load(scriptDefFile);
            } catch(Exception e) {
               scriptDef = null;
            }
            // A CM transaction is made only for a read-only definition file, so that a store can
            // check the file out first; writable files are stored directly.
            if (scriptDef != null && ! scriptDefFile.canWrite()) {
               cm = new CMScriptTransaction(scriptDef);
               if (FtDebug.DEBUG) {
                  debug.debug("create cm: script: " + scriptDef.getScriptName()); //$NON-NLS-1$
                  debug.debug("create cm: isUnderCM: " + cm.isUnderCM()); //$NON-NLS-1$
                  debug.debug("create cm: isCheckedOutSelf: " + cm.isCheckedOutSelf()); //$NON-NLS-1$
                  debug.debug("create cm: canWrite: " + scriptDef.getScriptFile().canWrite()); //$NON-NLS-1$
                  debug.debug("create cm: toString: " + cm.toString()); //$NON-NLS-1$
               }
            }
         } else if (element instanceof ScriptDefinition) {
            scriptDef = (ScriptDefinition) element;
         } else {
            scriptDef = ((ScriptDefAndCM) element).scriptDef;
            cm = ((ScriptDefAndCM) element).cm;
         }
         if (scriptDef != null) {
            // scriptDefsPreModified forces a store or a pending entry even when no id matches in
            // this script.
            boolean scriptDefModified = scriptDefsPreModified;
            File modelFile = scriptDef.getModelFile();

            for (int j = 0; j < idCount; j++) {
               name = scriptDef.getTestObjectName(deleteIds[j]);
               if (name != null) {
                  scriptDefModified = true;
                  newTestObjName = scriptDef.getTestObjectName(targetIds[j]);
                  if (newTestObjName != null) {
                     scriptDef.removeTestObjectName(name);
                     scriptDef.renewNameInScriptFile(name, newTestObjName);
                     scriptDef.updateVPfilesWithNameAndId(name, deleteIds[j], newTestObjName, targetIds[j]);
                     // The visual model is renamed as well, but only when its file exists on disk.
                     if (modelFile != null && modelFile.exists())
                        replace(modelFile, name, newTestObjName);
                  } else {
                     // With no name yet for the target id, the old name is kept and re-pointed,
                     // and the VP files get the new id under the unchanged name.
                     scriptDef.updateMapId(name, targetIds[j]);
                     scriptDef.updateVPfilesWithNameAndId(name, deleteIds[j], name, targetIds[j]);
                  }
               }
            }
            if (scriptDefModified) {
               if (cm != null)
                  if (FtDebug.DEBUG) {
                     debug.debug("write cm: script: " + scriptDef.getScriptName()); //$NON-NLS-1$
                     debug.debug("write cm: isUnderCM: " + cm.isUnderCM()); //$NON-NLS-1$
                     debug.debug("write cm: isCheckedOutSelf: " + cm.isCheckedOutSelf()); //$NON-NLS-1$
                     debug.debug("write cm: canWrite: " + scriptDef.getScriptFile().canWrite()); //$NON-NLS-1$
                     debug.debug("write cm: toString: " + cm.toString()); //$NON-NLS-1$
                  }
               // The empty-comment checkout happens before the write so that a checked-in,
               // read-only file can be written; without storeImmediately the loaded definition
               // replaces the entry as a pending ScriptDefinition.
               if (storeImmediately) {
                  if (cm != null)
                     cm.checkoutIfNecessary("", true, false); //$NON-NLS-1$
                  ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
               } else
                  scriptDefs.setElementAt(scriptDef, i);
            }
            // The IDE refresh runs for every script that loaded, whether it changed or not, and is
            // skipped when there is no IDE client.
            IRational_ide ide = rational_ft_impl.getIDEClient();
            if(ide != null)
              ide.refreshFolder(scriptDef.getDatastore());
         }
      }
   }
   /**
    * Renames, in a script's visual model, every ProxyMethod named searchString to newString. The
    * package init registers the visual-script model so the file can be loaded, then the first root
    * object is cast to RFTScript and all of its descendants are walked. Once the file has loaded,
    * the resource is saved and unloaded even when no name matched.
    */
   private void replace (File script, String searchString, String newString) {
       String testObjectName;
       if (script == null)
           return;
       com.ibm.rational.test.ft.visualscript.VisualscriptPackage.init();
       ResourceSetImpl rsi = new ResourceSetImpl();
       URI fileURI = URI.createFileURI(script.getAbsolutePath());
       Resource res = rsi.createResource(fileURI);
       try {
           // A load failure is logged and the model file is left untouched.
           res.load(Collections.EMPTY_MAP);
       }
       catch (Exception e) {
           debug.debug(e.getMessage());
           return;
       }
       if (res != null) {
           EList contents = res.getContents();
           if (contents != null && contents.size() > 0) {
               RFTScript localscript = (RFTScript) contents.get(0);
               if (script != null ){
                   TreeIterator iter = localscript.eAllContents();
                   while (iter.hasNext()) {
                       Object obj = iter.next();
                       if (obj instanceof ProxyMethod) {
                           testObjectName = ((ProxyMethod) obj)
                                   .getName();
                           if (searchString.equals(testObjectName)){
                               ((ProxyMethod) obj).setName(newString);
                           }
                       }
                    }
               }
           }
            // write it out
            SimplifiedScriptUtility.saveResource(res);
            res.unload();
       }
   }

   /**
    * Re-points names from oldIds[j] to newIds[j] in every script while keeping each name's role.
    * Unlike removeOrUpdateMapIds, it touches no script text, VP files or model and does not
    * refresh the IDE. newIds must be at least as long as oldIds.
    */
   public void updateMapIds (String[] oldIds, String[] newIds, boolean storeImmediately, boolean scriptDefsPreModified) {
      int idCount = oldIds != null ? oldIds.length : 0;
      if (idCount == 0)
         return;
      // Holds the entries removed from the current script so that they are re-added only after all
      // old ids have been looked up; it is emptied before the next script.
      Vector<NameIdAndRole> cache = new Vector<NameIdAndRole>(100);
      int scriptDefCount = scriptDefs.size();
      for (int i = 0; i < scriptDefCount; i++) {
         ScriptDefinition scriptDef = null;
         CMScriptTransaction cm = null;
         Object element = scriptDefs.elementAt(i);
         if (element instanceof String) {
            File scriptDefFile = ScriptDefinition.getFile(datastore, (String) element);
            try {
               scriptDef = ScriptDefinition.load(scriptDefFile);
            } catch(Exception e) {
               scriptDef = null;
            }
            if (scriptDef != null && ! scriptDefFile.canWrite()) {
               cm = new CMScriptTransaction(scriptDef);
               if (FtDebug.DEBUG) {
                  debug.debug("create cm: script: " + scriptDef.getScriptName()); //$NON-NLS-1$
                  debug.debug("create cm: isUnderCM: " + cm.isUnderCM()); //$NON-NLS-1$
                  debug.debug("create cm: isCheckedOutSelf: " + cm.isCheckedOutSelf()); //$NON-NLS-1$
                  debug.debug("create cm: canWrite: " + scriptDef.getScriptFile().canWrite()); //$NON-NLS-1$
                  debug.debug("create cm: toString: " + cm.toString()); //$NON-NLS-1$
               }
            }
         } else if (element instanceof ScriptDefinition) {
            scriptDef = (ScriptDefinition) element;
         } else {
            scriptDef = ((ScriptDefAndCM) element).scriptDef;
            cm = ((ScriptDefAndCM) element).cm;
         }
         if (scriptDef != null) {
            boolean scriptDefModified = scriptDefsPreModified;
            // Example: with oldIds {A, B} and newIds {B, A}, name n1 at A and name n2 at B are
            // both found and removed before n1 is added at B and n2 at A, so the second lookup
            // never meets the name that was just moved.
            for (int j = 0; j < idCount; j++) {
               String name = scriptDef.getTestObjectName(oldIds[j]);
               if (name != null) {
                  String role = scriptDef.getRole(name);
                  scriptDef.removeTestObjectName(name);
                  cache.addElement(new NameIdAndRole(name, newIds[j], role));
                  scriptDefModified = true;
               }
            }
            for (int length = cache.size(), k = 0; k < length; k++) {
               NameIdAndRole name = cache.get(k);
               scriptDef.addTestObjectName(name.name, name.id, name.role);
            }
            if (cache.size() != 0)
               cache.removeAllElements();
            if (scriptDefModified) {
               if (cm != null)
                  if (FtDebug.DEBUG) {
                     debug.debug("write cm: script: " + scriptDef.getScriptName()); //$NON-NLS-1$
                     debug.debug("write cm: isUnderCM: " + cm.isUnderCM()); //$NON-NLS-1$
                     debug.debug("write cm: isCheckedOutSelf: " + cm.isCheckedOutSelf()); //$NON-NLS-1$
                     debug.debug("write cm: canWrite: " + scriptDef.getScriptFile().canWrite()); //$NON-NLS-1$
                     debug.debug("write cm: toString: " + cm.toString()); //$NON-NLS-1$
                  }
               if (storeImmediately) {
                  if (cm != null)
                            cm.checkoutIfNecessary("", true, false); //$NON-NLS-1$
                  ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
               } else
                  scriptDefs.setElementAt(scriptDef, i);
            }
         }
      }
   }

   /**
    * Reports to the tracker, script by script, which of the given ids each script names, without
    * changing any mapping. Scripts whose definition file is not writable are skipped unless
    * includeReadOnly is set. For the rest, readOnly and isCheckedIn (under source control but not
    * checked out by self) go to startScript.
    */
   public void locateMapIds (String[] ids, IScriptTracker tracker, boolean includeReadOnly) {
      int idCount = ids != null ? ids.length : 0;
      if (idCount == 0)
         return;
      int scriptDefCount = scriptDefs.size();
      for (int i = 0; i < scriptDefCount; i++) {
         ScriptDefinition scriptDef = null;
         CMScriptTransaction cm = null;
         Object element = scriptDefs.elementAt(i);
         boolean readOnly = false;
         boolean isCheckedIn = false;
         boolean updateEntry = false;
         if (FtDebug.DEBUG)
            debug.verbose("locateMapIds: scriptDef: " + element); //$NON-NLS-1$
         if (element instanceof String) {
            File scriptDefFile = ScriptDefinition.getFile(datastore, (String) element);
            // Writability is tested before loading, so excluded read-only scripts are never
            // loaded.
            readOnly = ! scriptDefFile.canWrite();
            if (! includeReadOnly && readOnly)
               continue;
            try {
               scriptDef = ScriptDefinition.load(scriptDefFile);
            } catch(Exception e) {
               scriptDef = null;
            }
            if (scriptDef != null) {
               // Here every String entry that loads gets a CM transaction, writable or not, unlike
               // in the update methods.
               cm = new CMScriptTransaction(scriptDef);
               isCheckedIn = cm.isUnderCM() && ! cm.isCheckedOutSelf();
               updateEntry = true;
            }
         } else if (element instanceof ScriptDefinition)
            scriptDef = (ScriptDefinition) element;
         else {
            // Cached entries reuse their transaction, but writability is read from the file again
            // on each call; pending ScriptDefinition entries are always reported as writable, with
            // a null cm.
            scriptDef = ((ScriptDefAndCM) element).scriptDef;
            cm = ((ScriptDefAndCM) element).cm;
            readOnly = ! ScriptDefinition.getFile(scriptDef.getDatastore(), scriptDef.getScriptName()).canWrite();
            if (! includeReadOnly && readOnly)
               continue;
            isCheckedIn = cm.isUnderCM() && ! cm.isCheckedOutSelf();
         }

         if (scriptDef != null) {
            if (FtDebug.DEBUG)
               debug.verbose("locateMapIds: scriptDef: " + scriptDef); //$NON-NLS-1$
            if (FtDebug.DEBUG)
               debug.verbose("locateMapIds: tracker: " + tracker); //$NON-NLS-1$
            // startScript runs even when no id matches, so the tracker sees every visited script.
            tracker.startScript(scriptDef, cm, readOnly, isCheckedIn);
            for (int j = 0; j < idCount; j++) {
               String name = scriptDef.getTestObjectName(ids[j]);
               if (name != null)
                  tracker.foundElement(name, ids[j]);
            }
            // Caching the loaded definition with its transaction lets later calls skip loading; a
            // pending ScriptDefinition entry is left as it is, so its unsaved changes are kept.
            if (updateEntry)
               scriptDefs.setElementAt(new ScriptDefAndCM(scriptDef, cm), i);
         }
      }
   }

   /**
    * Writes only pending ScriptDefinition entries to their definition files. Entries keep their
    * kind, so a second call writes them again, and ScriptDefAndCM entries are not written here.
    */
   public void storeModifiedScriptDefinitions () {
      int scriptDefCount = scriptDefs.size();
      for (int i = 0; i < scriptDefCount; i++) {
         Object element = scriptDefs.elementAt(i);
         if (element instanceof ScriptDefinition) {
            ScriptDefinition scriptDef = (ScriptDefinition) element;
            ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
         }
      }
   }

   /**
    * Stores each pending script into a fresh file named by the definition file path plus a dot and
    * the first free number from 1, and returns those paths for updateModifiedScriptDefinitions.
    */
   public String[] storeModifiedScriptDefinitionsTemporarily () {
      // The array is sized by both ScriptDefinition and ScriptDefAndCM entries, since both kinds
      // are written.
      int scriptDefCount = scriptDefs.size();
      int pendingCount = 0;
      for (int i = 0; i < scriptDefCount; i++)
         if (scriptDefs.elementAt(i) instanceof ScriptDefinition || scriptDefs.elementAt(i) instanceof ScriptDefAndCM)
            pendingCount++;
      String[] result = new String[pendingCount];
      int resultIndex = 0;
      for (int i = 0; i < scriptDefCount; i++) {
         Object element = scriptDefs.elementAt(i);
         ScriptDefinition scriptDef = null;
         if (element instanceof ScriptDefinition)
            scriptDef = (ScriptDefinition) element;
         else if (element instanceof ScriptDefAndCM) {
            scriptDef = ((ScriptDefAndCM) element).scriptDef;
            CMScriptTransaction cm = ((ScriptDefAndCM) element).cm;
            // Cached entries are checked out before writing so that a read-only, checked-in target
            // can be replaced later by updateModifiedScriptDefinitions.
            cm.checkoutIfNecessary("", true, false); //$NON-NLS-1$
         }
         if (scriptDef != null) {
            // The base path comes from getFile for the script's own datastore and name.
            File baseFile = ScriptDefinition.getFile(scriptDef.getDatastore(), scriptDef.getScriptName());
            File tempFile = null;
            // Probes base.1, base.2 and so on: if base.1 exists and base.2 does not, the script is
            // written to base.2. Paths are returned in vector order.
            for (int index = 1; (tempFile = new File(baseFile.getPath() + "." + index)).exists(); index++) //$NON-NLS-1$
               ;
            ScriptDefinition.store(scriptDef, tempFile);
            result[resultIndex++] = tempFile.getPath();
         }
      }
      return result;
   }

   /**
    * Copies each temporary file onto the path that FileManager.stripFileSuffix gives for it; this
    * pairs with storeModifiedScriptDefinitionsTemporarily, whose paths end in a dot and a number.
    * The temporary files are not deleted here, and a null array does nothing.
    */
   public void updateModifiedScriptDefinitions (String[] tempFileNames) {
      String source, target;
      int length = tempFileNames != null ? tempFileNames.length : 0;
      for (int i = 0; i < length; i++) {
         source = tempFileNames[i];
         target = FileManager.stripFileSuffix(source);
         FileManager.copyFile(new File(source), new File(target), true);
      }
   }

   /**
    * Counts only pending ScriptDefinition entries; ScriptDefAndCM entries cached by locateMapIds
    * are not included, although storeModifiedScriptDefinitionsTemporarily also writes those.
    */
   public int modifiedScriptDefinitionCount () {
      int result = 0;
      int scriptDefCount = scriptDefs.size();
      for (int i = 0; i < scriptDefCount; i++)
         if (scriptDefs.elementAt(i) instanceof ScriptDefinition)
            result++;
      return result;
   }

   /**
    * Vector entry for a definition loaded by locateMapIds, kept together with the transaction made
    * for it so that later walks reuse both.
    */
   private class ScriptDefAndCM {

      public ScriptDefinition scriptDef;
      public CMScriptTransaction cm;

      protected ScriptDefAndCM (ScriptDefinition scriptDef, CMScriptTransaction cm) {
         this.scriptDef = scriptDef;
         this.cm = cm;
      }
   }

   /**
    * A row of the re-add cache in updateMapIds: the name, its new id and the role it had before
    * removal.
    */
   private class NameIdAndRole {
      public String name;
      public String id;
      public String role;
      protected NameIdAndRole (String name, String id, String role) {
         this.name = name;
         this.id = id;
         this.role = role;
      }
   }

   /**
    * True only when the type of the map's suffix is the private-map type; this decides whether the
    * constructor lists scripts from the datastore or derives a single name.
    */
   private static boolean isPrivateMap (String mapName) {
      // file type 5 marks a map that belongs to a single script
      if (FileManager.getFileType(FileManager.getFileSuffix(mapName)) == 5)
         return true;
      return false;
   }

   /**
    * Returns the live vector, not a copy, so callers see the mixed entry kinds and any change they
    * make affects later walks.
    */
   public Vector<Object> getScriptDefs () {
      return scriptDefs;
   }
}
