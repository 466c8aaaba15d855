/*
 * Reports the topmost current script and its line number.
 */
package com.bravoria.test.ft.sys;

public interface IRationalTestScriptService
{
    String getTopCurrentScript();
    int getTopScriptLineNumber();
}
