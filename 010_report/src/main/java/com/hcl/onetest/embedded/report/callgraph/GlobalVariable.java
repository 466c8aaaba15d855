/*
 * Holds one global variable's definition sites and use sites, plus a grid of the test cases that
 * cover each def/use pair, and writes them all to JSON. The grid is indexed first by def position
 * and then by use position, so its shape should be defs.size() by uses.size(). That product is
 * also the pair count that GetNbDefUses reports. toJson walks the grid directly, so the grid must
 * be set before serializing.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GlobalVariable {
	private String name;
	private int line;
	private String moduleUuid;
	private List<DefUse> defs = new ArrayList<>();
	private List<DefUse> uses = new ArrayList<>();

	//Per def puis per use, la liste des testcases qui ont couvert les def/use
	private List<TestCase>[][] testcasesPerDefuse = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getModuleUuid() {
		return moduleUuid;
	}

	public void setModuleUuid(String moduleUuid) {
		this.moduleUuid = moduleUuid;
	}

	public List<DefUse> getDefs() {
		return defs;
	}

	public void setDefs(List<DefUse> defs) {
		this.defs = defs;
	}

	public List<DefUse> getUses() {
		return uses;
	}

	public void setUses(List<DefUse> uses) {
		this.uses = uses;
	}

	public List<TestCase>[][] getTestcasesPerDefuse() {
		return testcasesPerDefuse;
	}

	public void setTestcasesPerDefuse(List<TestCase>[][] testcasesPerDefuse) {
		this.testcasesPerDefuse = testcasesPerDefuse;
	}

	/**
	 * Counts every def paired with every use, so 2 defs and 3 uses give 6 pairs.
	 */
	public int GetNbDefUses() {
		return defs.size() * uses.size();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares the name alone, so two variables with the same name in different
		// modules compare equal.
		if (obj instanceof GlobalVariable) {
			return ((GlobalVariable) obj).name.equals(name);
		}
		return false;
	}

	public JsonElement toJson() {
		JsonObject m = new JsonObject();
		m.addProperty("name", name);
		m.addProperty("line", line);
		m.addProperty("moduleuuid", moduleUuid);
		JsonArray fs = new JsonArray();
		for (DefUse df : defs) {
			fs.add(df.toJson());
		}
		m.add("defs", fs);

		fs = new JsonArray();
		for (DefUse df : uses) {
			fs.add(df.toJson());
		}
		m.add("uses", fs);
		JsonArray testcases = new JsonArray();
		// Writes a nested array in which the outer index is the def, the middle index is the use
		// and the innermost array lists the covering test cases. Each row is read by its own
		// length.
		for (int d = 0; d < testcasesPerDefuse.length; d++) {
			JsonArray testcasesForADef = new JsonArray();
			for (int u = 0; u < testcasesPerDefuse[d].length; u++) {
				JsonArray list = new JsonArray();
				for (TestCase tc : testcasesPerDefuse[d][u]) {
					list.add(tc.toJson());
				}
				testcasesForADef.add(list);
			}
			testcases.add(testcasesForADef);
		}

		m.addProperty("nbDefUses", GetNbDefUses());
		m.add("testcases", testcases);

		return m;
	}

}
