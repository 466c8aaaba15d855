/*
 * Enumerates every call path from the entry points down to functions that make no calls, estimates
 * the stack each path needs, folds paths that differ only in call sites, and reports stack figures
 * overall and per entry point. link fills controlFlows; setStackSize gives each non-recursive flow
 * a size or a set of functions missing stack data and sorts worst first; simplify merges similar
 * flows into alternates; toJson reads the result.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CallGraphControlFlow extends CallGraph {
    private List<ControlFlow> controlFlows = new ArrayList<ControlFlow>();

    public List<ControlFlow> getControlFlows() {
        return controlFlows;
    }

    public void setControlFlows(List<ControlFlow> controlFlows) {
        this.controlFlows = controlFlows;
    }

    public void link() {
        super.link(true);
        for(Function entry: entryPoints) {
            for(Call c: entry.getCalls()) {
                ControlFlow cf = new ControlFlow();
                cf.addCall(c);
                // Each outgoing call of an entry point seeds its own flow, which findCF extends
                // depth first.
                findCF(cf);
            }
        }
    }

    public void findCF(ControlFlow cf) {
        // Every call of the last callee is followed on a copy of the flow, and a flow is stored
        // only when its last callee makes no calls, giving one flow per path to a leaf.
        Call last = cf.getCalls().get(cf.getCalls().size()-1);
        Function f = functions.get(last.getCalled_name());
        if (f.getCalls().size()>0) {
            for(Call c: f.getCalls()) {
                Function calledFunction = functions.get(c.getCalled_name());
                // A call into a function already acting as a caller in this flow is not followed
                // and marks the flow recursive; with main→a, a→b and b calling a, the b→a call is
                // cut.
                if (isRecursive(cf.getCalls(), calledFunction)) {
                    // set flag
                    cf.setRecursive(true);
                } else {
                    ControlFlow newcf = new ControlFlow(cf);
                    newcf.addCall(c);
                    findCF(newcf);
                }
            }
        } else {
            // add the control flow
            controlFlows.add(cf);
        }
    }

    public void setStackSize() {
        for (ControlFlow cf: controlFlows) {
            if (!cf.isRecursive()) {
                Set<Function> missing = new HashSet<Function>();

                // Size is the stack of each caller along the flow plus the final callee:
                // main(16)→a(8)→b(32) gives 16+8+32=56. A negative stacksize means unknown, and
                // any unknown leaves the size unset and records those functions instead.
                int size = 0;
                int i;
                for (i=0; i<cf.getCalls().size(); i++) {
                    Function f = functions.get(cf.getCalls().get(i).getCalling_name());
                    if (f.getStacksize() < 0) {
                        missing.add(f);
                    } else {
                        size += f.getStacksize();
                    }
                }
                if (i>0) {
                    Function f = functions.get(cf.getCalls().get(i - 1).getCalled_name());
                    if (f.getStacksize() >= 0) {
                        size += f.getStacksize();
                    } else {
                        missing.add(f);
                    }
                } else {
                    System.out.println("Found an empty Control Flow!");
                }

                if (missing.size()>0) {
                    cf.setMissingFunctionStacks(missing);
                } else {
                    cf.setSize(size);
                }
            }
        }

        // Sort by worst control flow stack size
        Collections.sort(controlFlows, new Comparator<ControlFlow>() {
            public int compare(ControlFlow o1, ControlFlow o2) {
                return o2.getSize() - o1.getSize();
            };
        });
    }

    public void simplify() {
        int i=0;
        for(ControlFlow cf: controlFlows) {
            if (!cf.isDuplicate()) {
                for(int j=i+1;j<controlFlows.size();j++) {
                    // Each later similar flow is folded in: at each position its call site becomes
                    // an alternate of this flow's call unless it has the same line and column or
                    // is already listed; the later flow is then marked duplicate and never used as
                    // a base.
                    if (cf.hasSimilarCalls(controlFlows.get(j))) {
                        int k=0;
                        for(Call c: controlFlows.get(j).getCalls()) {
                            CallWithAlternates call = cf.getCalls().get(k);
                            CallWithAlternates.LineCol a = new CallWithAlternates.LineCol(c.getLine(), c.getCol(), c.getNbcalled());
                            if ((call.getLine() != c.getLine() || call.getCol() != c.getCol()) &&
                                !CallWithAlternates.LineCol.contains(call.getAlternates(), a))
                                call.getAlternates().add(a);
                            k++;
                        }
                        controlFlows.get(j).setDuplicate(true);
                    }
                }
            }
            i++;
        }
        // delete dupicate flow-control
        Iterator<ControlFlow> iter = controlFlows.iterator();
        while(iter.hasNext()){
            ControlFlow cf = iter.next();
            if (cf.isDuplicate())
                iter.remove();
        }
    }

    private boolean isRecursive(List<CallWithAlternates> calls, Function calledFunction) {
        for(Call c: calls) {
            if (c.getCalling_name().equals(calledFunction.getName()))
                return true;
        }
        return false;
    }

    private int toJsonPerEntryPoint(JsonObject root, String entryPoint) {
        // An empty entryPoint selects all flows, otherwise only flows whose first caller has that
        // name; maxStack stays -1 when nothing matches.
        int nbNoValue = 0;
        int maxStack = -1;
        int nbRecursive = 0;
        int nbFlows = 0;
        // Function counts are of distinct names appearing as caller or callee in the selected
        // flows.
        HashSet<String> functions = new HashSet<String>();
        HashSet<String> functionsWithoutSS = new HashSet<String>();
        for(ControlFlow cf: controlFlows) {
            if (entryPoint.equals("") || cf.getCalls().get(0).getCalling_name().equals(entryPoint)) {
                nbFlows++;
                if (cf.getMissingFunctionStacks().size() > 0)
                    nbNoValue += 1;
                if (cf.isRecursive())
                    nbRecursive += 1;
                if (cf.getSize() > maxStack)
                    maxStack = cf.getSize();

                for(Call c: cf.getCalls()) {
                    functions.add(c.getCalled_name());
                    functions.add(c.getCalling_name());
                }

                for(Function f: cf.getMissingFunctionStacks()) {
                    functionsWithoutSS.add(f.getName());
                }
            }
        }
        root.addProperty("worstStackSize", maxStack);
        root.addProperty("nbFlows", nbFlows);
        root.addProperty("nbIncompleteFlows", nbNoValue);
        root.addProperty("nbRecursiveFlows", nbRecursive);
        root.addProperty("nbFunctions", functions.size());
        root.addProperty("nbFunctionsNoValue", functionsWithoutSS.size());

        return maxStack;
    }

    public JsonElement toJson(List<String> entrypoints, long maxss, int security) {
        JsonObject root = (JsonObject) super.toJson();

        JsonArray fm = new JsonArray();
        for(ControlFlow cf: controlFlows) {
            fm.add(cf.toJson());
        }
        root.add("controlflows", fm);

        // Without entry points the sum is the worst flow overall; with them it is the sum of each
        // entry point's worst flow, where an entry point with no flows (-1) adds nothing.
        int sumStackSize = toJsonPerEntryPoint(root, "");
        JsonObject perEP = new JsonObject();
        if (entrypoints.size() > 0) {
            sumStackSize = 0;
            for( String ep: entrypoints) {
                JsonObject r = new JsonObject();
                int max = toJsonPerEntryPoint(r, ep);
                if (max >= 0)
                    sumStackSize = sumStackSize + max;
                perEP.add(ep, r);
            }
        }
        root.add("perEntryPoints", perEP);

        root.addProperty("sumStackSize", sumStackSize);
        root.addProperty("maximumStackSize", maxss);
        root.addProperty("securityPercent", security);
        // Dividing by 100.0 keeps the percentage fractional: maxss 1000 with security 20 gives
        // 800.
        root.addProperty("securityStackSize", (long)(maxss * (1.0-(security/100.0))));

        return root;
    }

}
