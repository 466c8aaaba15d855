// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;


public interface IFtVerificationPointData {
  default Object setProperty(Object a0, Object a1) { return null; }
  default int compare(Object a0) { return 0; }
  default Object removeProperty(Object a0) { return null; }
}
