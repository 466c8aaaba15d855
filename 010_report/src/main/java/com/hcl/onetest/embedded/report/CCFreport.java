/*
 * Builds a control-coupling report from command-line inputs, either by analysing raw files or by
 * merging the compressed JSON outputs of earlier runs. In analysis mode, .fdc files are parsed
 * into modules of a CallGraphControlCoupling, which then creates and links its calls. The .tdc and
 * test-harness files become TestFile entries, and the .tio files are parsed against those modules
 * and test files into test cases. Each test case is then attached to the control couplings whose
 * call ids appear in its covered branches. The final graph is written as compressed JSON, rendered
 * into a template, or both.
 */
package com.hcl.onetest.embedded.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.hcl.onetest.embedded.report.callgraph.Call;
import com.hcl.onetest.embedded.report.callgraph.CallGraphControlCoupling;
import com.hcl.onetest.embedded.report.callgraph.ControlCoupling;
import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.TestCase;
import com.hcl.onetest.embedded.report.callgraph.TestFile;
import com.hcl.onetest.embedded.report.callgraph.codestructure.CoveredBranches;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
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

public class CCFreport {



	public static void main(String[] args) throws IOException {

		CommandLineParser parser = new DefaultParser();
		Options options = new Options();

		options.addOption("v", "version", false, "Give the version of the control coupling report generator");
		options.addOption("n", "noccext", false, "Exclude Control Coupling on external files");
		options.addOption("m", "merge", false, "Merge intermediate json out file into one report");

		Option o;

		// OptionBuilder keeps its settings in static state until create is called, so each
		// option's setters must be followed by its own create before the next option is
		// configured.
		OptionBuilder.withArgName("output");
		OptionBuilder.hasArg(true);
		OptionBuilder.withDescription("Output file");
		OptionBuilder.withLongOpt("output");
		o = OptionBuilder.create("o");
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
			// Parse errors here and every ParseException thrown below land in the catch at the
			// end, which prints the message and the usage text instead of producing output.
			CommandLine line = parser.parse(options, args);

			CallGraphControlCoupling callGraph = new CallGraphControlCoupling();

			List<String> tioFiles = new ArrayList<>();
			List<String> tdcFiles = new ArrayList<>();
			List<String> testHarnessFiles = new ArrayList<>();

			boolean noccext = line.hasOption("noccext");
			boolean merge = line.hasOption("merge");

			boolean version = line.hasOption("version");
			// The version flag wins over all other options: it is checked before any file is read
			// and ends the run without writing anything.
			if (version) {
				System.out.println("Control Coupling report version '" + Const.VERSION + "'");
				return;
			}




			if(merge){

				// Without the files option, merge mode raises no error, and the empty graph
				// created above is what gets saved.
				if(line.hasOption("files")) {
					String files = line.getOptionValue("files");
					String[] ffs = files.split(",");
					for(String fname:ffs) {
						File f = new File(fname);
						if(!f.exists()) {
							throw new ParseException("file '"+ fname + "' does not exist");
						}

						// Each input is in the compressed form written by the output option, so it
						// is decompressed back to JSON text before a graph is built from it and
						// folded into the accumulator.
						byte[] buffer = FileUtils.readFileToByteArray(f);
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
						// Every listed file must exist, including ones whose extension matches no
						// branch below; those files are then skipped silently.
						if(!f.exists()) {
							throw new ParseException("file '"+ fname + "' does not exist");
						}

						// Extensions are compared in lower case, so .FDC and .fdc are treated
						// alike. Only .fdc files are parsed during this loop; the others are
						// remembered so they can be processed after all modules are known.
						if(fname.toLowerCase().endsWith(".fdc")) {



							FDCFileParser fdcParser = new FDCFileParser(f, false);
							List<Module> ms = fdcParser.analyze();
							callGraph.getModules().addAll(ms);

						}else if(fname.toLowerCase().endsWith(".tio")) {
							tioFiles.add(fname);
						}else if(fname.toLowerCase().endsWith(".tdc")) {
							tdcFiles.add(fname);
						}else if(fname.toLowerCase().endsWith(".test_harness")) {
							testHarnessFiles.add(fname);
						}
					}

					// Calls are created and linked only after every .fdc module has been added,
					// since the .tio parsing below reads these modules.
					callGraph.createCalls();

					callGraph.link(true, true);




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
					List<TestCase> allTestcases = new ArrayList<>();
					// Test files are gathered before this loop because each TIOFileParser is given
					// the full list of them together with the graph's modules.
					for(String tio: tioFiles) {
						TIOFileParser tioParser = new TIOFileParser(new File(tio), callGraph.getModules(), testFiles);
						List<TestCase> testcases = tioParser.analyze();

						allTestcases.addAll(testcases);
					}

					//Update control coupling information with testcases
					for(TestCase testcase:allTestcases) {

						// A test case is added to a coupling for each of the coupling's call ids
						// found in the test case's covered branches for that coupling's module.
						// For example, if a coupling on module uuid U has calls 3 and 7, and a
						// test case's branches for U list call 7, the test case is added. If the
						// test case has no entry for U, the lookup yields null and nothing is
						// added.
						for(ControlCoupling cc: callGraph.getControlCouplings()) {
							String moduleuuid = cc.getModuleUuid();
							for(Call c:cc.getCalls()) {
								int id = c.getIdtsf();

								CoveredBranches branches = testcase.getBranchesPerModule().get(moduleuuid);

								if(branches != null && branches.getBranches().getCalls().contains(id)) {
									cc.getTestCases().add(testcase);
								}
							}

						}

					}
				}else {
					throw new ParseException("files option is required");
				}






			}



			//Save the report as the output JSON file
			if(line.hasOption("output")) {
				String foutput = line.getOptionValue("output");

				// The same flags are passed when the template report is built below, so both
				// outputs describe the graph identically.
				JsonElement json = callGraph.toJson(false, false, noccext);

				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				String s = gson.toJson(json);

				byte[] buffer = Utils.compress(s);

				try {
					// The file is overwritten. A write failure only prints a stack trace, and the
					// run still continues to the template step.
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
				// Each line is appended with a newline, so the template text gains a trailing
				// newline even if the file lacked one.
				while ((st = br.readLine()) != null) 
					stemplate+=st+"\n";

				// This name is used when the report option is absent and is resolved against the
				// working directory.
				String reportFile = "myReport.html";
				if(line.hasOption("report")) {
					reportFile = line.getOptionValue("report");
				}


				br.close();

				JsonElement json = callGraph.toJson(false, false, noccext);


				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				String s = gson.toJson(json);


				// The {{json}} marker receives the uncompressed pretty-printed JSON rather than
				// the compressed bytes saved above.
				s  = stemplate.replace("{{json}}", s);

				// The {{date}} marker is filled with the current time as milliseconds since the
				// epoch, written as a decimal string.
				String now = Long.toString(new Date().getTime());

				s = s.replace("{{date}}", now);
				try {
					// The report file is overwritten. Failing to write it prints a message rather
					// than throwing.
					FileWriter writer = new FileWriter(new File(reportFile), false);
					writer.write(s);
					writer.close();
				}catch(IOException e) {
					System.out.println("Unable to create report '" + reportFile + "'");
				}

			}else {
				// A missing template is reported but not treated as a parse error, so the usage
				// text is not printed.
				System.out.println("Template file '" + tempFile.getAbsolutePath()+ "' does not exist");
			}


		}
		catch( ParseException exp ) {
			System.out.println( "Error: " + exp.getMessage() );
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp( "ccreporter", options);
		}

	}
}
