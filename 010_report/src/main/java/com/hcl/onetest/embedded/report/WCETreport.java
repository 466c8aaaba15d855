/*
 * Command-line entry point that builds a call graph from trace files and writes it as compressed
 * JSON, an HTML report, or both. Files from the files option are routed by extension. tsf files
 * are parsed at once into modules, while tqfe and tqf files are collected and applied to those
 * modules afterwards. So every tsf in the list is loaded before any tqfe or tqf data is merged,
 * and fdc files are only collected. The graph is then linked, its WCET computed and entry points
 * applied before any output. A command-line ParseException or a missing file prints the message
 * and the usage text.
 */
package com.hcl.onetest.embedded.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hcl.onetest.embedded.report.callgraph.CallGraph;
import com.hcl.onetest.embedded.report.callgraph.Module;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;

public class WCETreport {
	
	public static void main( String[] args ) throws IOException
    {
    	String timeunit = "";
    	// Defaults to 0; a value outside 0..2, or one that does not parse, keeps 0 and prints a
    	// message.
    	int level = 0;
    	
    	CommandLineParser parser = new DefaultParser();
        // create Options object
        Options options = new Options();
        options.addOption("v", "version", false, "Give the version of the worst case execution time report generator");
        options.addOption(Option.builder("o").longOpt("output").argName("output").hasArg(true).desc("Output file").build());
        options.addOption(Option.builder("t").longOpt("template").argName("template").hasArg(true).desc("Template file").build());
        options.addOption(Option.builder("r").longOpt("report").argName("report").hasArg(true).desc("Report file").build());
        options.addOption(Option.builder("f").longOpt("files").argName("files").hasArg(true).desc("Files to analyze").valueSeparator(',').build());
        options.addOption(Option.builder("e").longOpt("entrypoints").argName("entrypoints").hasArg(true).desc("Entry points in the application").valueSeparator(',').build());
        options.addOption(Option.builder("l").longOpt("level").argName("level").hasArg(true).desc("Report level (0: no max and no WCET, 1: no WCET, 2: WCET)").build());
        
        try {
            // parse the command line arguments
            CommandLine line = parser.parse( options, args );
            
            CallGraph callGraph = new CallGraph();
            List<String> tsfFiles = new ArrayList<String>();
            List<String> fdcFiles = new ArrayList<String>();
            List<String> tqfFiles = new ArrayList<String>();
            List<String> extFiles = new ArrayList<String>();
            List<String> entryPoints = new ArrayList<String>();
            
            // The version request returns before any file is read.
            boolean version = line.hasOption("version");
            if(version) {
            	System.out.println("Worst Case Execution Time report version '" + Const.VERSION + "'");
            	return;
            }
            		
            if(line.hasOption("level")) {
            	String slevel = line.getOptionValue("level");
            	try {
            		int l = Integer.parseInt(slevel);
            		if (l>=0 && l<=2)
            			level = l;
            		else
            			System.err.println("Level should be 0, 1 or 2");
            	}catch(Exception e){
            		System.err.println("Bad level: '"+slevel+"'");
            	}
            }
            if(line.hasOption("entrypoints")) {
            	String seps = line.getOptionValue("entrypoints");
            	String[] eps = seps.split(",");
            	// Without this option the list stays empty and setEntryPointsFromOption is not
            	// called.
            	entryPoints = Arrays.asList(eps);
            }
            
            if(line.hasOption("files")) {
            	String files = line.getOptionValue("files");
            	String[] ffs = files.split(",");
            	for(String fname : ffs) {
            		File f = new File(fname);
            		// An existing file with another extension is ignored without a message, while
            		// a missing file aborts the whole run through ParseException.
            		if (f.exists()) {
            			if(fname.toLowerCase().endsWith(".tsf")) {
            				// true makes the tsf parser read QA performance records.
            				TSFFileParser p = new TSFFileParser(f, true);
            				List<Module> ms = p.analyze();
            				callGraph.getModules().addAll(ms);
            				tsfFiles.add(fname);
            			}else if(fname.toLowerCase().endsWith(".fdc")){
            				fdcFiles.add(fname);
            			}else if(fname.toLowerCase().endsWith(".tqfe")){
            				extFiles.add(fname);
            			}else if(fname.toLowerCase().endsWith(".tqf")){
            				tqfFiles.add(fname);
            			}
            		}else {
            			throw new ParseException("file '"+fname+"' does not exist");
            		}
            	}            	
            }else {
            	throw new ParseException("files option is required");
            }
            
            // Each tqfe file is handed to JSSFileParser together with the shared module list.
            for(String jss : extFiles) {
            	JSSFileParser parser2 = new JSSFileParser(new File(jss),callGraph.getModules());
            	parser2.analyze();
            }
            
            for(String tqf : tqfFiles) {
				TQFFileParser parser2 = new TQFFileParser(new File(tqf),callGraph.getModules());				
				parser2.analyze();
				// The time unit from the last tqf file processed is kept, and it is empty if that
				// file had no QU record.
				timeunit = parser2.getTimeunit();			
			}
            
            // Both calls run after all tsf, tqfe and tqf data has been merged into the modules.
            callGraph.link(true);
            callGraph.computeWCET();
            if (entryPoints.size()>0)
            		callGraph.setEntryPointsFromOption(entryPoints);         
            
            if(line.hasOption("output")) {
            	String foutput= line.getOptionValue("output");
            	// This output is the graph JSON without timeunit or level, pretty-printed, passed
            	// through Utils.compress, and written over any existing file.
            	JsonElement json = callGraph.toJson();
        		Gson gson = new GsonBuilder().setPrettyPrinting().create();
        		String s = gson.toJson(json);
        		byte[] buffer = Utils.compress(s);
            	
                try {
                	FileUtils.writeByteArrayToFile(new File(foutput), buffer,false);
    			} catch (IOException e) {			
    				e.printStackTrace();
    			}
            }
            
            if(line.hasOption("template")) {
            	File tempFile = new File(line.getOptionValue("template"));
            	if(tempFile.exists()) {
            		BufferedReader br = new BufferedReader(new FileReader(tempFile));
            		String stemplate = "";
            	    String st; 
            	    // Each template line is rejoined with "\n", whatever line ending the file
            	    // used.
            	    while ((st = br.readLine()) != null){ 
            	    	stemplate += st+"\n";
            	    }
            	    br.close();
            	    
            	    // Default report name, relative to the working directory, used when no report
            	    // option is given.
            	    String reportFile = "myReport.html";
            	    if(line.hasOption("report")) { 
            	    	reportFile = line.getOptionValue("report");
            	    }
            	    
            	    // A second toJson call is made here, and timeunit and level are added to its
            	    // result for the report.
            	    JsonElement json = callGraph.toJson();
            		((JsonObject) json).addProperty("timeunit", timeunit);
            		((JsonObject) json).addProperty("level", level);
            		Gson gson = new GsonBuilder().setPrettyPrinting().create();
            		String s = gson.toJson(json);
            		
            		// Every {{json}} placeholder gets the JSON, and every {{date}} gets the
            		// current time in milliseconds since the epoch.
            		s = stemplate.replace("{{json}}", s);
            		s = s.replace("{{date}}", Long.toString(new Date().getTime()));
            		try {
            			FileWriter writer = new FileWriter(new File(reportFile),false);
            			writer.write(s);
        				writer.close();    				
        			} catch (IOException e) {			
        				// A write failure is only reported; main then ends normally.
        				System.out.println("Unable to create report '" + reportFile + "'" );
        			}
            	}else {
            		System.out.println("Template file '"+tempFile.getAbsolutePath()+"' does not exist");
            	}
            }     
        }
        catch( ParseException exp ) {
            System.out.println( "Error: " + exp.getMessage() );
            HelpFormatter formatter = new HelpFormatter();
			// Prints the usage with ccreporter as the command name, followed by all defined
			// options.
			formatter.printHelp( "ccreporter", options );		
        } 
        
    }
}
