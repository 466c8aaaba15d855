// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.exceptions;


public class ActionObject {
  public ActionObject() {}
}
