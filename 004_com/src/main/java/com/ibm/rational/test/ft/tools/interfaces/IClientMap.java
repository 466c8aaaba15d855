package com.ibm.rational.test.ft.tools.interfaces;

/**
 * Client application object map interface. 
 */
public interface IClientMap extends IGuiClient{
 /**
  * Is used to combine two object maps. 
  * @param src  - source path to the first object map file
  * @param src1 - string array, containing source paths for other then first object maps files  used for combining maps
  * @param dst -  path to the destination .map file.
  * @param isJava - if true, string path to the destination .map file provided; otherwise null.
  */
	public void staticCombineMaps(String src,String src1,String[] dst,boolean isJava);
}
