// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;

import java.io.File;

public interface IScriptDefinition {
  String getMapName();
  String getLanguage();
  String getDatasetName();
  String getDatapoolIteratorClassName();
  File getModelFile();
  String getScriptName();
  String getMapId(String testObjectName);
  String getTestObjectName(String mapId);
  String getTestObjectName(IMappedTestObject mappedTestObject);
  String getDatastore();
}
