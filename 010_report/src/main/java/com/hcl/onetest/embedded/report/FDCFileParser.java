/*
 * Turns an FDC file into modules by reading its typed records in order. FC names the current
 * module and VE starts a fresh one, clearing the per-function maps. BL, PR, CE, CA and AP records
 * add blocs, procedures, conditions, cases and calls, keyed by function name. EK sets id and
 * checksum, ED declares global variables, and EE/EV/EA give def/use entries that attach to
 * whichever function already owns a matching bloc, condition or case number. A DC record turns the
 * gathered maps into functions and closes the module into the result; ED/EE/EV/EA are read only
 * when withDefUse is true.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.DefUse;
import com.hcl.onetest.embedded.report.callgraph.FunctionWithFDCElem;
import com.hcl.onetest.embedded.report.callgraph.GlobalVariable;
import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Apel;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Bloc;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Case;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Cond;
import com.hcl.onetest.embedded.report.callgraph.fdcelement.Proc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser or FDC file.
 * Return a list of modules infos
 * 
 */
public class FDCFileParser extends FileParser<List<Module>> {

	/**
	 * When false, ED, EE, EV and EA records fall through every branch and are skipped.
	 */
	private boolean withDefUse = true;

	public FDCFileParser(File f, boolean withDefUse) {
		super(f);
		this.withDefUse = withDefUse;
	}
	
	@Override
	public List<Module> analyze() {
		List<Module> res = new ArrayList<Module>();

		// A module exists before any VE, so records that come before the first VE still land in
		// it.
		Module m = new Module();
		// These maps are cleared at each new module (VE), so each module only gets its own
		// functions and elements.
		Map<String, List<Bloc>> blocPerFunction = new HashMap<String, List<Bloc>>();
		Map<String, List<Proc>> procPerFunction = new HashMap<String, List<Proc>>();
		Map<String, List<Apel>> callPerFunction = new HashMap<String, List<Apel>>();
		Map<String, List<Cond>> condPerFunction = new HashMap<String, List<Cond>>();
		Map<String, List<Case>> casePerFunction = new HashMap<String, List<Case>>();
		Map<String, List<DefUse>> defusePerFunction = new HashMap<String, List<DefUse>>();
		
		
		for(;;) {
			String line = readLine();
			if (line == null)
				break;

			
			// Lines whose type is not known, including "" from a malformed line, match no branch
			// and are skipped.
			String type = getType(line);
			String param = getParam(line);
			
			// module infos
			if (type.equals("FC")) {
				// The parameter must start with a quote; the text up to the next quote is the full
				// name. For example, "src/a.c" gives src/a.c and the short name a.c.
				String fullname = param.substring(1, param.indexOf('\"', 1));
				m.setFullName(fullname);
				// get the name
				String name;
				if (fullname.lastIndexOf("/") >= 0) {
					name = fullname.substring(fullname.lastIndexOf('/')+1);
				}
				else {
					// Falls back to backslashes: .\dir\b.c gives b.c. With no separator,
					// lastIndexOf returns -1, so the whole name is kept.
					name = fullname.substring(fullname.lastIndexOf('\\')+1);
				}
				m.setName(name);
			}
			else if (type.equals("VE")) {
				// New module ?
				m = new Module();
				blocPerFunction.clear();
				procPerFunction.clear();
				callPerFunction.clear();
				condPerFunction.clear();
				casePerFunction.clear();
				defusePerFunction.clear();
			}
			else if (type.equals("DC")) {
				
				// Add global infos in the module
				m.setUniqueId();
				
				// Functions come only from names that have PR records; a name seen only in BL, CE,
				// CA, AP or def/use records makes no function.
				for(String funcname : procPerFunction.keySet()) {
					FunctionWithFDCElem function = new FunctionWithFDCElem();
					function.setModule(m);
					function.setName(funcname);
					m.getFunctions().add(function);
					
					if (blocPerFunction.get(funcname) != null)
						function.setBlocs(blocPerFunction.get(funcname));
					if (procPerFunction.get(funcname) != null)
						function.setProcs(procPerFunction.get(funcname));
					if (callPerFunction.get(funcname) != null)
						function.setApels(callPerFunction.get(funcname));
					if (condPerFunction.get(funcname) != null)
						function.setConds(condPerFunction.get(funcname));
					if (casePerFunction.get(funcname) != null)
						function.setCases(casePerFunction.get(funcname));
					if (defusePerFunction.get(funcname) != null) {
						function.setDefuses(defusePerFunction.get(funcname));
						for(DefUse df : function.getDefuses()) {
							df.setModuleUuid(m.getUuid());
						}
						function.setDefuses(defusePerFunction.get(funcname));
					}
					
					for(GlobalVariable gv : m.getGlobalVariables()) {
						gv.setModuleUuid(m.getUuid());
					}


				}
				
				// A module goes into the result only on DC, so a module with no DC after it is
				// dropped.
				res.add(m);
				
			}
			// Function and Blocs/Procedure
			else if (type.equals("BL")) {

				// Fields are split on single spaces, and a line with fewer than 7 fields is
				// skipped without error.
				String [] ss = param.split(" ");
				if (ss.length < 7)
					continue;
				
				
				// BL 1 EXPLICIT "my_function" .\my_file.cpp 25 26 -2

				// Bloc
				int blocnum = Integer.parseInt(ss[0]);
				// Only "implicit", in any letter case, marks a bloc implicit; EXPLICIT or any
				// other word counts as explicit.
				boolean isImplicit = ss[1].trim().toLowerCase().equals("implicit");
				// The function name is the text between the first two quotes of the field, so
				// "my_function" gives my_function.
				String funcname = ss[2].substring(1, ss[2].indexOf('\"', 1)); // function with quotes
				String path = ss[3];
				int start = Integer.parseInt(ss[4]);
				int end = Integer.parseInt(ss[5]);
				int idDecision = Integer.parseInt(ss[6]);
		
				Bloc b = new Bloc();
				b.setPath(path);
				b.setNum(blocnum);
				b.setImplicit(isImplicit);			
				b.setStart(start);
				b.setEnd(end);
				b.setIdDecision(idDecision);
				
				
				List<Bloc> blocs = blocPerFunction.get(funcname);
				if (blocs == null) {
					blocs = new ArrayList<Bloc>();
					blocPerFunction.put(funcname, blocs);
				}
				blocs.add(b);
				
			}
			else if (type.equals("PR")) {

				String [] ss = param.split(" ");
				// The example below has exactly the 5 fields needed: number 47, kind, quoted name,
				// start 68 and end 83.
				if (ss.length < 5)
					continue;
				
				
				// PR 47 return "_ZN7MyClass7getNameEv" 68 83
				int blocnum = Integer.parseInt(ss[0]);
				// The match is case-sensitive; any other word makes a non-return procedure.
				boolean isReturn = ss[1].equals("return");
				String funcname = ss[2].substring(1, ss[2].indexOf('\"', 1)); // function with quotes
				int start = Integer.parseInt(ss[3]);
				int end = Integer.parseInt(ss[4]);

				Proc p = new Proc();
				p.setNum(blocnum);
				p.setReturn(isReturn);
				p.setStart(start);
				p.setEnd(end);
				
				List<Proc> list = procPerFunction.get(funcname);
				if (list == null) {
					list = new ArrayList<Proc>();
					procPerFunction.put(funcname, list);
				}
				list.add(p);
				
			}
			else if (type.equals("CE")) {

				// Utils.parseString is used here instead of a space split; the quoted fields it
				// returns still start with their quote, which the substrings below strip.
				String [] ss = Utils.parseString(param);
				if (ss.length < 6)
					continue;
				
				// CE 1 "operator<<" "wait" 3 12 8
				int num= Integer.parseInt(ss[0]);
				String funcname = ss[1].substring(1, ss[1].indexOf('\"', 1)); // function with quotes
				String text = ss[2].substring(1, ss[2].indexOf('\"', 1)); // text with quotes
				int start= Integer.parseInt(ss[3]);
				int end = Integer.parseInt(ss[4]);
				int idDecision = Integer.parseInt(ss[5]);
						
				Cond c = new Cond();
				c.setNum(num);
				c.setStart(start);
				c.setEnd(end);
				c.setIdDecision(idDecision);
				
				List<Cond> list = condPerFunction.get(funcname);
				if (list == null) {
					list = new ArrayList<Cond>();
					condPerFunction.put(funcname, list);
				}
				list.add(c);
			}
			else if (type.equals("CA")) {

				String [] ss = Utils.parseString(param);
				// In the example, the quoted text "0 (DIGIT:14)" holds spaces yet arrives as one
				// field, which gives num 3, text 0 (DIGIT:14), start 5, end 5 and decision 3.
				if (ss.length < 6)
					continue;
				// CA 3 "_ZN7MyClass5closeEv" "0 (DIGIT:14)" 5 5 3
				int num= Integer.parseInt(ss[0]);
				String funcname = ss[1].substring(1, ss[1].indexOf('\"', 1)); // function with quotes
				String text= ss[2].substring(1, ss[2].indexOf('\"', 1)); // text
				int start= Integer.parseInt(ss[3]);
				int end= Integer.parseInt(ss[4]);
				int idDecision= Integer.parseInt(ss[5]);		
	
				Case c = new Case();
				c.setNum(num);
				c.setStart(start);
				c.setEnd(end);
				c.setIdDecision(idDecision);
				c.setText(text);
				
				List<Case> list = casePerFunction.get(funcname);
				if (list == null) {
					list = new ArrayList<Case>();
					casePerFunction.put(funcname, list);
				}
				list.add(c);
			}
			else if (type.equals("AP")) {

				String [] ss = Utils.parseString(param);
				// In the example, the caller is function and the called name is rand, at start 7
				// and end 7.
				if (ss.length < 5)
					continue;
				// AP 5 "function" "rand" 7 7 
				int num = Integer.parseInt(ss[0]);
				String funcname = ss[1].substring(1, ss[1].indexOf('\"', 1)); // function with quotes
				String calledname = ss[2].substring(1, ss[2].indexOf('\"', 1)); // called function with quotes
				int start = Integer.parseInt(ss[3]);
				int end = Integer.parseInt(ss[4]);

				Apel c = new Apel();
				c.setNum(num);
				c.setStart(start);
				c.setEnd(end);
				c.setCalledName(calledname);
				
				List<Apel> list = callPerFunction.get(funcname);
				if (list == null) {
					list = new ArrayList<Apel>();
					callPerFunction.put(funcname, list);
				}
				list.add(c);
			}
			else if (type.equals("EK")) {
				// A missing or non-numeric field leaves id or checksum at -1; the error is printed
				// and parsing goes on.
				long id = -1;
				try {
					id = Long.parseLong(param.split(" ")[0]);
				}
				catch(Exception e) {
					System.out.println("Error in format in line 'EK " + param +"'");
				}
				long checksum = -1;
				try {
					checksum = Long.parseLong(param.split(" ")[1]);
				}
				catch(Exception e) {
					System.out.println("Error in format in line 'EK " + param +"'");
				}
				m.setChecksum(checksum);
				m.setId(id);
			}
			else if (type.equals("ED") && withDefUse) {
				// global variable declaration: line number in second field, name in fourth
				String ss[] = param.split(" ");
				// Layout: the second field is the declaration line and the fourth is the variable
				// name.
				int l = Integer.parseInt(ss[1]);
				GlobalVariable vg = new GlobalVariable();
				vg.setName(ss[3]);
				vg.setLine(l);
				m.getGlobalVariables().add(vg);
			}
			else if ((type.equals("EE") || type.equals("EV") || type.equals("EA")) && withDefUse) {

				// EV 1 502 20 V!S!ID!524
				// EA 1 545 12 l!s!soption!1258
				// EE 9 1112 15 l!s!soption!1258
				
				
				String[] ss = param.split(" ");
				int numBranch = Integer.parseInt(ss[0]);
				int l = Integer.parseInt(ss[1]);
				int c = Integer.parseInt(ss[2]);
				
				String[] dfs = ss[3].split(",");
				
				for(String adf : dfs) {
				
					DefUse defuse = new DefUse();
					defuse.setLine(l);
					defuse.setCol(c);
					defuse.setNumBranch(numBranch);
					// EE is matched against conditions, EV against blocs and EA against cases.
					defuse.setWhere(type.equals("EE") ? DefUse.Where.cond : type.equals("EV") ? DefUse.Where.bloc : DefUse.Where.case_);
	
					String[] df = adf.split("!");
					
					boolean done = false;
					
					// global
					if (df[0].equals("V") || df[0].equals("S")) {
						defuse.setTypeVariable(DefUse.Type.global);
						defuse.setDef(true);
						done = true;
					}
					else if (df[0].equals("v") || df[0].equals("s")) {
						defuse.setTypeVariable(DefUse.Type.global);
						defuse.setDef(false);
						done = true;
					}
					else if (df[0].equals("P")) {
						defuse.setTypeVariable(DefUse.Type.param);
						defuse.setDef(true);
						done = true;
					}				
					else if (df[0].equals("p")) {
						defuse.setTypeVariable(DefUse.Type.param);
						defuse.setDef(false);
						done = true;
					}				
					else if (df[0].equals("L")) {
						defuse.setTypeVariable(DefUse.Type.local);
						defuse.setDef(true);
						done = true;
					}				
					else if (df[0].equals("l")) {
						defuse.setTypeVariable(DefUse.Type.local);
						defuse.setDef(false);
						done = true;
					}				
					else if (df[0].equals("c")) {
						// constant value, ignored
					}				
					else {
						System.err.println("EE or EV or EA refer to an unknown type of def/use (" + df[0] + ") line: " + line );
					}
					
					if (done) {
						
						// The name is the third "!" field. A local also needs a fourth field, its
						// declaration line; in the example that is soption with 1258.
						defuse.setNameVariable(df[2]);
						if (defuse.getTypeVariable() == DefUse.Type.local) {
							int ll = Integer.parseInt(df[3]);
							defuse.setLineLocal(ll);
						}
					
						String functionName = null;
						// Add defuse in corresponding list depending the bloc/condition/case
						switch (defuse.getWhere()) {
							case cond:
								// search in list of conditions
								
								for (String fname : condPerFunction.keySet()) {
									List<Cond> conds = condPerFunction.get(fname);
									//TODO: sort list and do a dichotomic search
									for(Cond cond: conds) {
										if (cond.getNum() == defuse.getNumBranch()) {
											functionName = fname;
											break;
										}
									}
								}
								break;
								
							case case_:
								// search in list of cases
								
								for (String fname : casePerFunction.keySet()) {
									List<Case> cases = casePerFunction.get(fname);
									//TODO: sort list and do a dichotomic search
									for(Case case_ : cases) {
										if (case_.getNum() == defuse.getNumBranch()) {
											functionName = fname;
											break;
										}
									}
								}
								break;
								
							case bloc:
								// search in list of blocs
								
								for (String fname : blocPerFunction.keySet()) {
									List<Bloc> blocs = blocPerFunction.get(fname);
									//TODO: sort list and do a dichotomic search
									for(Bloc bloc : blocs) {
										if (bloc.getNum() == defuse.getNumBranch()) {
											functionName = fname;
											break;
										}
									}
								}
								
								break;
								
							default:
								break;
						}
					
						
						// When no owner is found, the def/use is reported on stderr and dropped.
						if (functionName != null) {
							defuse.setFunction(functionName);
							List<DefUse> list = defusePerFunction.get(functionName);
							if (list == null) {
								list = new ArrayList<DefUse>();
								defusePerFunction.put(functionName, list);
							}
							list.add(defuse);	
							
						}
						else {
							System.err.println("EE or EV or EA refer to a non existing condition or bloc (" + defuse.getNumBranch() + ") line: " + line );
						}
					}
				}
			}
		}
		
		return res;
	}
	

}
