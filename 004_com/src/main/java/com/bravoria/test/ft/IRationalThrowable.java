// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public interface IRationalThrowable {
  default String getContextDescription() { return null; }
  default String getClassName() { return null; }
  default Object throwIt() { return null; }
  default Object setContextDescription(Object a0) { return null; }
}
