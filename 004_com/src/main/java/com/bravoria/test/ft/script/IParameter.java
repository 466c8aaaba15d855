package com.bravoria.test.ft.script;

/**
 * An input parameter of a script run: a name and its value, given on the command line or in a
 * variables file (IVariablesManager.getInputParameter).
 */
public interface IParameter {
  String getName();

  String getValue();
}
