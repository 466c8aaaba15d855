package com.bravoria.test.ft.cm;

import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.application.InternalCommandLineParam;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

/**
 * This class is responsible for handling Helper file merges
 */
class TypeManagerHelper implements ITypeManager
{
    /**
     * @see ITypeManager#merge(String, String, String, String)
     */
    public void merge(String sFrom, String sTo, String sOriginal, String sOut)
    {
        try
        {
            // The separator is appended before the null check, so sDatastore is never null there.
            String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sTo)) + File.separator;
            String sScriptDefLocation = null;

            // We have to separate out the "*Helper" component of the action class name
            if(sDatastore != null  &&  sTo != null)
            {
            	String sHelperClassNameSuffix = FileManager.getHelperClassNameSuffix() + ".";
            	// For target "ds/pkg/FooHelper.java", with a helper suffix of "Helper", the script
            	// definition path becomes "ds/pkg/Foo" plus "." and the script definition suffix.
            	int nIndex = sTo.lastIndexOf(sHelperClassNameSuffix);
                
                if(nIndex != -1)
                {
                	// Get the *Action component of the class name
                	sScriptDefLocation = sTo.substring(0, nIndex);
                	
                	// Add on the script definition suffix
                	sScriptDefLocation = sScriptDefLocation + "." + FileManager.getFileSuffix(3);

                    ScriptDefinition scriptDef = ScriptDefinition.load(new File(sScriptDefLocation));
                    try
                    {
                        ICommandLineParams cliParams = new TypeManagerBaseCLIParam();
                        // The helper is regenerated from the script definition and written over
                        // sTo, and that regenerated file is what gets copied to the output.
                        ScriptRecordExtensionUtil.getScriptRecordAssetManager(cliParams)
                        	.regenerateHelper(scriptDef, sDatastore);
                    }
                    // Here, we can hope to handle the exception better than the simple generic
                    // exception message we'll get from the exception variable itself
                    catch(Exception e)
                    {
                        String sError = Message.fmt("actionregenhelper.merge_helper_failed") + e.toString();
                        throw new ClearCaseException(sError);
                    }
                }
            }

            //
            // We always just return mine, in essence making the code generator the
            // decider.
            // 
            FileEx file = new FileEx(sTo);                
            // When the name has no helper suffix, sTo is copied unchanged.
            file.copyTo(new File(sOut));
        }
        catch(IOException e)
        {
            throw new ClearCaseException(e.toString());
        }
    }
    
    private class TypeManagerBaseCLIParam extends InternalCommandLineParam
    {
        public String getRecordId()
        {
            // Selects which record extension supplies the asset manager used for regeneration.
            return "rftScriptRecord";
        }
    }
}
