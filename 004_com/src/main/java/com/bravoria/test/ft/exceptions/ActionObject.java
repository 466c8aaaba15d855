package com.bravoria.test.ft.exceptions;

/**
 * One action of a script statement that an exception handler was given: the object involved and
 * the data provided (see IScriptExceptionHandler.getActionObject()).
 */
public class ActionObject {
}
