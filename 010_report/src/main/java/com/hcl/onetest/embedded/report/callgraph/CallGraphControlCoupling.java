/*
 * Builds, merges and reports control couplings: ordered chains of calls between functions, each
 * flagged longest, shortest or impossible and carrying the test cases that cover it. Couplings
 * come from JSON or from link. After the base link, link either derives them from each module's CC
 * id lists, or makes one coupling per call. findCC matches those ids against the idtsf numbers
 * that createCalls gives to calls made from FDC elements. link and merge add only couplings not
 * equal to one already held. simplifyWithComponents rewrites both the coupling list and the
 * inherited module list so that each component becomes a single module, and toJson serialises the
 * base graph with the filtered couplings and their coverage counts.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Apel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CallGraphControlCoupling extends CallGraph {
    private List<ControlCoupling> controlCouplings = new ArrayList<ControlCoupling>();

    public CallGraphControlCoupling() {

    }

    public CallGraphControlCoupling(String json) {
        this(new JsonParser().parse(json));
    }

    public CallGraphControlCoupling(JsonElement json) {
        super(json);
        // The "controlcouplings" array is required; each entry resolves its calls against the
        // inherited functions map after super(json) has run.
        JsonArray jccs = ((JsonObject)json).get("controlcouplings").getAsJsonArray();
        for(JsonElement it: jccs) {
            JsonObject c = (JsonObject)it;
            controlCouplings.add(new ControlCoupling(c, functions));
        }
    }

    public List<ControlCoupling> getControlCouplings() {
        return controlCouplings;
    }

    public void setControlCouplings(List<ControlCoupling> controlCouplings) {
        this.controlCouplings = controlCouplings;
    }

    public void link(boolean withUnknown, boolean functionAsModule) {
        super.link(withUnknown);

        // Normally couplings come from the module CC lists and only new ones are added; with
        // functionAsModule set, every single call becomes its own coupling and the existing list,
        // with its test cases, is replaced.
        if (!functionAsModule) {
            List<ControlCoupling> ccs = findCC();
            for(ControlCoupling cc: ccs) {
                if (cc.getCalls().size() > 0) {
                    // check static function
                    Function f = functions.get(cc.getCalls().get(0).getCalling_name());
                    // A coupling whose first caller is a static function is kept but flagged
                    // impossible, so toJson leaves it out of both the output and the counts.
                    if (f != null && f.isIsstatic())
                        cc.setImpossible(true);
                }
                boolean found = false;
                // If an equal coupling is already held, for example one loaded from JSON, it keeps
                // its test cases and flags and the newly found one is dropped.
                for(ControlCoupling cc2: controlCouplings) {
                    if(cc2.equals(cc)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    controlCouplings.add(cc);
            }
        } else {
            List<ControlCoupling> ccs = findCCF();
            controlCouplings = ccs;
        }
    }

    public void createCalls() {
        for (Module m: modules) {
            for (Function f: m.getFunctions()) {
                // Only functions carrying FDC elements get calls here; each Apel becomes a call
                // from this function with no column (-1), marked as not same-module, with its
                // number stored as idtsf so findCC can match it.
                if (f instanceof FunctionWithFDCElem) {
                    FunctionWithFDCElem fw = (FunctionWithFDCElem) f;
                    for (Apel a: fw.getApels()) {
                        Call c = new Call();
                        c.setCalled_name(a.getCalledName());
                        c.setCalling_name(fw.getName());
                        c.setLine(a.getStart());
                        c.setCol(-1);
                        c.setIdtsf(a.getNum());
                        c.setSameModule(false);
                        fw.getCalls().add(c);
                    }
                }
            }
        }
    }

    /* one control coupling per call */
    public List<ControlCoupling> findCCF() {
        List<ControlCoupling> ccs = new ArrayList<ControlCoupling>();

        for (Module m: modules) {
            for (Function f: m.getFunctions()) {
                for (Call c: f.getCalls()) {
                    ControlCoupling ctlCoupling = new ControlCoupling();
                    List<Call> calls = new ArrayList<Call>();
                    calls.add(c);
                    ctlCoupling.setCalls(calls);
                    ctlCoupling.setId(0);
                    ctlCoupling.setImpossible(false);
                    ctlCoupling.setLongest(false);
                    ctlCoupling.setShortest(false);
                    ctlCoupling.setModuleUuid(m.getUuid());
                    ctlCoupling.setTestCases(new HashSet<TestCase>());
                    ccs.add(ctlCoupling);
                }
            }
        }

        return ccs;
    }

    /* control couplings built from the modules' CC call lists */
    public List<ControlCoupling> findCC() {
        List<ControlCoupling> ccs = new ArrayList<ControlCoupling>();
        for (Module m: modules) {
            for (CC cc: m.getCCs()) {
                ControlCoupling ctlCoupling = new ControlCoupling();
                // Each id resolves to the first call in the module, scanning functions in order,
                // whose idtsf equals it; ids with no match are skipped, so a CC listing 4, 7, 9
                // where 7 is absent yields a two-call chain.
                for (int id: cc.getIdCalls()) {
                    for (Function f: m.getFunctions()) {
                        boolean found = false;
                        for (Call c: f.getCalls()) {
                            if (c.getIdtsf() ==id) {
                                ctlCoupling.getCalls().add(c);
                                found = true;
                                break;
                            }
                        }
                        if (found)
                            break;
                    }
                }
                // The full chain is longest, and also shortest when it has one call; every
                // non-empty chain then adds its suffix couplings.
                if (ctlCoupling.getCalls().size() > 0) {
                    ctlCoupling.setLongest(true);
                    ctlCoupling.setShortest(ctlCoupling.getCalls().size() == 1);
                    ctlCoupling.setModuleUuid(m.getUuid());
                    ctlCoupling.setId(cc.getId());
                    ccs.add(ctlCoupling);
                    List<ControlCoupling> subs = createSubCC(ctlCoupling);
                    ccs.addAll(subs);
                }
            }
        }
        return ccs;
    }

    /**
     * Recursively builds every proper suffix and links each level through subCC; for calls [a,b,c]
     * it returns [c] then [b,c], where [b,c] is neither longest nor shortest and [c] is shortest.
     * Zero or one call gives an empty list.
     */
    List<ControlCoupling> createSubCC(ControlCoupling cc) {
        if (cc.getCalls().size() > 1) {
            // create a control-copuling with all but first call
            ControlCoupling sub = new ControlCoupling(cc);
            cc.setSubCC(sub);
            sub.getCalls().remove(0);
            sub.setLongest(false);
            sub.setShortest(sub.getCalls().size() == 1);
            List<ControlCoupling> list = createSubCC(sub);
            list.add(sub);
            return list;
        }
        return new ArrayList<ControlCoupling>();
    }

    public void merge(CallGraphControlCoupling cgcc) {
        super.merge(cgcc);

        // Couplings from the other graph are appended as the same objects when no call-by-call
        // equal one exists here; for an equal pair this graph's coupling is kept.
        for (ControlCoupling cc: cgcc.controlCouplings) {
            boolean found = false;
            for (ControlCoupling cc2: this.controlCouplings) {
                if (cc.equals(cc2)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                controlCouplings.add(cc);
            }
        }
    }

    /**
     * With filtered set, longest true keeps only longest couplings and false only shortest ones; a
     * one-call full chain is both and passes either way. noext also drops couplings whose final
     * callee is in an unknown module.
     */
    public JsonElement toJson(boolean filtered, boolean longest, boolean noext) {
        int nbCC=0, nbCovered=0;
        int nbCC_Longest=0, nbCovered_Longest=0;
        int nbCC_Shortest=0, nbCovered_Shortest=0;
        JsonObject root = (JsonObject) super.toJson();

        JsonArray fm = new JsonArray();
        for(ControlCoupling  cc: controlCouplings) {
            if (cc.isImpossible())
                continue;
            if (filtered) {
                if (longest && !cc.isLongest())
                    continue;
                if (!longest && !cc.isShortest())
                    continue;
            }
            String lastFunction = cc.getCalls().get(cc.getCalls().size()-1).getCalled_name();
            if (noext) {
                if (functions.get(lastFunction).getModule().isUnknown())
                    continue;
            }
            // Totals count only couplings that pass the filters; one is covered when it has at
            // least one test case, and the longest and shortest totals overlap for one-call
            // chains.
            nbCC += 1;
            if (cc.isLongest())
                nbCC_Longest += 1;
            if (cc.isShortest())
                nbCC_Shortest += 1;
            if (cc.getTestCases().size() > 0) {
                nbCovered +=1;
                if (cc.isLongest())
                    nbCovered_Longest += 1;
                if (cc.isShortest())
                    nbCovered_Shortest += 1;
            }

            fm.add(cc.toJson());
        }
        root.add("controlcouplings", fm);
        root.addProperty("filtered", filtered);
        root.addProperty("filtered_longest", longest);
        root.addProperty("nbcc", nbCC);
        root.addProperty("nbcovered", nbCovered);
        root.addProperty("nbccShortest", nbCC_Shortest);
        root.addProperty("nbcoveredShortest", nbCovered_Shortest);
        root.addProperty("nbccLongest", nbCC_Longest);
        root.addProperty("nbcoveredLongest", nbCovered_Longest);

        return root;
    }

    public void simplifyWithComponents(List<Component> listComponents) {
        // Three passes: drop couplings that stay inside one component, join the dropped ones in
        // front of couplings that continue from their last callee, then fold each component's
        // modules into one module.
        List<ControlCoupling> deleted = new  ArrayList<ControlCoupling>();

        Iterator<ControlCoupling> it = controlCouplings.iterator();
        while (it.hasNext()) {
            ControlCoupling cc = it.next();

            // check cc is internal component
            String module1Uuid = cc.getModuleUuid();
            String lastFunctionName = cc.getCalls().get(cc.getCalls().size()-1).getCalled_name();
            String mocule2Uuid = functions.get(lastFunctionName).getModule().getUuid();
            // A coupling is internal when its own module and the module of its final callee share
            // a component.
            Component c = findCommonComponent(listComponents, module1Uuid, mocule2Uuid);
            if (c != null) {
                // add to delete
                deleted.add(cc);
                // delete CC
                it.remove();
            }
        }

        // add CC from external to internal component
        List<ControlCoupling> toAdd = new  ArrayList<ControlCoupling>();
        int n=0,m=0;

        it = controlCouplings.iterator();
        while (it.hasNext()) {
            ControlCoupling cc = it.next();
            /// check cc is from external
            String callingFct = cc.getCalls().get(0).getCalling_name();
            boolean found = false;
            for (ControlCoupling del: deleted) {
                String lastFct = del.getCalls().get(del.getCalls().size() - 1).getCalled_name();
                // Each dropped coupling that ends at this coupling's first caller yields one
                // joined coupling: an internal A→B and a remaining B→C give A→B, B→C, longest only
                // if both parts are longest, with test cases common to both. The original is
                // removed once any join was made.
                if (lastFct.equals(callingFct)) {
                    n++;
                    if (!found){
                        found = true;
                        m++;
                    }
                    // add new CC
                    ControlCoupling newCC = new ControlCoupling(del, cc);
                    toAdd.add(newCC);
                }
            }
            if (found) {
                it.remove();
            }
        }

        // Joined couplings are added after the scan, so the loop above never sees them or joins
        // them again.
        controlCouplings.addAll(toAdd);

        // ******* group functions from all the module of component in one common module
        for (Component comp: listComponents) {
            // The merged module takes the negated id of the component's first module, so each
            // component needs at least one module; its checksum is the sum of its members' and its
            // full name their full names each followed by a space.
            Module newModule = new Module();
            newModule.setName(comp.getName());
            newModule.setChecksum(0L);
            newModule.setFullName("");
            newModule.setUnknown(false);
            newModule.setId(-comp.getModules().get(0).getId());
            newModule.setUniqueId();

            for (Module mod: comp.getModules()) {
                // fusion modules
                newModule.setChecksum(newModule.getChecksum() + mod.getChecksum());
                newModule.setFullName(newModule.getFullName() + mod.getFullName() + " ");
                // fusion functions
                for (Function f: mod.getFunctions()) {
                    // Functions are moved into the merged module and point back to it, so later
                    // module lookups through a function see the component.
                    f.setModule(newModule);
                    newModule.getFunctions().add(f);
                }
                // remove module from CG
                Iterator<Module> mdi = modules.iterator();
                while (mdi.hasNext()) {
                    Module md = mdi.next();
                    if (md.getUuid().equals(mod.getUuid())) {
                        mdi.remove();
                        break;
                    }
                }
            }
            modules.add(0,newModule);
        }

    }

    /**
     * Only the first component containing m1 is checked: it is returned if it also holds m2,
     * otherwise null without trying later components.
     */
    private Component findCommonComponent(List<Component> listComponents, String m1, String m2) {
        for (Component c: listComponents) {
            for(Module m: c.getModules()) {
                if (m.getUuid().equals(m1)) {
                    for(Module m_: c.getModules()) {
                        if (m_.getUuid().equals(m2)) {
                            return c;
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
