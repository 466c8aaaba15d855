/*
 * Contract for regenerating a script's helper against a given superclass; failures are thrown.
 */
package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.script.IScriptDefinition;

public interface IScriptRecordAssetManager
{
  public void regenerateHelper( IScriptDefinition sDefinition, String superClass ) throws Exception;
}
