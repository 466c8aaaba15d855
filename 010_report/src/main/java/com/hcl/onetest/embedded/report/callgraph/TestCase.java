/*
 * Represents a named test case with its requirements, the control couplings it exercised and the
 * branches it covered, keyed by module uuid. Its branch data can be merged into a shared
 * per-module map. coverByDefUse checks whether a def/use site lies on a branch this test covered.
 * Only name and requirements go through JSON, so couplings and branch coverage do not survive a
 * toJson and JSON-constructor round trip.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hcl.onetest.embedded.report.callgraph.codestructure.CoveredBranches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestCase {

	private String name;
	private List<Requirement> requirements = new ArrayList<>();
	private Set<ControlCoupling> ccs = new HashSet<>();
	private Map<String, CoveredBranches> branchesPerModule = new HashMap<>();

	public TestCase() {

	}
	
	/**
	 * Reads name and requirements only. Each requirements element is cast to JsonObject, so a
	 * non-object entry throws ClassCastException.
	 */
	public TestCase (JsonObject json) {	
		name=json.get("name").getAsString();
		JsonArray jreqs = json.get("requirements").getAsJsonArray();
		Iterator<JsonElement> it =jreqs.iterator();
		while (it.hasNext()) {
			JsonElement r=it.next();
			requirements.add(new Requirement ((JsonObject)r));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Requirement> getRequirements() {
		return requirements;
	}

	public void setRequirements(List<Requirement> requirements) {
		this.requirements = requirements;
	}

	public Set<ControlCoupling> getCcs() {
		return ccs;
	}

	public void setCcs(Set<ControlCoupling> ccs) {
		this.ccs = ccs;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TestCase) {
			// Test cases are equal by name alone.
			return ((TestCase) obj).getName().equals(name);
		}
		return false;
	}

	public Map<String, CoveredBranches> getBranchesPerModule() {
		return branchesPerModule;
	}

	public void setBranchesPerModule(Map<String, CoveredBranches> branchesPerModule) {
		this.branchesPerModule = branchesPerModule;
	}

	/**
	 * Fusionne les branches de l'instance de testcase dans la map donnée, module par module
	 */
	public void mergeBranchesWith(Map<String, CoveredBranches> with) {
		// Mutates the given map: a module uuid that is missing gets a fresh CoveredBranches before
		// this test's branches are added. Calling this for each test therefore builds the union of
		// coverage per module.
		for (String uuid : branchesPerModule.keySet()) {
			CoveredBranches branches = branchesPerModule.get(uuid);
			CoveredBranches branchesMerged = with.get(uuid);
			if (branchesMerged==null) {
				branchesMerged=new CoveredBranches();
				with.put(uuid, branchesMerged);
			}
			branchesMerged.mergeBranchesWith(branches);
		}

	}

	/**
	 * Writes only name and requirements, which is what the JSON constructor reads back.
	 */
	public JsonElement toJson() {
		JsonObject m= new JsonObject();
		m.addProperty("name", name);
		JsonArray rs = new JsonArray();
		for (Requirement r: requirements) {
			rs.add(r.toJson());
		}
		m.add("requirements", rs);
		return m;
	}

	public boolean coverByDefUse(DefUse du) {
		// Returns false when this test has no branches for the def/use's module, or when its
		// location is none of bloc, case_ or cond.
		CoveredBranches branches=branchesPerModule.get(du.getModuleUuid());
		if (branches!=null) {
			Set<Integer> covered = null;
			switch (du.getWhere()) {
			case bloc:
				covered = branches.getBranches().getBlocs();
				break;
			case case_:
				covered = branches.getBranches().getCases();
				break;
			case cond:
				covered = branches.getBranches().getConds();
				break;
			default:
				break;
			}
			if (covered!=null) {
				// For a condition, branch n or n+1 counts as covered; for example, numBranch 4
				// matches when the covered conds hold 4 or 5. Blocs and cases need the exact
				// number.
				if (du.getWhere()==DefUse.Where.cond) {
					return (covered.contains(du.getNumBranch())  || covered.contains(du.getNumBranch()+1) );
				}else {
					return (covered.contains(du.getNumBranch()) );
				}
			}			
		}	
		return false;		
	}


}
