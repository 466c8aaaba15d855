/*
 * Builds a call graph from the listed analysis files and checks the requested entry points. It
 * then writes the graph as JSON to a compressed output file, to an HTML report made from a
 * template, or to both. Options are parsed first. .tsf files are parsed into modules straight
 * away, while .tzfe and .tzf files are only collected and are analyzed against the module list
 * after link(); setStackSize() and simplify() run after that. Any ParseException, such as a
 * missing file or a missing files option, prints the error and the usage text.
 */
package com.hcl.onetest.embedded.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.hcl.onetest.embedded.report.callgraph.CallGraphControlFlow;
import com.hcl.onetest.embedded.report.callgraph.Function;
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
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;

public class WSSreport {

	/**
	 * Only ParseException is caught here; an IOException from reading the template escapes main.
	 */
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws IOException {
		CommandLineParser parser = new DefaultParser();

		Options options = new Options(); 
		options.addOption("v", "version", false, "Give the version of the worst stack size report generator");
		options.addOption(Option.builder("o")
                .longOpt("output")
                .argName("output")
                .hasArg(true)                
                .desc("Output file")
                .build());
		options.addOption(Option.builder("t")
                .longOpt("template")
                .argName("template")
                .hasArg(true)                
                .desc("Template file")
                .build());
		options.addOption(Option.builder("r")
                .longOpt("report")
                .argName("report")
                .hasArg(true)                
                .desc("Report file")
                .build());
		options.addOption(Option.builder("f")
                .longOpt("files")
                .argName("files")
                .hasArg(true)                
                .desc("Files to analyze")
                .valueSeparator(',')
                .build());
		options.addOption(Option.builder("e")
                .longOpt("entrypoints")
                .argName("entrypoints")
                .hasArg(true)                
                .desc("Entry points in the application")
                .valueSeparator(',')
                .build());
		options.addOption(Option.builder("m")
                .longOpt("max")
                .argName("max")
                .hasArg(true)                
                .desc("Max stack size allowed (kb)")                
                .build());
		options.addOption(Option.builder("s")
                .longOpt("security")
                .argName("security")
                .hasArg(true)                
                .desc("Percentage of security")                
                .build());
		HelpFormatter formatter = new HelpFormatter();
		
		try {			
			// parse the command line arguments
			CommandLine line = parser.parse(options, args);
			CallGraphControlFlow callGraph = new CallGraphControlFlow();
			List<String> tsfFiles = new ArrayList<String>(), tzfFiles = new ArrayList<String>(), extFiles = new ArrayList<String>(), entryPoints = new ArrayList<String>();
			// -1 means no limit, and it stays -1 when the max option is absent, badly formatted or
			// not positive.
			long maxStackSize = -1;
			// Read only when a valid max is given; otherwise it stays 0.
			int percentSecurity = 0;
			
			boolean version = line.hasOption("version");
			if (version) {
				System.out.println("Worst Stack Size report version '" + Const.VERSION + "'");
				return;
			}
			if (line.hasOption("entrypoints")) {
				String seps = line.getOptionValue("entrypoints");
				// Arrays.asList gives a fixed-size list, and values are not trimmed, so "main,
				// isr" keeps the leading space in " isr".
				String[] eps = seps.split(",");
				entryPoints = Arrays.asList(eps);			
			}
			if (line.hasOption("max")) {
				String smax = line.getOptionValue("max");
				try {
					// Long.decode accepts decimal, 0x or # hex and leading-0 octal: "0x400" gives
					// 1024 and "010" gives 8. On a format error the assignment never happens, so
					// maxStackSize keeps -1.
					maxStackSize = Long.decode(smax);
					if (maxStackSize <= 0) {
						System.err.println("Max Stack Size should be > 0: this option will be ignored");
						maxStackSize = -1;
					} else {
						// The security percentage is only considered when the max is valid.
						if (line.hasOption("security")) {
							String ssecurity = line.getOptionValue("security");
							try {
								// Integer.decode works as above, and the valid range is 0 to 99;
								// if decoding throws, percentSecurity keeps its 0.
								percentSecurity = Integer.decode(ssecurity);
								if ((percentSecurity < 0) || (percentSecurity >= 100)) {
									System.err.println("Security % should be >= 0 and < 100: this option set to 0%");
									percentSecurity = 0;
								}
							} catch (Exception ex) {
								System.err.println("Security % '"+ssecurity+"' wrong format: this option will be set to 0%");
							}
						}
					}
				} catch (Exception ex) {
					System.err.println("Max Stack Size '"+smax+"' wrong format: this option will be ignored");
				}
			}
			if (line.hasOption("files")) {
				String files = line.getOptionValue("files");
				String[] ffs = files.split(",");
				// Each name must exist or the whole run stops with the help text; existing files
				// with any other extension are ignored.
				for (String fname: ffs) {					
					File f = new File(fname);
					if (!f.exists()) throw new ParseException("file '"+fname+"' does not exist");
					// The extension is lowercased first, so ".TSF" matches too.
					if (fname.toLowerCase().endsWith(".tsf")) {
						// .tsf files are parsed at once so that every module is in the graph
						// before link() runs.
						TSFFileParser tsfParser = new TSFFileParser(f, true);
						List<Module> ms = tsfParser.analyze();
						callGraph.getModules().addAll(ms);
						tsfFiles.add(fname);
					} else if (fname.toLowerCase().endsWith(".tzfe")) {
						extFiles.add(fname);
					} else if (fname.toLowerCase().endsWith(".tzf")) {
						tzfFiles.add(fname);
					}
				}
				// link() runs after all .tsf modules are added and before the .tzfe and .tzf
				// parsers, which are given that module list; setStackSize and simplify then run on
				// the result.
				callGraph.link();
				for (String jss: extFiles) {
					JSSFileParser jssParser = new JSSFileParser(new File(jss), callGraph.getModules());
					jssParser.analyze();
				}
				for (String tzf: tzfFiles) {
					TZFFileParser tzfParser = new TZFFileParser(new File(tzf), callGraph.getModules());
					tzfParser.analyze();
				}
				callGraph.setStackSize();
				callGraph.simplify();
				
				// Each requested entry point must be a function of the graph and may be called
				// only by itself, so a directly recursive entry point passes. On the first failure
				// the run returns before any output is written.
				for (String ep: entryPoints) {
					Function f = callGraph.getFunctions().get(ep);
					if (f == null) {
						System.err.println("Entry point '"+ep+"' does not exist!");
						return;
					}					
					Set<String> callingFunctions = f.getCalledBy();
					for (String fc: callingFunctions) {
						if (!fc.equals(ep)) {
							System.err.println("Entry point '"+ep+"' called by other function(s)! (found '"+fc+"')");
							return;
						}
					}
				}
				
				// The JSON carries the max and security values chosen above and is compressed with
				// Utils.compress. Writing overwrites any existing file, and a write failure is
				// only printed, so the template step still runs.
				if (line.hasOption("output")) {
					String foutput = line.getOptionValue("output");
					// create JSON and write to file
					JsonElement json = callGraph.toJson(entryPoints,maxStackSize,percentSecurity);
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					String s = gson.toJson(json);
					byte[] buffer = Utils.compress(s);
			    	try {
			    		FileUtils.writeByteArrayToFile(new File(foutput), buffer, false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
				if (line.hasOption("template")) {
					File tempFile = new File(line.getOptionValue("template"));
					// A missing template is reported on standard output, and the run ends without
					// a report.
					if (!tempFile.exists()) {
						System.out.println("Template file '"+tempFile.getAbsolutePath()+"' does not exist");
						return;
					}
					BufferedReader br = new BufferedReader(new FileReader(tempFile));
					String st, stemplate = "";
					// readLine strips line endings and each line is rejoined with "\n", so CRLF
					// templates become LF and a final newline is always added.
					while ((st = br.readLine()) != null) {
						stemplate += st + "\n";
					}
					br.close();
					// The default name is relative to the working directory.
					String reportFile = "myReport.html";
					if (line.hasOption("report")) {
						reportFile = line.getOptionValue("report");
					}
					
					// The same JSON is built again, this time uncompressed, and replaces every
					// {{json}}; {{date}} then becomes the current time in milliseconds since the
					// epoch.
					JsonElement json = callGraph.toJson(entryPoints,maxStackSize,percentSecurity);
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					String s = gson.toJson(json);
					s = stemplate.replace("{{json}}", s);
					s = s.replace("{{date}}",Long.toString(new Date().getTime()));
					FileWriter writer;
					try {
						// false means an existing report is overwritten; on failure the message
						// goes to standard output and the run ends.
						writer = new FileWriter(new File(reportFile), false);
				    	writer.write(s);
				    	writer.close();
					} catch (IOException e) {
						System.out.println("Unable to create report '"+reportFile+"'");
						return;
					}
				}
				
			} else {
				// The files option is required; without it the help text is printed.
				throw new ParseException("files option is required");
			}
		} catch( ParseException exp ) {
			// oops, something went wrong
			System.out.println( "Error: " + exp.getMessage() );
			
			// "wssreporter" is the command name shown in the usage text.
			formatter.printHelp( "wssreporter", options );
		}
    }
}
