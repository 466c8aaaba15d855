// Stand-in for the test workbench's recorded-event listener type (not served; the name is the
// workbench's).
package com.ibm.rational.test.rtw.webgui.service;

public interface IJsonEventListerner {
}
