/*
 * Reads a tzf file and writes stack sizes into the functions of modules that were built elsewhere
 * and given to the constructor. A ZF record selects the current module by id and checksum, and ZT
 * sets an offset. Each ZM record stores a function's stack size minus that offset, so a ZT must
 * come before the ZM records it applies to. Numbers are hexadecimal with their digits reversed
 * before parsing. Results exist only in the modules, and analyze returns null.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Function;
import com.hcl.onetest.embedded.report.callgraph.Module;

import java.io.File;
import java.util.List;

public class TZFFileParser extends FileParser<Void>{
	private List<Module> modules;
	
	/** 
	 * Create a parser for a tzf file
	 * @param f file to be analyzed
	 * @param modules list of modules to add results to
	 */
	public TZFFileParser(File f, List<Module> modules) {
		super(f);
		this.modules = modules;
	}


	public Void analyze() {
		Module currentModule = null;
		// Starts at 0 and keeps its value across ZF records until another ZT changes it.
		int offset = 0;
		
		while(true) {
			String line = readLine();
			if (line == null) 
				break;
			
			String type = getType(line);
			String param = getParam(line);
			
			if(type.equals("ZD")) {
				if (param.length() > 0 && param.startsWith("\"") && param.endsWith("\"")) param = param.substring(1,param.length()-1);
			}else if(type.equals("ZF")) {
					
				String[] ss = param.split(" ");
				currentModule = null;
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
			}else if(type.equals("ZM")) {
				String[] ss = param.split(" ");
				Long id = Long.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
				Integer ssize = Integer.valueOf(new StringBuilder(ss[1]).reverse().toString(),16);
				// A raw size of 80 with an offset of 16 stores 64; a result below zero is reported
				// and clamped to 0.
				ssize -= offset;
				if (ssize < 0) {
					System.out.println("Negative stack size in line: " + param + " (offset=" + offset +")");
					ssize = 0;
				}

				if (currentModule != null) {
					for(Function f : currentModule.getFunctions()) {
						if (f.getId() == id) {
							f.setStacksize(ssize);
							break;
						}
					}
				}
			}else if(type.equals("ZT")) {
				String[] ss = param.split(" ");
				// With one field that field is the offset, and with two it is the second one; any
				// other count is reported and leaves the offset unchanged.
				if (ss.length == 1) {
					offset = Integer.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
				} else if (ss.length ==2) {
					offset = Integer.valueOf(new StringBuilder(ss[1]).reverse().toString(),16);
				} else {
					System.out.println("Bad ZT line format: " + param);
				}
			}			
		}	
		return null;
	}
}
