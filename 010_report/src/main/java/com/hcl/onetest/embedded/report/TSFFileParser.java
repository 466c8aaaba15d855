/*
 * Builds the module list for a tsf file by walking its records in order: DB starts a fresh module
 * and ED finishes it. Call records are buffered until the next MS record, which creates the
 * function that owns them. The constructor flag picks the call record type, CA for coverage or QA
 * for performance. An SC static record before an MS marks that function static. IN records toggle
 * a pause flag, and while paused no calls, functions, static markers or CC entries are recorded.
 * Only modules that end with at least one function are returned.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.CC;
import com.hcl.onetest.embedded.report.callgraph.Call;
import com.hcl.onetest.embedded.report.callgraph.Function;
import com.hcl.onetest.embedded.report.callgraph.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TSFFileParser extends FileParser<List<Module>>{
	/**
	 * Selects which call record type is read: QA when true, CA when false.
	 */
	private boolean perf;

	/** 
	 * Create a parser for a tsf file
	 * @param f file to be analyzed
	 * @param p should be true for performance reports, false for coverage
	 */
	public TSFFileParser(File f, boolean p) {
		super(f);
		this.perf  = p;
	}

	
	public List<Module> analyze() {
		List<Module> res = new ArrayList<Module>();
		// A module exists before any DB record, so records that precede the first DB still go into
		// it.
		Module m = new Module();
		int lineStart = -1;
		boolean staticPending = false;
		List<Call> pendingCalls = new ArrayList<Call>();
		boolean pause = false;
		
		while(true) {
			String line = readLine();
			if (line == null) 
				break;
			
			String type = getType(line);
			String param = getParam(line);
			
			if(type.equals("SO")) {
				// Takes the text between the first pair of quotes, then the part after the last
				// slash, or after the last backslash when there is no slash; "src/a.c" gives a.c,
				// and a path with neither separator is kept whole.
				String fullname = param.substring(1, param.indexOf('\"',1));
				m.setFullName(fullname);
				String name;
				if (fullname.lastIndexOf("/")>=0)
					name = fullname.substring(fullname.lastIndexOf("/")+1);
				else 
					name = fullname.substring(fullname.lastIndexOf("\\")+1);
				m.setName(name);
			}else if(type.equals("IN")) {
				// Only parameters starting with a quoted ATUB or File resume recording; any other
				// IN value pauses it.
				if(param.startsWith("\"ATUB\"")||param.startsWith("\"File\"")) {
					pause = false;
				}else {
					pause = true;
				}
			}else if(type.equals("CA") && !perf || type.equals("QA") && perf) {
				if(!pause) {
					Call c = new Call();
					// Fields are id, line and column, followed by the called name, which is taken
					// between the first and the last quote.
					int idtsf = Integer.parseInt(param.split(" ")[0]);
					int lin = Integer.parseInt(param.split(" ")[1]);
					int col = Integer.parseInt(param.split(" ")[2]);
					String called = param.substring(param.indexOf('"')+1, param.lastIndexOf('"'));
					c.setLine(lin);
					c.setCol(col);	
					c.setIdtsf(idtsf);
					// This Function is only used to pass the called name into the call; it is not
					// added to the module.
					Function f = new Function();
					f.setName(called);
					f.setModule(m);
					c.setCalled_name(f.getName());			
					pendingCalls.add(c);
				}
			}else if(type.equals("LK")) {			
				try {
					// An LK value that does not parse is ignored, so the previous start line
					// stays.
					lineStart = Integer.parseInt(param.trim());
				}catch(Throwable e) {}
			}else if(type.equals("MS")) {
				if(!pause) {
					Function f = new Function();
					int id=-1;
					// An id ending in h is hexadecimal, so "1fh" gives 31; otherwise it is
					// decimal, and an id that fails to parse is reported and stays -1.
					String sid = param.split(" ")[0].trim().toLowerCase();
					if(sid.endsWith("h")) {// hexa format
						try {
							sid = sid.substring(0,sid.length()-1);
							id = Integer.parseInt(sid,16);
						}catch(Exception e) {
							System.out.println("Error in format in line 'MS "+param+"'");
						}
					}else {// decimal id
						try {
							id = Integer.parseInt(sid);
						}catch(Exception e) {
							System.out.println("Error in format in line 'MS "+param+"'");
						}
					}				
					String name = param.substring(param.indexOf('"')+1, param.lastIndexOf('"'));
					f.setName(name);
					f.setId(id);
					f.setIsstatic(staticPending);
					// The pending list itself is handed to the function; it is replaced below so
					// later calls do not join this function.
					f.setCalls(pendingCalls);			
					f.setLine(lineStart);
					f.setModule(m);
					for(Call c : pendingCalls) {
						c.setCalling_name(f.getName());
					}
					m.getFunctions().add(f);
					lineStart = -1;
					pendingCalls = new ArrayList<Call>();
				}
				// Reset even while paused, so a static marker never carries past its MS record.
				staticPending = false;// reset static status
			}else if(type.equals("SC")) {
				if(!pause && param.trim().toLowerCase().equals("static")) {
					staticPending = true;
				}				
			}else if(type.equals("ID")) {
				// Either value that fails to parse is reported and stored as -1.
				long id=-1;
				try {
					id = Long.parseLong(param.split(" ")[0]);
				}catch(Exception e) {
					System.out.println("Error in format in line 'ID "+param+"'");
				}
				long checksum = -1;
				try {
					checksum = Long.parseLong(param.split(" ")[1]);
				}catch(Exception e) {
					System.out.println("Error in format in line 'ID "+param+"'");
				}
				m.setChecksum(checksum);
				m.setId(id);
			}else if(type.equals("CC")) {
				if (!pause) {
					String[] ints;
					// A trailing comma is dropped before splitting. The first number is the CC id;
					// the rest are call ids, stored in reverse of their file order.
					if (param.endsWith(",")) {
						ints = param.substring(0,param.length()-1).split(" ");
					} else {
						ints = param.split(" ");
					}
					CC cc = new CC();
					cc.setId(Integer.parseInt(ints[0]));
					for (int i=1;i<ints.length;i++) {
						cc.getIdCalls().add(Integer.parseInt(ints[i]));
					}
					Collections.reverse(cc.getIdCalls());
					m.getCCs().add(cc);
				}
			}else if(type.equals("DB")) {
				// DB replaces the module without adding the old one; only ED adds to the result.
				// Pending calls and the pause flag carry over.
				m=new Module();
				lineStart = -1;
				staticPending = false;	
				
			}else if(type.equals("ED")) {
				if (m.getFunctions().size()>0) {
					// The unique id is set just before the module joins the result.
					m.setUniqueId();
					res.add(m);
				}
				staticPending = false;
			}				
		}
		
		return res;
	}
}
