// Stand-in for the test workbench's test model (not served): an element holding test steps.
package com.ibm.rational.test.lt.models.behavior.moeb.test;

import java.util.List;

public interface IStepsContainer {
	List<TestAction> getSteps();
}
