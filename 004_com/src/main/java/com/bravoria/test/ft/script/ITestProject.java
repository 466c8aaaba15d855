// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public interface ITestProject {
  default String getLocation() { return null; }
}
