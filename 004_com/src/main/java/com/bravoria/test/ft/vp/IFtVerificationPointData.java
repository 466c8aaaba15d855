package com.bravoria.test.ft.vp;

/** The data of an object verification point: named properties, compared with other such data. */
public interface IFtVerificationPointData {
  void setProperty(String propertyName, Object value);
  /** 100 when equal, 0 when different, in between for a partial match. */
  int compare(Object right);
  void removeProperty(String propertyName);
}
