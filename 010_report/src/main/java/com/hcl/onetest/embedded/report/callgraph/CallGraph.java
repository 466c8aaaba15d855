package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CallGraph {
	protected List<Module> modules = new ArrayList<Module>();
	protected HashMap<String,Function> functions = new HashMap<String,Function>();
	protected List<Function> entryPoints = new ArrayList<Function>(); 
	public CallGraph(){
		
	}
	
	/**
	 * Builds the graph from JSON text; calls are attached only after all functions exist.
	 */
	public CallGraph(String json) {
		this(new JsonParser().parse(json));		
	}
	
	/**
	 * Create a call graph from a json
	 * @param root
	 */
	public CallGraph(JsonElement root) {
    	// Expects an object with "modules" and "functions" objects keyed by id and an "entrypoints"
    	// array; other shapes throw
    	// ClassCastException or NullPointerException.
    	JsonElement jmodules = ((JsonObject) root).get("modules");
		Set<String> ids = ((JsonObject) jmodules).keySet();
		for (String id: ids) {
			JsonElement m = ((JsonObject) jmodules).get(id);
			Module mod = new Module((JsonObject) m);
			modules.add(mod);
		}
		
    	JsonElement jfunctions = ((JsonObject) root).get("functions");
		ids = ((JsonObject) jfunctions).keySet();
		for (String id: ids) {
			JsonElement f = ((JsonObject) jfunctions).get(id);
			Function func = new Function((JsonObject) f, modules);
			functions.put(id, func);
		}
		// A second pass so that every function is in the map before its calls are built.
		ids = ((JsonObject) jfunctions).keySet();
		for (String id: ids) {
			JsonElement f = ((JsonObject) jfunctions).get(id);
			JsonArray jcalls = ((JsonObject) f).get("calls").getAsJsonArray();
			Function func = functions.get(id);
			Iterator<JsonElement> it = jcalls.iterator();
			while (it.hasNext()) {				
				JsonElement jcall = it.next();
				func.getCalls().add(new Call((JsonObject) jcall, functions));
			}
		}
		for (JsonElement ep: ((JsonObject) root).getAsJsonArray("entrypoints")) {
			entryPoints.add(functions.get(((JsonObject) ep).get("name").getAsString()));
		}
	}
	
	public List<Function> getEntryPoints() {
		return entryPoints;
	}

	public void setEntryPoints(List<Function> entryPoints) {
		this.entryPoints = entryPoints;
	}

	/**
	 * An empty list keeps the computed entry points; unknown names are reported and skipped, and a
	 * called function is kept but warned about.
	 */
	public void setEntryPointsFromOption(List<String> eps) {
		if (eps.size() > 0) {
			entryPoints = new ArrayList<Function>();
			for (String ep: eps) {
				Function f = functions.get(ep);
				if (f == null) {
					System.err.println("Entry point '"+ep+"' not found");
				} else {
					entryPoints.add(f);
					if (f.getCalledBy().size() > 0) {
						System.err.println("Entry point '"+ep+"' is not an entry point");
					}
				}					
			}
		}
	}
	
	public List<Module> getModules() {
		return modules;
	}
	public void setModules(List<Module> modules) {
		this.modules = modules;
	}
	public HashMap<String,Function> getFunctions() {
		return functions;
	}
	public void setFunctions(HashMap<String,Function> functions) {
		this.functions = functions;
	}
	
	/**
	 * Make link
	 * Resolve each call to its called function, drop the calls that cannot be
	 * resolved and compute the entry points and the levels of the functions.
	 * @param withUnknown create unknown functions for unresolved calls
	 */
	public void link(boolean withUnknown) {
		Module unknownModule = null;
		//keep the list of function in a map to be accessed easily later
		for (Module m: modules) {
			for (Function f: m.getFunctions()) {
				functions.put(f.getName(), f);
			}
		}
		if (withUnknown) {
			// Only one unknown module is created per link; calling link(true) twice adds another.
			unknownModule = new Module("<i>Unknown Modules</i>", "<i>Unknown Modules</i>", -1l, -1l);
			unknownModule.setUnknown(true);
			modules.add(unknownModule);
		}
		List<Function> toAdd = new ArrayList<Function>();
		
		for (String fname: functions.keySet()) {
			Function f = functions.get(fname);
			Iterator<Call> iter = f.getCalls().iterator();
			while (iter.hasNext()) {
				Call c = iter.next();
				Function called;
				called = functions.get(c.getCalled_name());
				// Unresolved callees become placeholder functions with line -1 in the unknown
				// module, reused by name so each name is created once.
				if ((called == null) && (withUnknown)) {
					//no function called => it's a system function or intrinsic
					//check if function was already created
					for (Function uf: unknownModule.getFunctions()) {
						if (uf.getName().equals(c.getCalled_name())) {
							called = uf;
							break;
						}
					}
					if (called == null) {
						//no found! => create an unknown function
						called = new Function();
						// Ids are sequential within the unknown module starting at 0.
						called.setId(unknownModule.getFunctions().size());
						called.setLine(-1);
						called.setModule(unknownModule);
						called.setName(c.getCalled_name());						
						unknownModule.getFunctions().add(called);
						toAdd.add(called);
					}
				}
				if (called != null) {
					c.setCalled_name(called.getName());
					c.setSameModule(f.getModule().equals(called.getModule()));
					called.setNbStaticCalls(called.getNbStaticCalls()+1);
					called.addCalledBy(f.getName());		
				} else {
					//called function not found => drop the call
					iter.remove();
				}
			}			
		}
		// Added after the loop because putting into functions while iterating its keySet would
		// throw ConcurrentModificationException.
		for (Function f: toAdd) functions.put(f.getName(),f);
		for (String fname: functions.keySet()) {
			Function f = functions.get(fname);
			// Entry points are functions nobody calls that call something; isolated functions are
			// neither entry points nor levelled.
			if ((f.getNbStaticCalls() == 0) && (f.getCalls().size() > 0)) {
				entryPoints.add(f);
				f.setLevel(0);
			}
		}
		// Levels are assigned depth first, so a function reachable by several paths gets the level
		// of the first path visited, not always the shortest.
		for (Function e: entryPoints) {
			setLevelChildren(e);
		}
	}
	
	/**
	 * Set the level recursively
	 * @param f
	 */
	private void setLevelChildren(Function f) {
		int level = f.getLevel()+1;
		for (Call call: f.getCalls()) {
			Function called = functions.get(call.getCalled_name());
			// Only unlevelled functions (level < 0) are visited, which stops recursion on cycles;
			// a callee missing from the map throws.
			if (called.getLevel() < 0) {
				called.setLevel(level);
				setLevelChildren(called);
			}
		}
	}
	
	/**
	 * Merge cg into this
	 * @param cg
	 */
	public void merge(CallGraph cg) {	
		for (Module m: cg.modules) {
			Module found = null;
			for (Module existingModule: modules) {
				// Matching uses Module.equals; in a matched module, functions whose names already
				// exist are dropped, not merged.
				if (m.equals(existingModule)) {
					found = existingModule;
					break;					
				}				
			}
			if (found == null) {
				modules.add(m);
				// A same-named function from another module overwrites the map entry, unless one
				// of the two is an unknown-module placeholder: the real definition wins.
				m.getFunctions().removeIf(f -> !putMerged(f));
			} else {
				for (Function f: m.getFunctions()) {
					boolean sameNameFound = false;
					for (Function existingFunction: found.getFunctions()) {
						if (f.getName().equals(existingFunction.getName())) {
							sameNameFound = true;
							break;
						}
					}
					if (!sameNameFound && putMerged(f)) {
						f.setModule(found);
						found.getFunctions().add(f);
					}
				}				
			}
		}		
		for (Function ep: cg.entryPoints) {
			if (!entryPoints.contains(ep)) entryPoints.add(ep);
		}
	}
	
	/**
	 * Puts f in the map unless it is the placeholder of a real function; a placeholder that f
	 * replaces leaves its unknown module.
	 */
	private boolean putMerged(Function f) {
		Function old = functions.get(f.getName());
		if (old != null && old.getModule().isUnknown() != f.getModule().isUnknown()) {
			if (f.getModule().isUnknown()) return false;
			old.getModule().getFunctions().remove(old);
		}
		functions.put(f.getName(), f);
		return true;
	}
	
	private void computeWCET(Function f) {
		// -1 means not computed; -10 marks no usable value (dead code or an unusable callee), and
		// callers skip anything negative.
		if (f.getWcet() == -1L) {
			//wcet not computed yet
			if (f.getNbCalled() <= 0) {
				//the function is never called => dead code
				f.setWcet(-10L);
			} else {
				long wcet = f.getMaxLocal();
				//mark as in progress: a recursive call back to f yields no usable value
				f.setWcet(-10L);
				for (Call call: f.getCalls()) {
					if (call.getNbcalled() > 0) {
						String called = call.getCalled_name();
						Function fcalled = functions.get(called);
						// Calls into unknown modules add nothing, so the result is a lower bound
						// for such functions.
						if (fcalled.getModule().isUnknown()) {
							//impossible to get worst case for an unknown module => bypass
							continue;
						} else {
							//check wcet of the called function
							computeWCET(fcalled);
							long fwcet = fcalled.getWcet();
							if (fwcet >= 0) {
								// Each callee contributes its WCET times its call count, e.g.
								// local 10 plus a callee of 5 called 3 times gives 25.
								wcet += fwcet*call.getNbcalled();
							} else {
								//no wcet for the called function => bypass
								f.setWcet(-10L);
								return;
							}
							
						}
					} else {
						//the call is never executed => no wcet
						f.setWcet(-10L);
						return;
					}				
				}
				f.setWcet(wcet);
			}
		}
	}
	
	/**
	 * Compute the WCET (worst case execution time) for each function
	 */
	public void computeWCET() {
		for (String fname: functions.keySet()) {
			Function f = functions.get(fname);
			computeWCET(f);
		}
	}
	/**
	 * Create a json element with all the data of the Call Graph
	 */
	public JsonElement toJson() {
		JsonObject root = new JsonObject();

		JsonObject mjson = new JsonObject();
		for (Module m: modules) {
			// Modules are keyed by uuid; functions are keyed by name only, so same-named functions
			// in different modules overwrite each other in the output.
			mjson.add(m.getUuid(), m.toJson(false));
		}
		root.add("modules", mjson);
		
		JsonObject fjson = new JsonObject();
		for (Module m: modules) {
			for (Function f: m.getFunctions()) {			
				fjson.add(f.getName(), f.toJson());
			}
		}
		root.add("functions", fjson);
		
		JsonArray epjson = new JsonArray();
		for (Function ep: entryPoints) {
			JsonObject epo = new JsonObject();
			epo.addProperty("name", ep.getName());
			epo.addProperty("module", ep.getModule().getUuid());
			// Looked up by name, so the wcet may come from another module's function with the same
			// name.
			Function f = functions.get(ep.getName());
			epo.addProperty("wcet", f.getWcet());
			epjson.add(epo);
		}
		root.add("entrypoints", epjson);
		return root; 
	}
}
