/*
 * Backs a script's property page with the script definition loaded for a datastore and script
 * name. A failed load leaves the definition null; isScript reports this, and most getters and
 * setters use the definition without checking, so callers should check isScript first. Each setter
 * writes the definition file right away. Empty values and the "RationalTestScript" default are
 * translated to and from display forms.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.Message;

public class ScriptPropertyPageService
{
  private ScriptDefinition scriptDef = null;
  private String datastore;
  


  public ScriptPropertyPageService(String datastore, String scriptName)
  {
    this.datastore = datastore; 
    try
    {
      // Load errors are swallowed, leaving scriptDef null as the "not a script" signal.
      scriptDef = ScriptDefinition.load(datastore, scriptName); 
    }
    catch (Exception e)
    {
      
    }
  }

  public boolean isScript()
  {
    if( scriptDef != null )
      return true;
    else
      return false;
  }

  public String getHelperSuperClass()
  {
    String helperSuperClassName = scriptDef.getHelperSuperClass();

    // An unset helper is shown as the default superclass name.
    if( helperSuperClassName == null || helperSuperClassName.equals("") )
    {
        helperSuperClassName = "RationalTestScript";
    }
    return helperSuperClassName;
  }

  public String getDefaultHelperSuperClass()
  {
    String defaultHelper;
     if( isScript() )
    {
     // The datastore-wide preference supplies the default when one is set.
     defaultHelper = ScriptPreferences.getScriptPreferences().getHelperSuperclass(datastore);
     if( defaultHelper == null || defaultHelper.equals("") )
     {
       defaultHelper = "RationalTestScript"; 
     }
      
    }
    else
    {
      // Null tells the caller there is no script, so there is no default to show.
      defaultHelper = null; 
    }
    
    return defaultHelper; 
  }
  
  public String getMapName()
  {
    String mapName = scriptDef.getMapName();
    if( mapName == null )
    {
       mapName = "";
    }
    // A private map replaces any stored name with the localized private-map label.
    if( scriptDef.isPrivateMap() )
    {
      mapName = Message.fmt("scriptpropertypageservice.privatemap");
    }
    
    return mapName;
  }

  public void setScriptProperties(String helperSuperClassName)
  {
    if( isScript() )
    {
       if( helperSuperClassName != null)
       {
          helperSuperClassName = helperSuperClassName.trim();
       }
       // The default name or a blank is stored as null, so the definition falls back to the
       // default and getHelperSuperClass reports "RationalTestScript" again.
       if(helperSuperClassName.equals("RationalTestScript") || helperSuperClassName.equals(""))
       {
          helperSuperClassName = null; 
       }
       scriptDef.setHelperSuperClass( helperSuperClassName );
       // The definition is saved before the helper is regenerated; a failed regeneration is
       // ignored and the saved change remains.
       ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
       try
       { 
         FtClientManager.getClient(datastore, false).recreateHelper(scriptDef.getScriptName());  
       }
       catch (Exception e)
       {
         // ignore
       }
    }
  }
  
  public ScriptDefinition getScriptDef(){
      return scriptDef;
  }
  
  public String[] getKeywordNamesList(){
      // Returns null rather than throwing when no script was loaded.
      if (scriptDef==null) return null;
      return scriptDef.getKeywordNamesList();
  }
 
    public String getDatapoolName()
    {
        String datapoolName = scriptDef.getDatasetName();
        // Both an unset name and a private dataset are shown with the same localized
        // private-datapool label.
        if( datapoolName == null || datapoolName.equals("") || scriptDef.isPrivateDataset() )
            datapoolName = Message.fmt("scriptpropertypageservice.privatedatapool");

        return datapoolName;
    } /* getDatapoolName */

  
    public void setDatapoolName(String datapoolName)
    {
       if (datapoolName != null)
       {
           datapoolName = datapoolName.trim();
       }
       // The localized local-datapool label is turned back into an empty name before storing.
       if (datapoolName.equals(Message.fmt("wsw.local_datapool")))
           datapoolName = "";

       scriptDef.setDatasetName(datapoolName);
       ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
    } /* setDatapoolName */
  
  public String getIteratorClass(){
      String iteratorClass = scriptDef.getDatapoolIteratorClassName();
      return iteratorClass;
  }
  
  public void setIteratorClass(String iteratorClass){
      if (iteratorClass != null)
      {
          iteratorClass = iteratorClass.trim();
      }
      // Null is stored as given, and other values are trimmed first.
      scriptDef.setDatapoolIteratorClassName(iteratorClass);
      ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
  }
  
}
