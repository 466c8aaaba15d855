package com.bravoria.test.ft.value.managers;

import java.util.List;

/**
 * How a value class appears in a VP's JSON diff: as one string, and as its attributes compared one
 * by one (rows of {name, actual value, expected value}).
 */
public interface IJsonVpValueClass {
  List<List<Object>> generateListOfAttributes(Object actual, Object expected);

  String getJsonStringForVP(Object value);
}
