/*
 * Renames a datapool variable in every writable script of a list. Each reference prefix is turned
 * into an old-to-new call-text map, and each script is rewritten through ScriptIo; its model file,
 * if any, is rewritten through a plain name replacement. While a script is processed, the global
 * rt.script_encoding option is switched to that script's own encoding and restored afterwards. The
 * method returns the script paths that were updated and reports progress in 100-unit steps out of
 * 500.
 */
package com.bravoria.test.ft.services.ide;

import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class UpdateScriptsForDpRefService
{
    private IMessageDialog messageDialog;
    private IActionMonitor feedback;
    private IIDEModes ideModes;

    public UpdateScriptsForDpRefService (IMessageDialog messageDialog, IActionMonitor feedback, IIDEModes ideModes)
    {
	this.messageDialog = messageDialog;
	this.feedback=feedback;
	this.ideModes=ideModes;
    }

    public String[] update(ArrayList<String> dpRefs, ArrayList<ScriptDefinition> scriptDefList, String oldVariableName, String newVariableName)
    {
	feedback.beginTask("", 500);
	Hashtable<String, String> names=new Hashtable<String, String>();
	for(int i=0;i<dpRefs.size();i++)
	{
	    // For reference "dpString" with old "Name" and new "FullName", the key dpString("Name")
	    // maps to dpString("FullName"); duplicate references just overwrite the same entry.
	    String oldString=new StringBuilder(String.valueOf(dpRefs.get(i))).append("(\"").append(oldVariableName).append("\")").toString();
	    String newString=new StringBuilder(String.valueOf(dpRefs.get(i))).append("(\"").append(newVariableName).append("\")").toString();
	    names.put(oldString, newString);			
	}

	String currentEncoding=null;
	try {
	    // A missing option leaves currentEncoding null, and that null is what gets restored later.
	    currentEncoding = OptionManager.getString("rt.script_encoding");
	} catch (OptionNotFoundException e) {}


	ArrayList<String> scriptNames=new ArrayList<String>();
	for (int i=0; i<scriptDefList.size(); i++)
	{
	    // A Throwable from any one script is swallowed so the remaining scripts are still
	    // processed.
	    try {
		ScriptDefinition scriptDef = scriptDefList.get(i);
		File scriptDefFile = scriptDef.getScriptDefinitionFile();
		// Read-only definitions are skipped without a message and are not listed in the result.
		if (scriptDefFile.canWrite())
		{

		    String scriptName=scriptDef.getScriptFile().getPath();
		    feedback.subTask(Message.fmt("wsw.feedback_update", scriptName));
		    feedback.worked(100);

		    String encoding = scriptDef.getScriptEncoding();
		    boolean changedEncoding=false;
		    // The global option is switched only when the script declares its own, different
		    // encoding.
		    if (encoding != null && !encoding.equals("") && !encoding.equals(currentEncoding))
		    {
			try {
			    OptionManager.set("rt.script_encoding", encoding);
			    changedEncoding=true;
			} catch (OptionNotFoundException e){}
		    } 

		    try {
		    ScriptIo scriptIo = new ScriptIo(scriptDef.getScriptFile());	 
		    scriptIo.initializeFromScript();
		    scriptIo.updateDpRef(names);	          
		    // The script is listed once its source is rewritten, so a later failure in the model
		    // replacement still leaves it in the result.
		    scriptNames.add(scriptName);
		    File simplifiedScript=scriptDef.getModelFile();
		    if (simplifiedScript!=null)
			SimplifiedScriptUtility.replace(simplifiedScript, oldVariableName, newVariableName, false, true);		
		    } finally {
		    // Runs even if the rewrite throws, so the global encoding is always put back for the
		    // next script.
		    if (changedEncoding)
			OptionManager.set("rt.script_encoding", currentEncoding);
		    }
		}
	    } catch (Throwable t) {}
	}
	feedback.worked(100);
	// The list is copied into an array in processing order.
	String[] updatedScriptNames=new String[scriptNames.size()];
	for(int i=0; i<scriptNames.size(); i++)
	    updatedScriptNames[i]=scriptNames.get(i);
	return updatedScriptNames;
  }
}
