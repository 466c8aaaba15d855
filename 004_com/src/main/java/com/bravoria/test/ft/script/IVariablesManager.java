// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import java.util.Iterator;

public interface IVariablesManager {
  IParameter getInputParameter(String a0);
  IVariable createOutputVariable(String a0, String a1);
  Iterator<IParameter> getAllInputParameters();
  Iterator<IVariable> getAllOutputVariables();
  IVariable getOutputVariable(String a0);
  void setOutputVariable(IVariable a0);
}
