// Stand-in for the test workbench's recording state type (not served).
package com.ibm.rational.test.rtw.webgui.service;

public interface IState {
}
