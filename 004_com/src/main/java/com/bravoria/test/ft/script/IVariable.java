package com.bravoria.test.ft.script;

/**
 * An output variable of a script run: a name and its value, which the script may change
 * (IVariablesManager.createOutputVariable).
 */
public interface IVariable {
  String getName();

  String getValue();

  void setValue(String value);
}
