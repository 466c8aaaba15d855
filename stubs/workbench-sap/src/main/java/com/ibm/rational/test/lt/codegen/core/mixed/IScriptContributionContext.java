// Stand-in for the test workbench's code generator API (not served): what a script contributor is
// initialised with; 042 reads nothing from it.
package com.ibm.rational.test.lt.codegen.core.mixed;

public interface IScriptContributionContext {
}
