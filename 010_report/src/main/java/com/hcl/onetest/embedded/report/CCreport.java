/*
 * Builds a control-coupling report from command-line inputs, either by analysing raw files or by
 * merging the compressed JSON outputs of earlier runs. In analysis mode, .tsf files are parsed
 * into modules that the CallGraphControlCoupling links, and .tdc and test-harness files become
 * TestFile entries. Each .tgf file is then analysed against the graph's modules, its control
 * couplings and those test files. An optional components file groups source files; components with
 * at least two files are matched to modules and passed to the graph to simplify it. The graph is
 * saved as compressed JSON, rendered into a template, or both, with a longest or shortest
 * selection applied when serialising.
 */
package com.hcl.onetest.embedded.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.hcl.onetest.embedded.report.callgraph.CallGraphControlCoupling;
import com.hcl.onetest.embedded.report.callgraph.Component;
import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.TestFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;

public class CCreport {


	public static void main(String[] args) throws IOException {

		CommandLineParser parser = new DefaultParser();
		Options options = new Options();

		options.addOption("v", "version", false, "Give the version of the control coupling report generator");
		options.addOption("l", "longest", false, "Generate report for the longest control couplings");
		options.addOption("s", "shortest", false, "Generate report for the shortest control couplings");
		options.addOption("n", "noccext", false, "Exclude Control Coupling on external files");
		options.addOption("m", "merge", false, "Merge intermediate json out file into one report");

		Option o;

		// OptionBuilder holds its settings in static state until create is called, so each option
		// must be fully configured and created before the next one starts.
		OptionBuilder.withArgName("output");
		OptionBuilder.hasArg(true);
		OptionBuilder.withDescription("Output file");
		OptionBuilder.withLongOpt("output");
		o = OptionBuilder.create("o");
		options.addOption(o);

		OptionBuilder.withArgName("components");
		OptionBuilder.hasArg(true);
		OptionBuilder.withDescription("Components file");
		OptionBuilder.withLongOpt("components");
		o = OptionBuilder.create("c");
		options.addOption(o);

		OptionBuilder.withArgName("template");
		OptionBuilder.hasArg(true);
		OptionBuilder.withDescription("Template file");
		OptionBuilder.withLongOpt("template");
		o = OptionBuilder.create("t");
		options.addOption(o);

		OptionBuilder.withArgName("report");
		OptionBuilder.hasArg(true);
		OptionBuilder.withDescription("Report file");
		OptionBuilder.withLongOpt("report");
		o = OptionBuilder.create("r");
		options.addOption(o);

		OptionBuilder.withArgName("file,file,...");
		OptionBuilder.hasArg(true);
		OptionBuilder.withValueSeparator(',');
		OptionBuilder.withLongOpt("files");
		OptionBuilder.withDescription("Files to analyze");
		o = OptionBuilder.create("f");
		options.addOption(o);

		try {
			CommandLine line = parser.parse(options, args);

			CallGraphControlCoupling callGraph = new CallGraphControlCoupling();
			List<String> tgfFiles = new ArrayList<>();
			List<String> tdcFiles = new ArrayList<>();
			List<String> testHarnessFiles = new ArrayList<>();
			HashMap<String,List<String>> components = null;

			boolean longest = line.hasOption("longest");
			boolean shortest = line.hasOption("shortest");
			boolean noccext = line.hasOption("noccext");
			boolean merge = line.hasOption("merge");

			boolean version = line.hasOption("version");
			// The version flag is checked before every other check, so it ends the run even when
			// conflicting or missing options are given.
			if(version) {
				System.out.println("Control Coupling report version '" + Const.VERSION + "'");
				return;
			}



			// Only one of these modes may be chosen; the pair later becomes the first two toJson
			// arguments.
			if(longest && shortest) {
				throw new ParseException("longest and shortest options cannot be used at the same time!");
			}

			//Check the components file
			if(line.hasOption("components")) {
				String componentsFile = line.getOptionValue("components");
				File cfile = new File(componentsFile);
				if(!cfile.exists()) {
					throw new ParseException("file '"+ componentsFile + "' does not exist");
				}

				// The file must be a JSON object mapping each component name to a list of file
				// paths, for example {"A": ["a.c", "b.c"]}.
				String json = FileUtils.readFileToString(cfile);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, List<String>>>(){}.getType();

				try {


					components = gson.fromJson(json, type);

					// Iterate over a copy of the keys so that entries can be removed
					for(String comp:new ArrayList<>(components.keySet())) {
						List<String> files = components.get(comp);
						// A component needs at least two files to be kept. An entry with one path
						// is dropped with one message, and an entry with zero paths is dropped
						// with a different message.
						if(files.size() < 2) {
							components.remove(comp);
							if(files.size() == 0) {
								System.out.println("Component '" + comp + "' is empty. It will be ignored");
							}else {
								System.out.println("Component '" + comp + "' is composed by only one file. It will be ignored");
							}
						}
					}



				}catch (Exception e) {
					// Any failure while reading or pruning the map, not just a JSON syntax error,
					// is reported as a ParseException that names the file.
					throw new ParseException("Error parsing the file '" + componentsFile+"': " + e.getLocalizedMessage());
				}

			}


			// Components are parsed and pruned before this point even in merge mode, but only the
			// analysis branch below applies them.
			if(merge){

				if(line.hasOption("files")) {
					String files = line.getOptionValue("files");
					String[] ffs = files.split(",");
					for(String fname:ffs) {
						File f = new File(fname);
						if(!f.exists()) {
							throw new ParseException("file '"+ fname + "' does not exist");
						}

						byte[] buffer = FileUtils.readFileToByteArray(f);
						// Inputs are in the compressed form that the output option writes, so they
						// are decompressed back to JSON text before being merged into the
						// accumulating graph.
						String json = Utils.decompress(buffer);
						CallGraphControlCoupling cgcc = new CallGraphControlCoupling(json);
						callGraph.merge(cgcc);
					}
				}

			}else {

				if(line.hasOption("files")) {
					String files = line.getOptionValue("files");
					String[] ffs = files.split(",");
					for(String fname:ffs) {
						File f = new File(fname);
						if(!f.exists()) {
							throw new ParseException("file '"+ fname + "' does not exist");
						}

						// Extensions are compared in lower case. Only .tsf files are parsed inside
						// this loop; .tgf, .tdc and test-harness files are queued so they run
						// after all modules exist, and any other existing file is ignored.
						if(fname.toLowerCase().endsWith(".tsf")) {



							TSFFileParser tsfParser = new TSFFileParser(f, false);
							List<Module> ms = tsfParser.analyze();

							callGraph.getModules().addAll(ms);


						}else if(fname.toLowerCase().endsWith(".tgf")) {
							tgfFiles.add(fname);
						}else if(fname.toLowerCase().endsWith(".tdc")) {
							tdcFiles.add(fname);
						}else if(fname.toLowerCase().endsWith(".test_harness")) {
							testHarnessFiles.add(fname);
						}
					}

					// Linking happens once every .tsf module is in the graph, because the .tgf
					// parsing below works from these modules and their control couplings.
					callGraph.link(true, false);

					//Create the list of TestFile
					List<TestFile> testFiles = new ArrayList<>();

					for(String tdc: tdcFiles) {

						TDCFileParser parserTDC = new TDCFileParser(new File(tdc));
						TestFile tdcFile = parserTDC.analyze();

						testFiles.add(tdcFile);
					}

					for(String th: testHarnessFiles) {
						TestHarnessFileParser parserTH = new TestHarnessFileParser(new File(th));
						TestFile thFile = parserTH.analyze();
						testFiles.add(thFile);
					}


					//Extract the coverage information from the testcases
					for(String tpf:tgfFiles) {
						// The parser is given the graph's module and control-coupling lists plus
						// every test file, so all .tdc and test-harness files must be parsed
						// before this loop. The value returned by analyze is not kept.
						TGFFileParser tgfParser = new TGFFileParser(new File(tpf), callGraph.getModules(), callGraph.getControlCouplings(), testFiles);
						tgfParser.analyze();
					}


					// Only components that survived the pruning above reach here, so each one has
					// two or more files.
					if(components != null && components.size()>0) {
						List<Component> listComponents = new ArrayList<>();

						for(String c:components.keySet()) {
							Component comp = new Component();
							comp.setName(c);

							List<String> componentFiles = components.get(c);
							for(String file:componentFiles) {
								File f = new File(file);
								// Component files are checked for existence here, not when the
								// components file was read.
								if(!f.exists()) {
									throw new ParseException("File '"+file+"' does not exist in component '" + c+"'");
								}
								boolean moduleFound = false;
								for(Module m: callGraph.getModules()) {

									// Files are matched by absolute path, and every matching
									// module is added, so one file can bring several modules into
									// a component. A file that matches no module aborts the run.
									if(m.checkFilePath(f.getAbsolutePath())) {
										comp.addModule(m);
										moduleFound = true;
									}
								}

								if(!moduleFound) {
									throw new ParseException("File '"+file+"' does not have a corresponding TSF file");
								}

							}

							listComponents.add(comp);
						}

						// Simplification runs only after coverage has been gathered from the .tgf
						// files.
						callGraph.simplifyWithComponents(listComponents);

					}

				}else {
					throw new ParseException("files option is required");
				}

			}


			//Save the report as the output JSON file
			if(line.hasOption("output")) {
				String foutput = line.getOptionValue("output");

				// The first flag selects a longest-or-shortest view and the second picks which
				// one: -l gives (true, true), -s gives (true, false), and neither gives (false,
				// false).
				JsonElement json = callGraph.toJson(longest || shortest, longest, noccext);

				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				String s = gson.toJson(json);

				byte[] buffer = Utils.compress(s);

				try {
					// The output file is overwritten. A write failure only prints a stack trace,
					// and the run continues to the template step.
					FileUtils.writeByteArrayToFile(new File(foutput), buffer, false);
				}catch(IOException e) {
					e.printStackTrace();
				}
			}

			// Without a template, the run ends after the optional JSON output.
			if(!line.hasOption("template")) {
				return;
			}

			File tempFile = new File(line.getOptionValue("template"));
			if(tempFile.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(tempFile));

				String stemplate="";
				String st;
				// Every line gets a newline appended, so the loaded text always ends with one when
				// the file has any lines.
				while ((st = br.readLine()) != null) 
					stemplate+=st+"\n";

				// This default name is used when the report option is absent and is resolved
				// against the working directory.
				String reportFile = "myReport.html";
				if(line.hasOption("report")) {
					reportFile = line.getOptionValue("report");
				}


				br.close();

				JsonElement json = callGraph.toJson(longest || shortest, longest, noccext);
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				String s = gson.toJson(json);

				// The {{json}} marker receives the uncompressed pretty-printed JSON, built with
				// the same flags as the saved output.
				s  = stemplate.replace("{{json}}", s);

				// The {{date}} marker is filled next with the current time as milliseconds since
				// the epoch.
				String now = Long.toString(new Date().getTime());

				s = s.replace("{{date}}", now);
				try {
					// The report file is overwritten. A failure prints a message instead of
					// throwing.
					FileWriter writer = new FileWriter(new File(reportFile), false);
					writer.write(s);
					writer.close();
				}catch(IOException e) {
					System.out.println("Unable to create report '" + reportFile + "'");
				}

			}else {
				// A missing template is not a parse error, so no usage text is printed.
				System.out.println("Template file '" + tempFile.getAbsolutePath()+ "' does not exist");
			}



		}
		catch( ParseException exp ) {
			// Every ParseException above, including those from the option, components and file
			// checks, ends here with the message and the usage text. IOExceptions are not caught
			// here and leave main.
			System.out.println( "Error: " + exp.getMessage() );
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp( "ccreporter", options);
		}

	}
}
