// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.adapter.comm;


public interface IAdapterCommon {
  public enum PROCESS_TYPE { RFT_RECORDER }
}
