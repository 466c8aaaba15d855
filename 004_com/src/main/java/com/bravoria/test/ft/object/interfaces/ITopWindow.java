// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;


public interface ITopWindow {
  default Object activate() { return null; }
}
