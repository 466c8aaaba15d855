// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.client;


public interface IObjectMapPersistentState {
}
