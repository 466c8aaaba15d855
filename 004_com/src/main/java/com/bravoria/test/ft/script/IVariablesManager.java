package com.bravoria.test.ft.script;

import java.util.Iterator;

/**
 * The input parameters and output variables of a script run (RationalTestScript.getVariablesManager).
 */
public interface IVariablesManager {
  IParameter getInputParameter(String name);

  Iterator<IParameter> getAllInputParameters();

  IVariable createOutputVariable(String name, String value);

  IVariable getOutputVariable(String name);

  Iterator<IVariable> getAllOutputVariables();

  void setOutputVariable(IVariable variable);
}
