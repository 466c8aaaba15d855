package com.bravoria.test.ft.script.impl;

/** 
 * Definition of the interface that the  module interface class 
 * uses in order to  confirm actions indicated by delegates that 
 * should be confirmed with the user.  
 * 
 */
public interface IQueryUser 
{
  /**
   * Item kinds passed as the type argument of confirm.
   */
  public static final int DATASTORE     = 0;
  public static final int DIRECTORY     = 1;
  public static final int TESTASSET     = 2;
  public static final int FILE          = 3;
  
  /**
   * Possible results of confirm.
   */
  public static final int OK			= 0;
  public static final int CANCEL		= 1;
  public static final int ABORT			= 2;

    int confirm(int type,String item,String msg);
  int confirm(int type,String[] items,String msg);
}
