// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import java.io.File;

public interface IScriptDefinition {
  default String getMapName() { return null; }
  default String getLanguage() { return null; }
  default String getDatasetName() { return null; }
  default Object getDatapoolIteratorClassName() { return null; }
  default File getModelFile() { return null; }
  default String getScriptName() { return null; }
  default String getMapId(Object a0) { return null; }
  default String getTestObjectName(Object a0) { return null; }
  default String getDatastore() { return null; }
}
