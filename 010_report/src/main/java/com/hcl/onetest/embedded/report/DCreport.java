/*
 * Builds a data-coupling report from the files given on the command line. FDC files are parsed at
 * once into modules, which are de-duplicated by full name and linked into a call graph. TDC and
 * test-harness files become test files, and TIO files become test cases; the TIO parser needs both
 * the modules and the test files. For every global variable the code gathers its defs and uses
 * across all modules and records which test cases cover each def/use pair. The result goes out as
 * compressed JSON, as an HTML page built from a template, or both.
 */
package com.hcl.onetest.embedded.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hcl.onetest.embedded.report.callgraph.CallGraph;
import com.hcl.onetest.embedded.report.callgraph.DefUse;
import com.hcl.onetest.embedded.report.callgraph.GlobalVariable;
import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.TestCase;
import com.hcl.onetest.embedded.report.callgraph.TestFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;

public class DCreport {

	/**
	 * Does all its work in this one pass. Parse errors print usage, and any other IOException,
	 * such as an unreadable template, leaves main.
	 */
	public static void main(String[] args) throws IOException {

		CommandLineParser parser = new DefaultParser();

		// create the Options
		Options options = new Options();
		options.addOption("v", "version", false, "Give the version of the data coupling report generator");
		options.addOption(Option.builder("o").longOpt("output").argName("output").hasArg(true).desc("Output file").build());
		options.addOption(Option.builder("t").longOpt("template").argName("template").hasArg(true).desc("Template file").build());
		options.addOption(Option.builder("r").longOpt("report").argName("report").hasArg(true).desc("Report file").build());
		// The files value is split on commas by hand further down, so "a.fdc,b.tio" gives two
		// entries.
		options.addOption(Option.builder("f").longOpt("files").argName("files").hasArg(true).desc("Files to analyze").valueSeparator(',').build());

		try {
			File f;
		    // parse the command line arguments
		    CommandLine line = parser.parse( options, args );

		    // Only .fdc files are parsed inside the loop; the other kinds are queued here and
		    // parsed after all modules are known.
		    List<Module> modules = new ArrayList<Module>();
		    List<String> tioFiles = new ArrayList<String>();
		    List<String> tdcFiles = new ArrayList<String>();
		    List<String> testHarnessFiles = new ArrayList<String>();
		    
		    // Checked before files, so -v alone prints the version and exits without needing -f.
		    boolean version = line.hasOption("version");
		    if (version) {
		    	System.out.println("Data Coupling report version '" + Const.VERSION + "'");
		    	return;
		    }
		    
		    if (!line.hasOption("files")) {
		    	throw new ParseException("files option is required");
		    }
		    
		    String files = line.getOptionValue("files");
		    String[] ffs = files.split(",");
		    
		    for(String fname : ffs) {
		    	
		    
		    	// Files are checked one by one, so FDC files earlier in the list may already be
		    	// parsed when a later missing name aborts the run.
		    	f = new File(fname);
		    	if (!f.exists()) {
		    		throw new ParseException("file '" + fname + "' does not exist");
		    	}
		    
		    	// Extensions are matched case-insensitively; a name with any other extension
		    	// passes the existence check but is then ignored.
		    	if (fname.toLowerCase().endsWith(".fdc")) {
		    		FDCFileParser p = new FDCFileParser(f, true);
		    		List<Module> ms = p.analyze();
		    
		    		for (Module m : ms) {
		    			// filter duplication
		    			boolean found = false;
		    			// The first module with a given full name wins; a later FDC with the same
		    			// full name adds nothing from that module.
		    			for (Module m2: modules) {
		    				if (m2.getFullName().equals(m.getFullName())) {
		    					found = true;
		    					break;
		    				}
		    			}
		    			if (!found)
		    				modules.add(m);
		    		}
		    
		    	}
		    	else if (fname.toLowerCase().endsWith(".tio")) {
		    		tioFiles.add(fname);
		    	}
		    	else if (fname.toLowerCase().endsWith(".tdc")) {
		    		tdcFiles.add(fname);
		    	}
		    	else if (fname.toLowerCase().endsWith(".test_harness")) {
		    		testHarnessFiles.add(fname);
		    	}
		    
		    }

		    // create the call graph
		    CallGraph callGraph = new CallGraph();
		    // Linking happens only after every FDC file has been merged, so calls across modules
		    // can be resolved.
		    callGraph.setModules(modules);
		    callGraph.link(false);

		    // Test files must be complete before any TIO file is parsed, because each
		    // TIOFileParser receives this list.
		    List<TestFile> testFiles = new ArrayList<>();
		    for (String tdc : tdcFiles) {
		    	TDCFileParser parserTDC = new TDCFileParser(new File(tdc));
		    	TestFile tdcFile = parserTDC.analyze();		    	
		    	testFiles.add(tdcFile);
		    }
		    for (String th : testHarnessFiles) {
		    	TestHarnessFileParser parserTH = new TestHarnessFileParser(new File(th));
		    	TestFile thFile = parserTH.analyze();		    	
		    	testFiles.add(thFile);
		    }
		    
		    List<TestCase> allTestcases = new ArrayList<TestCase>();
		    for (String tio : tioFiles) {
		    	
		    	TIOFileParser parser2 = new TIOFileParser(new File(tio), modules, testFiles);
		    	List<TestCase> testcases = parser2.analyze();
		    	allTestcases.addAll(testcases);
		    }
		    
		    // compute the coupling variables
		    // get the list of all global variables

		    Set<GlobalVariable> allGlobalVariables = new HashSet<GlobalVariable>();
		    for (Module m : modules) {
	    		allGlobalVariables.addAll(m.getGlobalVariables());
		    }
		    
		    // Compute for each global variable all its def and use
		    for(GlobalVariable gv : allGlobalVariables) {
		    	
		    	for(Module m : modules) {
		    		// Defs and uses are matched by name across all modules, not only the module
		    		// that declares the variable.
		    		gv.getDefs().addAll(m.findAllDefUses(gv.getName(), true));
		    		gv.getUses().addAll(m.findAllDefUses(gv.getName(), false));
		    	}
		    	
		    	
		    	// for each couple def/use of the same variable, compute the test cases coverage
		    	gv.setTestcasesPerDefuse(new ArrayList[gv.getDefs().size()][gv.getUses().size()]);
		    	for(int d=0; d < gv.getDefs().size(); d++) {
		    		for(int u=0; u < gv.getUses().size(); u++) {
		    			gv.getTestcasesPerDefuse()[d][u] = new ArrayList<TestCase>();
		    			for (TestCase tc : allTestcases) {
		    				// A cell gets a test case only if it covers both the def and the use.
		    				// A test that covers just one side still marks that side covered.
		    				// Flags are set only inside the use loop, so with zero uses no def is
		    				// ever flagged.
		    				if (tc.coverByDefUse(gv.getDefs().get(d)) && tc.coverByDefUse(gv.getUses().get(u))) {
		    					gv.getTestcasesPerDefuse()[d][u].add(tc);
		    					gv.getDefs().get(d).setCovered(true);
		    					gv.getUses().get(u).setCovered(true);
		    				}
		    				else if (tc.coverByDefUse(gv.getDefs().get(d))) {
		    					gv.getDefs().get(d).setCovered(true);
		    				}
		    				else if (tc.coverByDefUse(gv.getUses().get(u))) {
		    					gv.getUses().get(u).setCovered(true);
		    				}
		    			}
		    		
		    		}
		    	}
		    }
		    
		    
		    // The output is the pretty-printed JSON passed through Utils.compress, and the bytes
		    // are written without appending.
		    if (line.hasOption("output")) {
		    	
		    	String foutput = line.getOptionValue("output");

		    	JsonElement json = toJson(callGraph, allGlobalVariables);		    	
		    	
		        Gson gson = new GsonBuilder().setPrettyPrinting().create();


		    	String s = gson.toJson(json);
		    	
		    	// compress string
		    	byte[] buffer = Utils.compress(s);
		    	
		    	try {

		    		FileUtils.writeByteArrayToFile(new File(foutput), buffer, false);

		    	} catch (IOException e) {
		    		
		    		// A write failure is only printed, and the template step below still runs.
		    		e.printStackTrace();
		    	}
		    }

		    // Without a template, no HTML page is made and the run ends here.
		    if (!line.hasOption("template")) {
		    	return;
		    }
		    
	    	File tempFile = new File(line.getOptionValue("template"));
	    	if (tempFile.exists()) {
	    		 // The template is read whole, one line at a time, with each line ending in "\n".
	    		 BufferedReader br = new BufferedReader(new FileReader(tempFile));
	    		
	    		 String stemplate = "";
	    	 
	    		 String st;
	    		 while ((st = br.readLine()) != null)
	    		     stemplate += st + "\n";
	    	 
	    		 // Used when -r is not given; the path is relative to the working directory.
	    		 String reportFile = "myReport.html";
	    		 if (line.hasOption("report")) {
	    		    reportFile = line.getOptionValue("report");
	    		 }
	    		 
	    		 br.close();
	    		
	    		 
			    // The JSON is built again here and does not reuse the copy from the output step.
			    JsonElement json = toJson(callGraph, allGlobalVariables);				   
			        
			    Gson gson = new GsonBuilder().setPrettyPrinting().create();


			    String s = gson.toJson(json);	    		     
	    		 
			    
			    // Every "{{json}}" placeholder gets the report JSON and every "{{date}}" gets the
			    // current time in milliseconds since the epoch.
			    s = stemplate.replace("{{json}}", s);
			    s = s.replace("{{date}}", Long.toString(new Date().getTime()));
	    		 // create page
	    		 
			    try {
			    	FileWriter writer = new FileWriter(new File(reportFile), false);
			    	writer.write(s);
			        writer.close();
			    }
			    catch(IOException e) {
			    	System.out.println("Unable to create report '" + reportFile + "'");
			    }

	    	 
	    	} else {
	    		System.out.println("Template file '" + tempFile.getAbsolutePath() + "' does not exist");
	    	}
	    	
		}
		catch( ParseException exp ) {
		    System.out.println("Error: " + exp.getMessage());
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp( "ccreporter", options);
		}
		
	}

	/**
	 * Adds the global-variable data and its counters to the call graph's JSON. The cast needs
	 * callGraph.toJson to return a JSON object. Every variable must already have its def/use grid,
	 * as main builds it before any call.
	 */
	private static JsonElement toJson(CallGraph callGraph, Set<GlobalVariable> variables) {
		JsonObject json = (JsonObject) callGraph.toJson();
		JsonArray variablear = new JsonArray();
		int nbGV = 0;
		int nbDU = 0;
		int nbDUCovered = 0;
		JsonArray listVGwithoutDF = new JsonArray();
		for(GlobalVariable v : variables) {
			variablear.add(v.toJson());
			
			nbGV++;
			// nbDefUses adds up each variable's GetNbDefUses, and variables where that is 0 are
			// listed by name.
			nbDU += v.GetNbDefUses();
			if (v.GetNbDefUses() == 0) {
				listVGwithoutDF.add(v.getName());
			}
			for(int d=0; d < v.getDefs().size(); d++) {
	    		for(int u=0; u < v.getUses().size(); u++) {
	    			// Counts grid cells with at least one covering test; a variable with 2x2 cells
	    			// of which 3 are covered adds 3.
	    			if (v.getTestcasesPerDefuse()[d][u].size()>0) {
	    				nbDUCovered++;
	    			}
	    			
	    		}
			}
		}
				    	
    	// global variables and test cases
    	json.add("variables", variablear);
    
    	json.addProperty("nbGlobalVariables", nbGV);
    	json.addProperty("nbDefUses", nbDU);
    	json.addProperty("nbDefUsesCovered", nbDUCovered);
    	json.addProperty("nbVariablesWithoutDefUse", listVGwithoutDF.size());
    	json.add("variablesWithoutDefUse", listVGwithoutDF);
    	    	
    	return json;
	}
	
	
	
}
