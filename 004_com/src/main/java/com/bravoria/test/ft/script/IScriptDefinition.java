package com.bravoria.test.ft.script;
import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.io.File;

/**
 * What a script's definition tells about the script: its datastore, language, object map, dataset
 * and datapool iterator, and the names its test objects go by in the script.
 */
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
