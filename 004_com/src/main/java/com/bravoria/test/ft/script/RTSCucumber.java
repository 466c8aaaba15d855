/*
 * Builds the argument array for a Cucumber run, launches the run through a helper class loaded by
 * name from the given class loader, and logs the helper's result. setCucumberOptionArrayToBeUsed
 * chooses the options from the command-line string or the script annotation.
 * runWithCukeUsingCukeOptionsInArr then adds defaults and formatter plugins, rewrites relative
 * json, html and feature paths, and calls initialize and then getResult on one helper instance by
 * reflection. The return code decides whether the summary is logged as info or as an error.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

class RTSCucumber {

	FtDebug debug = new FtDebug(RTSCucumber.class.getName());
	
	private static final String JsonColon_PluginSyntax = "json:";
	private static final String HtmlColon_PluginSyntax = "html:";
	private static final String FEATURE_FILE_EXTENSION = ".feature";
    private static final String EXCEPTION_WITH_RFT_CUCUMBER_INTEGRATION = Message.fmt("ft.cucumber.integration.exception");
	private static final String NO_ANNOTATIONS_WARNING_SO_RUN_AS_RFT = Message.fmt("ft.cucumber.integration.warning.no.annot.so.running.as.ft");
	private static final String NO_ANNOTATIONS_ERROR_MSG_CUCUMBER=Message.fmt("ft.cucumber.integration.error.no.annot.to.run.as.cucumber");

	private static final String PLUGIN_OPTION = "--plugin";
	private static final String COM_HCL_FT_CUCUMBER_INTEGRATION_FTCUCUMBERFORMATTER = "com.hcl.products.test.ft.integration.cucumber.FTCucumberFormatter";
	private static final String CUCUMBER_HTML_FILE_NAME = "index.html";
	private static final String EXTENT_CUCUMBER_HTML_FILE_NAME = "index_extent.html";
	private static final String FT_CUCUMBERLOGS_DIR = "cucumberLogs";
	private static final String CUCUMBERHELPER_GETRESULT_METHOD = "getResult";
	private static final String CUCUMBERHELPER_INITIALIZE_METHOD = "initialize";
	private static final String FT_INTEGRATIONS_CUCUMBERHELPER = "com.hcl.products.test.ft.integration.cucumber.CucumberHelper";
	private static final String FT_INTEGRATIONS_EXTENTREPORTFORMATTER = "com.cucumber.listener.ExtentCucumberFormatter";
	
	/**
	 * The command-line string wins over the annotation. If the annotation is requested but absent,
	 * an error is logged and thrown. If the annotation exists but is not requested, an info entry
	 * is logged and the array passed in is returned unchanged. Every Throwable, including that
	 * thrown error, ends as a message-less Exception after a parse error is logged.
	 */
	String[] setCucumberOptionArrayToBeUsed(FTCucumberOptions rftCucumerOptionsAnnotation, String cucumberOptionsFromCLI, boolean runUsingCucumberOptionsFromScriptAnnotBool, String[] cukeOptionsArrToBeUsed) throws Exception {
		try
		{
			if (cucumberOptionsFromCLI != null) {
				String[] cucumberOptionsCLIArr;
				cucumberOptionsCLIArr = parseCucumberArgs(cucumberOptionsFromCLI);
					cukeOptionsArrToBeUsed = cucumberOptionsCLIArr;
			} else if(runUsingCucumberOptionsFromScriptAnnotBool && rftCucumerOptionsAnnotation != null){
				cukeOptionsArrToBeUsed = rftCucumerOptionsAnnotation.cucumberOptions();

			} else if(runUsingCucumberOptionsFromScriptAnnotBool && rftCucumerOptionsAnnotation ==null){
				RationalTestScript.logError(NO_ANNOTATIONS_ERROR_MSG_CUCUMBER);
				throw new Exception(NO_ANNOTATIONS_ERROR_MSG_CUCUMBER);
			}else if(!runUsingCucumberOptionsFromScriptAnnotBool && rftCucumerOptionsAnnotation !=null){
				RationalTestScript.logInfo(NO_ANNOTATIONS_WARNING_SO_RUN_AS_RFT);
			}
			return cukeOptionsArrToBeUsed;
		}catch (Throwable e) {
			RationalTestScript.logError("Exception in Cucumber Argument parsing");
			throw new Exception();
		}
	}

	/**
	 * The input is split into tokens: a token starting with - runs to the next space, a
	 * single-quoted token keeps its quotes until they are removed below, a double-quoted token
	 * drops its quotes, and any other text runs up to the next - that follows a space. For example, --glue '' gives the
	 * tokens --glue, an empty string and a single space.
	 */
	String [] parseCucumberArgs(String s){
		StringBuffer CukeCommand=new StringBuffer();
		ArrayList<String> list=new ArrayList<String>();
		
		StringBuffer sb=new StringBuffer(s);
		
		for (int i=0;i<sb.length();i++){
			// A fresh buffer per token; each branch leaves i on the token's last consumed
			// character so the loop increment starts the next token.
			CukeCommand=new StringBuffer();
			if(sb.charAt(i)== '-'){
				do{
					CukeCommand.append(sb.charAt(i));
						i++;
				}while(i!=sb.length() && sb.charAt(i)!=' ');
			}else if(sb.charAt(i)=="'".charAt(0)){
				do{
					CukeCommand.append(sb.charAt(i));
					i++;
				}while(sb.charAt(i)!="'".charAt(0));
				CukeCommand.append(sb.charAt(i));
				i++;
			}else if(sb.charAt(i)=='"'){
				i++;
				while(sb.charAt(i)!='"'){
					CukeCommand.append(sb.charAt(i));
					i++;
				}
			}else{
				do{
					if(i<=(sb.length()-1)){
						CukeCommand.append(sb.charAt(i));
					}
					i++;
					if(i==sb.length()){
						 break;
					}
				}while(sb.charAt(i)!='-' || sb.charAt(i-1)!=' ');
				// Steps back one character so the loop increment lands on the dash that ended this
				// plain-text token; such tokens keep trailing spaces, e.g. pretty followed by a
				// space.
				i--;
			}
			// Removes every single quote, so the two-quote token '' becomes an empty string.
			list.add(CukeCommand.toString().replace("'", ""));
		}
		String [] arr =new String[list.size()];
	  return list.toArray(arr);
		
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void runWithCukeUsingCukeOptionsInArr(FtClassLoader classLoaderRFT, String[] cukeOptionsArrToBeUsed, String scriptName, RationalTestScript rts) throws Exception {
		String htmlPassedInCucumberAnnot;
		htmlPassedInCucumberAnnot = null;
		String projLogsFolder = rational_ft_impl.getDatastore() + "_logs";
		// Per-run log folder: the datastore path plus _logs, then cucumberLogs, then the script's
		// log name.
		String cucumberLogsDirInProjLogsDir = projLogsFolder + File.separator + FT_CUCUMBERLOGS_DIR  + File.separator + rts.getLogName();
		
		boolean cuke_hasOptionsOtherThenFeatures=false;
			int i=0;
			for(;i<cukeOptionsArrToBeUsed.length;i++){
				// An input of feature paths only, with no token starting with a dash, gets the default
				// glue, plugin and monochrome options appended.
				if(cukeOptionsArrToBeUsed[i].startsWith("-")) cuke_hasOptionsOtherThenFeatures=true;
			}
		
		// The default string parses into 9 tokens: --glue, an empty string, --plugin, pretty,
		// --plugin, html:CukeLogs, --plugin, the json plugin, --monochrome. This matches the 9
		// slots added, so an input of one feature path becomes 10 entries.
		if(!cuke_hasOptionsOtherThenFeatures){
			int oldCukeOptionsArrToBeUsed=cukeOptionsArrToBeUsed.length;
			cukeOptionsArrToBeUsed = Arrays.copyOf(cukeOptionsArrToBeUsed,cukeOptionsArrToBeUsed.length+9); // 9 is default options
		String[] defaultOptionArr = parseCucumberArgs("--glue '' --plugin pretty --plugin html:CukeLogs --plugin json:CukeLogs/cucumberResult.json --monochrome");
		
		for(int i1=0; i1<defaultOptionArr.length;i1++)
			cukeOptionsArrToBeUsed[oldCukeOptionsArrToBeUsed+i1]=defaultOptionArr[i1];
		
		}
		
		// The integration formatter plugin is always appended, whatever options were given.
		cukeOptionsArrToBeUsed = Arrays.copyOf(cukeOptionsArrToBeUsed,cukeOptionsArrToBeUsed.length+2);
		cukeOptionsArrToBeUsed[cukeOptionsArrToBeUsed.length-2] = PLUGIN_OPTION;
		cukeOptionsArrToBeUsed[cukeOptionsArrToBeUsed.length-1] = COM_HCL_FT_CUCUMBER_INTEGRATION_FTCUCUMBERFORMATTER;
		for(i=0;i<cukeOptionsArrToBeUsed.length;i++){
			// Trimming strips the trailing spaces that parseCucumberArgs leaves on plain-text
			// tokens.
			cukeOptionsArrToBeUsed[i]=cukeOptionsArrToBeUsed[i].trim();
		}
		
			try{
			String[] s;
			String cucumberIndexHtmlParentDir;
			String jsonFileLocation = null;
			boolean isHtmlPluginPassed=false;
			cucumberIndexHtmlParentDir=null;
			for(i=0;i<cukeOptionsArrToBeUsed.length;i++){
					if(cukeOptionsArrToBeUsed[i].contains(JsonColon_PluginSyntax)){
						String[] split=cukeOptionsArrToBeUsed[i].split(JsonColon_PluginSyntax);
						// The text after json: is placed under the run's log folder. For example
						// json:CukeLogs/cucumberResult.json becomes json: followed by the log
						// folder path and /CukeLogs/cucumberResult.json, unless that text is
						// already an absolute path.
						jsonFileLocation =  cucumberLogsDirInProjLogsDir + File.separator + split[1];
						if((new File(split[1]).isAbsolute()))
							cukeOptionsArrToBeUsed[i]=JsonColon_PluginSyntax+split[1];
						else
							cukeOptionsArrToBeUsed[i]=JsonColon_PluginSyntax +jsonFileLocation;
					}
					if(cukeOptionsArrToBeUsed[i].contains(HtmlColon_PluginSyntax)){
						s=cukeOptionsArrToBeUsed[i].split(HtmlColon_PluginSyntax);
						// The html plugin value names a directory. A relative one such as CukeLogs
						// is resolved under the run's log folder, and index.html is appended to
						// the option. The directory itself is kept for the log link built later.
						htmlPassedInCucumberAnnot=s[1];
						if(new File(htmlPassedInCucumberAnnot).isAbsolute()){
							cucumberIndexHtmlParentDir=htmlPassedInCucumberAnnot;
						} else {
							cucumberIndexHtmlParentDir=cucumberLogsDirInProjLogsDir + File.separator + htmlPassedInCucumberAnnot;
						}
						cukeOptionsArrToBeUsed[i]=HtmlColon_PluginSyntax + cucumberIndexHtmlParentDir + File.separator +CUCUMBER_HTML_FILE_NAME;
						isHtmlPluginPassed=true;
					}
					// Relative feature paths resolve against the datastore. A missing file throws
					// FileNotFoundException, which the outer catch reports as an integration
					// failure.
					if(cukeOptionsArrToBeUsed[i].endsWith(FEATURE_FILE_EXTENSION)){
						String fileName=cukeOptionsArrToBeUsed[i];
						if(! (new File(fileName).isAbsolute()))
							cukeOptionsArrToBeUsed[i] = rational_ft_impl.getDatastore() + File.separator + fileName;
						if(!(new File(cukeOptionsArrToBeUsed[i])).exists()) throw new FileNotFoundException("File does not exists: " +cukeOptionsArrToBeUsed[i]);
					}
				}
			
				// Without an html plugin, the report goes to the log folder, then a directory
				// named after the script, then index.html.
				if(!isHtmlPluginPassed)
				{
					htmlPassedInCucumberAnnot=scriptName;;
					cukeOptionsArrToBeUsed = Arrays.copyOf(cukeOptionsArrToBeUsed,cukeOptionsArrToBeUsed.length+2);
					cukeOptionsArrToBeUsed[cukeOptionsArrToBeUsed.length-2] = PLUGIN_OPTION;
					cukeOptionsArrToBeUsed[cukeOptionsArrToBeUsed.length-1] = HtmlColon_PluginSyntax +cucumberLogsDirInProjLogsDir + File.separator +htmlPassedInCucumberAnnot + File.separator +CUCUMBER_HTML_FILE_NAME;
					cucumberIndexHtmlParentDir=cucumberLogsDirInProjLogsDir + File.separator +htmlPassedInCucumberAnnot;
				}
				
				Class extentReportFormatterClass=null;
				String extentHtmlFileLocation=null;
				try{
					// The Extent formatter is optional. If its class cannot be loaded, the error
					// only reaches the debug trace, the array keeps its size and
					// extentHtmlFileLocation stays null, so no Extent link is logged.
					extentReportFormatterClass=Class.forName(FT_INTEGRATIONS_EXTENTREPORTFORMATTER, true, classLoaderRFT);
					if(FtDebug.DEBUG)
						debug.debug ("extentReportFormatterClass-"+extentReportFormatterClass);

					cukeOptionsArrToBeUsed = Arrays.copyOf(cukeOptionsArrToBeUsed,cukeOptionsArrToBeUsed.length+2);
					extentHtmlFileLocation=cucumberLogsDirInProjLogsDir + File.separator +scriptName + File.separator+EXTENT_CUCUMBER_HTML_FILE_NAME;
					cukeOptionsArrToBeUsed[cukeOptionsArrToBeUsed.length-2]=PLUGIN_OPTION;
					cukeOptionsArrToBeUsed[cukeOptionsArrToBeUsed.length-1]=FT_INTEGRATIONS_EXTENTREPORTFORMATTER+":"+extentHtmlFileLocation;
				}catch(Throwable e){
					if(FtDebug.DEBUG)
						debug.debug("Throwable while trying to generate Extent Report-"+e.getLocalizedMessage());
				}
				
				Class cucumberHelperClass = null;
				cucumberHelperClass = Class.forName(FT_INTEGRATIONS_CUCUMBERHELPER, true, classLoaderRFT);
					
				// initialize takes the final option array, the class loader and the script, and
				// its return value is read as the run's result code below. getResult is invoked
				// afterwards on the same instance.
				Method method = cucumberHelperClass.getDeclaredMethod(CUCUMBERHELPER_INITIALIZE_METHOD, new Class[]{String[].class,ClassLoader.class,RationalTestScript.class});	 
				Object instance = cucumberHelperClass.getDeclaredConstructor().newInstance();	 
				Object result = method.invoke(instance, new Object[] { cukeOptionsArrToBeUsed ,classLoaderRFT, rts });
					
				Method methodGetResults = cucumberHelperClass.getDeclaredMethod(CUCUMBERHELPER_GETRESULT_METHOD);
				File cucumberGeneratedFile=new File(cucumberIndexHtmlParentDir + File.separator + CUCUMBER_HTML_FILE_NAME);
				
				Object resultGetResultsMeth=null;
				String resultGetResultsMethStr=null;
				resultGetResultsMeth=methodGetResults.invoke(instance);
				resultGetResultsMethStr=resultGetResultsMeth.toString();
				
				String clickToViewCukeLogsMsg = Message.fmt("ft.cucumber.integration.bddoption.clicktoviewcukelogs");
				
				// With HTML log format the summary gets anchor links to the Cucumber report and,
				// if its file exists, the Extent report. Otherwise it gets the report path with
				// forward slashes.
				if(OptionManager.getString("rt.log_format").equalsIgnoreCase("html")) {
					resultGetResultsMethStr = resultGetResultsMethStr + System.lineSeparator() +
											"<a href=\""+ cucumberGeneratedFile.getAbsolutePath() +"\" target=\"_blank\" >"+clickToViewCukeLogsMsg;
					if(extentHtmlFileLocation != null && new File(extentHtmlFileLocation).exists())
						resultGetResultsMethStr = resultGetResultsMethStr + System.lineSeparator() +
												"<a href=\""+ extentHtmlFileLocation +"\" target=\"_blank\" >"+clickToViewCukeLogsMsg+"(Extent)";

				} else {
					String cucumbeHtmlLogsStr =Message.fmt("ft.cucumber.integration.bddoption.cucumberhtmllogs") + ": " ;
					resultGetResultsMethStr = resultGetResultsMethStr + System.lineSeparator() + cucumbeHtmlLogsStr + cucumberGeneratedFile.getAbsolutePath().replace(File.separatorChar, '/');
				}
				
				// A result of 0 logs the summary as info and 1 logs it as an error. Any other
				// value becomes an exception carrying that value, which the catch below rethrows
				// with the integration prefix.
				if(result.equals("0"))
					RationalTestScript.logInfo(resultGetResultsMethStr);
				else if(result.equals("1"))
					RationalTestScript.logError(resultGetResultsMethStr);
				else
					throw new Exception(result.toString());
			} catch (Throwable e1) {
				// Every failure in this block, reflection errors included, is logged and rethrown
				// with the integration error text prefixed to its message.
				RationalTestScript.logError(EXCEPTION_WITH_RFT_CUCUMBER_INTEGRATION+e1.getLocalizedMessage());
				throw new Exception(EXCEPTION_WITH_RFT_CUCUMBER_INTEGRATION+System.lineSeparator()+e1.getLocalizedMessage());
			}
		
	}	


		
}
