/*
 * Contract reporting a project path, a runtime plugin location and a doc location.
 */
package com.ibm.rational.test.ft.extensions;

public interface IProjectClasspathProvider
{
  public String getPath();
  public String getRuntimeWorkbenchPlugin();
  public String getJavaDocLocation();
}
