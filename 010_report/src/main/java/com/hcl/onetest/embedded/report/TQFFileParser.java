/*
 * Reads a line-oriented tqf file and folds its counts into modules that were built elsewhere and
 * passed to the constructor. A QS record selects the current module by id and checksum. Later QC
 * and QF records update only that module's calls and functions, so record order matters, and they
 * are dropped while no module matches. A QU record sets the time unit, which callers read through
 * getTimeunit once analyze has run. Numbers in QS, QC and QF fields are hexadecimal with their
 * digits reversed before parsing.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Call;
import com.hcl.onetest.embedded.report.callgraph.Function;
import com.hcl.onetest.embedded.report.callgraph.Module;

import java.io.File;
import java.util.List;

public class TQFFileParser extends FileParser<Void>{
	private List<Module> modules;
	/**
	 * Stays empty unless a QU record is read; with several QU records the last one wins.
	 */
	private String timeunit = "";
	
	/** 
	 * Create a parser for a tqf file
	 * @param f file to be analyzed
	 * @param modules list of modules to add results to
	 */
	public TQFFileParser(File f, List<Module> modules) {
		super(f);
		this.modules = modules;
	}
	
	public String getTimeunit() {
		return timeunit;
	}

	/**
	 * Always returns null; the results exist only in the updated modules and the time unit.
	 */
	public Void analyze() {
		Module currentModule = null;
		int offset = 0;
		
		while(true) {
			String line = readLine();
			if (line == null) 
				break;
			
			String type = getType(line);
			String param = getParam(line);
			
			if(type.equals("QD")) {
				if (param.length() > 0 && param.startsWith("\"") && param.endsWith("\"")) param = param.substring(1,param.length()-1);
			}else if(type.equals("QS")) {
					
				String[] ss = param.split(" ");
				currentModule = null;
				// Reversing the digits before base-16 parsing turns "a1" into "1a", which is 26.
				Long id = Long.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
				Long checksum = Long.valueOf(new StringBuilder(ss[1]).reverse().toString(),16);
				
				boolean found = false;
				for(Module m : modules) {
					if (m.equals(id, checksum)) {
						found = true;
						currentModule = m;
						break;
					}
				}
				
				if (found == false){
					System.out.println("Module with id="+id+" and checksum="+checksum+" not found");
				}
			}else if(type.equals("QC")) {
				String[] ss = param.split(" ");
				// Records with fewer than two fields are skipped without a message.
				if (ss.length >= 2) {
					Long id = Long.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
					Integer nb = Integer.valueOf(new StringBuilder(ss[1]).reverse().toString(),16);
					if (currentModule != null) {
						boolean found = false;
						for (Function f : currentModule.getFunctions()) {
							for (Call call : f.getCalls()) {
								if (call.getIdtsf() == id) {
									// Keeps the largest count seen for a call instead of summing,
									// so repeated QC records for one id do not add up.
									if (nb > call.getNbcalled())
										call.setNbcalled(nb);
									found = true;
									// This break leaves only the loop over calls; the loop over
									// functions keeps going.
									break;
								}
							}
						}
						if (!found) {
							System.out.println("Line QC: call id '"+id + "' not found in TSF: " + param);
						}
					}
				}
			}else if(type.equals("QF")) {
				String[] ss = param.split(" ");
				if (ss.length >= 4) {
					Long id = Long.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
					// Commas are removed before reversing, so "0a,00" becomes "0a00", is reversed
					// to "00a0", and parses as 160.
					Integer nbCalls = Integer.valueOf(new StringBuilder(ss[1].replaceAll(",","")).reverse().toString(),16);
					Integer sumLocalTime = Integer.valueOf(new StringBuilder(ss[2].replaceAll(",","")).reverse().toString(),16);
					Integer sumTotalTime = Integer.valueOf(new StringBuilder(ss[3].replaceAll(",","")).reverse().toString(),16);					
					// With only four or five fields the maxima stay at -1, so the comparisons
					// below leave any stored maximum of -1 or more unchanged.
					Integer maxLocal = -1;
					Integer maxTotal = -1;
					if(ss.length >= 6){
						maxLocal = Integer.valueOf(new StringBuilder(ss[4].replaceAll(",","")).reverse().toString(),16);
						maxTotal = Integer.valueOf(new StringBuilder(ss[5].replaceAll(",","")).reverse().toString(),16);
					}
					if (currentModule != null) {
						for(Function f : currentModule.getFunctions()) {
							if (f.getId() == id) {
								// Maxima keep the largest value over all records, while call
								// counts and time sums accumulate across records.
								if (f.getMaxLocal() < maxLocal) f.setMaxLocal(maxLocal);
								if (f.getMaxTotal() < maxTotal) f.setMaxTotal(maxTotal);
								f.setNbCalled(f.getNbCalled()+nbCalls);
								f.setSumLocal(f.getSumLocal()+sumLocalTime);
								f.setSumTotal(f.getSumTotal()+sumTotalTime);
								
								break;
							}
						}
					}
				}
			 
			} else if(type.equals("QU")) {
				// Only the first token of the parsed parameter is used, with every double quote
				// removed.
				String[] ss = Utils.parseString(param);			
				timeunit = ss[0].replace("\"", "");			
			}	
		}
		return null;
	}
}
