// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;

import com.ibm.rational.test.lt.arm.ArmInfo;
import java.util.ArrayList;

public class ArmManage {
  public ArmManage() {}
  public java.util.Vector<String> topLevelStack;
  public java.util.Hashtable<String,Object> userTimer;
  public static ArmManage getInstance() { return null; }
  public Object getArmEnabled() { return null; }
  public boolean armActive() { return false; }
  public Object sendTopArmInfoStart(Object a0, Object a1, Object a2, Object a3) { return null; }
  public Object sendTopArmInfoStop(Object a0) { return null; }
  public Object clear() { return null; }
  public Object startUserArmTransaction(Object a0) { return null; }
  public Object stopUserArmTransaction(Object a0) { return null; }
  public Object sendUserTimerArmInfoStop(Object a0) { return null; }
  public ArmInfo getArmInfo() { return null; }
  public Object setApplicationName(Object a0) { return null; }
  public ArmInfo getCurAction() { return null; }
  public Object sendActionArmInfoStop(Object a0) { return null; }
  public Object popArmInfo() { return null; }
  public Object sendActionArmInfoStart(Object a0, Object a1, Object a2, Object a3) { return null; }
  public Object setArmEnabled(Object a0) { return null; }
  public Object SetCurAction(Object a0) { return null; }
  public Object setArmInfo(Object a0) { return null; }
  public Object postException(Object a0, Object a1) { return null; }
  public Object stop() { return null; }
  public ArrayList getTimerTrasactions() { return null; }
  public Object startDump() { return null; }
  public Object start() { return null; }
}
