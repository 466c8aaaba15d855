/*
 * Describes one source module: its short and full names, a uuid derived from its id and checksum,
 * and its functions, CCs and global variables. Modules are compared by uuid, so the uuid must be
 * computed or read from JSON before equality is used. checkFilePath matches a given path against
 * the full name. findAllDefUses gathers the def or use records of a named variable across the
 * module's functions.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Module {
	private String name = "";
	private String fullName = "";
	private List<Function> functions = new ArrayList<>();
	private long id = -1;
	private long checksum = -1;
	private String uuid = "";
	private boolean unknown = false;
	private List<CC> CCs = new ArrayList<>();
	
	private List<GlobalVariable> globalVariables = new ArrayList<>();

	/**
	 * Computes the uuid at once from id and checksum. Both are boxed Longs, so null arguments fail
	 * on unboxing.
	 */
	public Module(String name, String fullname, Long id, Long checksum) {
		this.name = name;
		this.fullName = fullname;
		this.id = id;
		this.checksum = checksum;
		setUniqueId();
	}
	
	/**
	 * Rebuilds a module from the JSON that toJson writes, reading only name, fullname, uuid and
	 * unknown. Id and checksum keep their -1 defaults and the function list stays empty.
	 */
	public Module(JsonObject json) {
		this.name=json.get("name").getAsString();
		this.fullName=json.get("fullname").getAsString();
		uuid=json.get("uuid").getAsString();
		unknown=json.get("unknown").getAsBoolean();
	}
	

	/**
	 * Leaves the uuid empty; call setUniqueId after setting id and checksum.
	 */
	public Module() {

	}

	/**
	 * For example, id 7 and checksum 42 give "Module-7-42", which setUniqueId then hashes through
	 * Utils.MD5.
	 */
	private String getUniqueId() {
		return "Module-" + id + "-" + checksum;
	}

	/**
	 * Must be called again after setId or setChecksum, because those setters do not refresh the
	 * uuid.
	 */
	public void setUniqueId() {
		this.uuid = Utils.MD5(getUniqueId());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public List<Function> getFunctions() {
		return functions;
	}

	public void setFunctions(List<Function> functions) {
		this.functions = functions;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getChecksum() {
		return checksum;
	}

	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public String getUuid() {
		return uuid;
	}

	public List<CC> getCCs() {
		return CCs;
	}

	public void setCCs(List<CC> cCs) {
		this.CCs = cCs;
	}

	public boolean isUnknown() {
		return unknown;
	}

	public void setUnknown(boolean unknown) {
		this.unknown = unknown;
	}

	public List<GlobalVariable> getGlobalVariables() {
		return globalVariables;
	}

	public void setGlobalVariables(List<GlobalVariable> globalVariables) {
		this.globalVariables = globalVariables;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality rests on uuid alone, so two modules built with the no-argument constructor,
		// both with an empty uuid, compare equal.
		if (obj instanceof Module) {
			return ((Module) obj).getUuid().equals(uuid);
		}
		return false;
	}
	
	/**
	 * Matches on id and checksum instead of uuid, so it works before any uuid exists.
	 */
	public boolean equals(long id, long cs ) {
		return id==getId() && cs==getChecksum();
	}

	public JsonElement toJson(boolean fullFunction) {
		JsonObject m = new JsonObject();
		m.addProperty("name", name);
		m.addProperty("fullname", fullName);
		m.addProperty("uuid", uuid);
		m.addProperty("unknown", unknown);
		JsonArray fs = new JsonArray();
		for (Function f : functions) {
			// With fullFunction false, each function is written by name only.
			if (fullFunction)fs.add(f.toJson());
			else fs.add(f.getName());
		}
		m.add("functions", fs);
		return m;
	}

	public boolean checkFilePath(String cfile) {
		// Case sensitivity follows the host OS: when os.name contains "windows", the comparison
		// ignores case.
		boolean caseSensitive =   !(System.getProperty("os.name").toLowerCase().contains("windows"));
		
		// Doubled backslashes are collapsed to single ones on both sides, and only the input path
		// is trimmed.
		if (caseSensitive)
			return cfile.trim().replace("\\\\", "\\").equals(fullName.replace("\\\\", "\\"));
		else
			return cfile.trim().replace("\\\\", "\\").toLowerCase().equals(fullName.replace("\\\\", "\\").toLowerCase());
	}
	
	/**
	 * Only FunctionWithFDCElem functions contribute. The def flag picks definitions (true) or uses
	 * (false), and the variable name must match exactly.
	 */
	public List<DefUse> findAllDefUses(String variableName, boolean def) {
		List<DefUse> res = new ArrayList<>();
		for (Function f : functions) {
			if (f instanceof FunctionWithFDCElem) {
				for (DefUse df : ((FunctionWithFDCElem) f).getDefuses()) {
					if (df.isDef() == def && df.getNameVariable().equals(variableName)) {
						res.add(df);
					}
				}
			}
		}
		return res;
	}

}
