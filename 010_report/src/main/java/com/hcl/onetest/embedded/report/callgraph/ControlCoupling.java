/*
 * Holds one control coupling: an ordered chain of calls with longest, shortest and impossible
 * flags, the uuid of the module it was found in, an id, a link to its suffix coupling and the test
 * cases covering it. Instances are built from JSON, copied, or joined from two chains, and are
 * compared by their calls alone.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControlCoupling {
    private List<Call> calls = new ArrayList<Call>();
    private boolean isShortest;
    private boolean isLongest;
    private String moduleUuid;
    private boolean isImpossible = false;
    private int id;
    private ControlCoupling subCC = null;
    private Set<TestCase> testCases = new HashSet<TestCase>();

    /**
     * Concatenates each call's unique id in parentheses, one pair per call; an empty chain gives
     * an empty string.
     */
    public String getUniqueId() {
        String s = "";
        for(Call c: calls) {
            s = s + "(" + c.getUniqueId() + ")";
        }

        return s;
    }

    public ControlCoupling() {
    }

    /**
     * Reads only isShortest, isLongest, calls and testcases, the same keys toJson writes; module
     * uuid, id, impossible flag and subCC keep their defaults. Calls are resolved against the
     * given function map.
     */
    public ControlCoupling(JsonElement json, HashMap<String, Function> functions) {
        isShortest = ((JsonObject) json).get("isShortest").getAsBoolean();
        isLongest = ((JsonObject) json).get("isLongest").getAsBoolean();
        JsonArray jcalls = ((JsonObject)json).get("calls").getAsJsonArray();
        for(JsonElement it: jcalls) {
            JsonObject c = (JsonObject)it;
            calls.add(new Call(c, functions));
        }
        JsonArray jtestcases = ((JsonObject)json).get("testcases").getAsJsonArray();
        for(JsonElement it: jtestcases) {
            JsonObject tc = (JsonObject)it;
            testCases.add(new TestCase(tc));
        }
    }

    /**
     * Shallow copy: a new call list and test-case set holding the same Call and TestCase objects,
     * so removing calls from the copy leaves the source intact; the impossible flag is not copied
     * and stays false.
     */
    public ControlCoupling(ControlCoupling cc) {
        this();
        // copy internals
        this.isLongest = cc.isLongest;
        this.isShortest = cc.isShortest;
        calls.addAll(cc.calls);
        testCases.addAll(cc.testCases);
        moduleUuid = cc.moduleUuid;
        id = cc.id;
        subCC = cc.subCC;
    }

    /**
     * cc1's calls come first and cc2's after, each copied via new Call; the result is never
     * shortest, is longest only when both parts are, and keeps only test cases covering both.
     */
    public ControlCoupling(ControlCoupling cc1, ControlCoupling cc2) {
        // create a control coupling with call to function of cc2 from function of cc1
        this.isLongest = cc1.isLongest && cc2.isLongest;
        this.isShortest = false;

        // calls
        calls = new ArrayList<Call>();
        for (Call c: cc1.calls) {
            calls.add(new Call(c));
        }
        for (Call c: cc2.calls) {
            calls.add(new Call(c));
        }

        // copy module
        moduleUuid = cc1.moduleUuid;
        isImpossible = cc1.isImpossible;
        id = cc1.id;

        // add TestCase present in both
        for(TestCase tc: cc1.testCases) {
            if (cc2.testCases.contains(tc))
                testCases.add(tc);
        }
    }

    public List<Call> getCalls() {
        return calls;
    }

    public void setCalls(List<Call> calls) {
        this.calls = calls;
    }

    public boolean isShortest() {
        return isShortest;
    }

    public void setShortest(boolean isShortest) {
        this.isShortest = isShortest;
    }

    public boolean isLongest() {
        return isLongest;
    }

    public void setLongest(boolean isLongest) {
        this.isLongest = isLongest;
    }

    public Set<TestCase> getTestCases() {
        return testCases;
    }

    public void setTestCases(Set<TestCase> testCases) {
        this.testCases = testCases;
    }

    public String getModuleUuid() {
        return moduleUuid;
    }

    public void setModuleUuid(String moduleUuid) {
        this.moduleUuid = moduleUuid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ControlCoupling getSubCC() {
        return subCC;
    }

    public void setSubCC(ControlCoupling subCC) {
        this.subCC = subCC;
    }

    public boolean isImpossible() {
        return isImpossible;
    }

    public void setImpossible(boolean isImpossible) {
        this.isImpossible = isImpossible;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when both chains have the same length and pairwise equal calls; flags, module, id
        // and test cases are ignored.
        if (obj instanceof ControlCoupling) {
            ControlCoupling cc = (ControlCoupling)obj;
            if (cc.getCalls().size() == getCalls().size()) {
                for (int i =0; i<getCalls().size(); i++) {
                    if (!cc.getCalls().get(i).equals(getCalls().get(i)))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    public JsonElement toJson() {
        JsonObject m = new JsonObject();
        m.addProperty("isShortest", isShortest);
        m.addProperty("isLongest", isLongest);
        JsonArray fs = new JsonArray();
        for(Call c: calls) {
            fs.add(c.toJson());
        }
        m.add("calls", fs);
        fs = new JsonArray();
        for(TestCase tc: testCases) {
            fs.add(tc.toJson());
        }
        m.add("testcases", fs);

        return m;
    }

    @Override
    public String toString() {
        // Renders the chain as the first caller followed by each callee, e.g. main => a => b for
        // calls main→a and a→b.
        String s = "";
        for(Call c: calls) {
            if (s.equals(""))
                s = c.getCalling_name();
            s = s + " => " + c.getCalled_name();
        }
        return s;
    }

}
