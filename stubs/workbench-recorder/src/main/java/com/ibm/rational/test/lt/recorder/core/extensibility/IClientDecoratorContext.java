// Stand-in for the test workbench recorder's client decorator context (not served).
package com.ibm.rational.test.lt.recorder.core.extensibility;

public interface IClientDecoratorContext {
}
