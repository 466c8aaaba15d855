package com.bravoria.test.ft.adapter.comm;

/** What the test-manager adapter shares with the processes it starts. */
public interface IAdapterCommon {
	/** The kinds of process the adapter starts. */
	public enum PROCESS_TYPE { RFT_RECORDER }
}
