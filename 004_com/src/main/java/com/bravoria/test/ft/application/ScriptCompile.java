/*
 * Builds and runs the compiler command line for test scripts in a datastore: one script chosen by
 * name, or, in compile-all mode, every script found by walking the project directory. run picks
 * the mode, compileScript joins the compiler path, options and file names into one string, and
 * executeCompileCommand runs that string, turning a start failure or nonzero exit code into
 * ScriptCompileException. The language field picks the Java branch or the shared vb/cs branch in
 * getCompiler, getOptions and getScriptFileNames, so it must be set before compileScript runs. On
 * Unix the string is handed to /bin/sh -c, so file names are single-quoted and classpath parts
 * escaped before they are joined in.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.clientbase.PluginClasspathManager;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ScriptCompile extends ScriptBase implements ICmdLineObject
{
   /**
    * Double-quote character used to tell whether a user-supplied classpath value in the javac
    * options is already quoted.
    */
   private final static char QUOTE = '\"';

   private FtDebug debug = new FtDebug("ScriptCompile");
   private String language = "";
   /**
    * When true, run compiles more than the single named script, and the vb/cs options carry
    * -language and -compileall instead of -compile.
    */
   private boolean bCompileAll = false;
   /**
    * Null when built from the script/language constructor; run and getJavacOptions check for null
    * before using it.
    */
   private ICommandLineParams cliParam;
   /**
    * On Unix the whole command line is passed to this shell as one argument after -c, so the shell
    * does the word splitting and quote removal.
    */
   private String SHELL = "/bin/sh";
   private String SHELL_OPTION = "-c";

   /**
    * In compile-all mode no script is set here; run walks the project path only if the parameters
    * also name no script.
    */
   public ScriptCompile(ICommandLineParams commandLineParam, boolean isCompileAll)
   {
      cliParam = commandLineParam;
      if(isCompileAll){
         bCompileAll = true;
      } else {
         setScript(cliParam.getScript());
      }
   }

   /**
    * At least one of script and language must be non-empty. With only a language, script becomes
    * the empty string and compile-all is switched on; otherwise language stays empty and run takes
    * it from the script definition.
    */
   public ScriptCompile(String script, String language)
   {
      if((script == null || script.equals("")) &&
         (language == null || language.equals("")))
      {
         String msg = Message.fmt("scriptcompile.invalid_args");
         throw(new ScriptCompileException(msg));
      }
      if(script == null || script.equals(""))
      {
         script = "";
         bCompileAll = true;
         this.language = language;
      }
      setScript(script);
   }

   public void run() throws ScriptCompileException
   {
      try
      {
    	// Single script: the language comes from the script's definition file in the datastore; if
    	// load returns null, language keeps its value, empty for a single script, and getCompiler
    	// falls back to javac.
    	if(!bCompileAll){
         File sDefFile = ScriptDefinition.getFile(rational_ft_impl.getDatastore(), script);

         if(!sDefFile.exists())
         {
            String msg = Message.fmt("scriptcompile.file_not_found", sDefFile.getPath(), script);
            throw(new ScriptCompileException(msg));
         }

         ScriptDefinition sDef = ScriptDefinition.load(sDefFile);
         if(sDef != null)
         {
            language = sDef.getLanguage();
         }
         compileScript();
    	} else if(bCompileAll && cliParam != null && cliParam.getScript() == null){
    		compileDirectory("");
    	} else {
    		compileScript();   		
    	}
      }
      catch(ScriptCompileException e)
      {
         // Rethrown unchanged so its message is not wrapped a second time by the generic handler
         // below.
         throw(e);
      }
      catch(Exception e)
      {
         // Any other exception is reported with the javac execution failure message carrying the
         // exception text.
         String msg = Message.fmt("scriptcompile.javac_exec_failure", e);
         throw(new ScriptCompileException(msg));
      }
   }

	/**
	 * Relies on script and language being set already; the result is, for Java, the javac path,
	 * the options with their quoted classpath, then the quoted script file and helper file paths.
	 */
	private void compileScript() {
		String cmdLine =
	         new StringBuilder().append(getCompiler()).append(" ")
	            .append(getOptions()).append(" ")
	            .append(getScriptFileNames()).toString();
	      if(FtDebug.DEBUG)
	      {
	    	 debug.verbose(new StringBuilder().append("compile script command line = ")
	    			 .append(cmdLine).toString());
	      }
	      executeCompileCommand(cmdLine);
	}

	/**
	 * Recursively compiles Java scripts under the project path. dirSuffix is the path below the
	 * project root: empty at the top, otherwise starting with a separator, e.g. "/tests/login".
	 */
	private void compileDirectory(String dirSuffix){
		File directory = new File(new StringBuilder().append(cliParam.getProjectPath())
				.append(File.separatorChar).append(dirSuffix).toString());
		FileFilter ff = new FileFilter(){
			public boolean accept (File f){
				if (f.getName().endsWith(".java") || f.getName().endsWith(".testsuite"))
					return true;
				else 
					return false;
			}
		};
		// Only .java and .testsuite files are listed; a base name is treated as a script once a
		// second listed file with that base name turns up in the same directory.
		File[] listOfFiles = directory.listFiles(ff);
		HashMap<String, Integer> all_rft_scripts = new HashMap();
		File scriptFile;
		for(File f : listOfFiles){
/*If the HashMap all_rft_scripts already contains the filename before '.', mark it with 1 and compile the script. Otherwise insert the filename with 0.*/
			scriptFile = f;
			// The base name is the text before the first dot, so Foo.java and Foo.testsuite both
			// give Foo.
			String[] filename = scriptFile.getName().split("\\.");
			// Compilation is triggered by the second file of a pair, whichever order listFiles
			// returns them in.
			if (all_rft_scripts.containsKey(filename[0])){
				all_rft_scripts.remove(filename[0]);
				all_rft_scripts.put(filename[0], 1);
				String scriptName;
				// The suffix minus its leading separator becomes a dotted package prefix, e.g.
				// "/tests/login" with Foo gives the script name tests.login.Foo.
				if(dirSuffix != "")
					scriptName = new StringBuilder().append(dirSuffix.substring(1).replace(File.separatorChar, '.')).append(".").append(filename[0]).toString();
				else
					scriptName = filename[0];
				setScript(scriptName);
				// Directory scripts are compiled as Java, replacing whatever language was set
				// before.
				language="java";
				compileScript();
			}
			else all_rft_scripts.put(filename[0], 0);
		}
		//List subdirectories of directory.
		FileFilter df = new FileFilter(){
    		public boolean accept (File f){
    			if(f.isDirectory())
    				return true;
    			else 
    				return false;
    		}
		};
		// Subdirectories are handled after this directory's files, depth first.
		for(File dir : directory.listFiles(df)){
			//Store the current dirSuffix locally.
			String currentDirSuffix = dirSuffix;
			//Append the separator and the subdirectory to dirSuffix
			dirSuffix = new StringBuilder().append(dirSuffix).append(File.separatorChar).append(dir.getName()).toString();
			compileDirectory(dirSuffix);
			// Restored so the next sibling is appended to this directory's suffix, not to the one
			// just visited.
			dirSuffix = currentDirSuffix;
		}
	}
	
   /**
    * Blocks until the compiler exits. On Windows it uses OperatingSystem.exec and wait, on Unix a
    * shell process; on a system that is neither, nothing is run and the method returns normally.
    */
   private void executeCompileCommand(String cmdLine) throws ScriptCompileException
   {
	  if(OperatingSystem.isWindows()){
		  OSProcessInformation procInfo =
		         OperatingSystem.exec(cmdLine, rational_ft_impl.getDatastore(), true);
		      
		      // A non-empty errorMessage from exec counts as failure before the process is waited
		      // for.
		      if(procInfo != null && procInfo.errorMessage != null
		         && procInfo.errorMessage.length() > 0)
		      {
		         String msg = Message.fmt("scriptcompile.javac_exec_failure", cmdLine,
		                                  procInfo.errorMessage);
		      
		         throw(new ScriptCompileException(msg));
		      }
		      boolean success = OperatingSystem.wait(procInfo);
		      
		      // The exit code is checked only when wait reports success; if wait returns false no
		      // exception is thrown here.
		      if(success && procInfo.exitCode != 0)
		      {
		         String msg = Message.fmt("scriptcompile.javac_exit_code", cmdLine,
		                                  new Integer(procInfo.exitCode));
		         
		         throw(new ScriptCompileException(msg));
		      }
	  } else if(OperatingSystem.isUnix()) {
		  Process proc = null;
		  try {
			  // Because sh -c parses the whole line, file names go through quoteArgument and
			  // classpath parts through escapeQuoted before reaching here.
			  ProcessBuilder pb = new ProcessBuilder(SHELL, SHELL_OPTION, cmdLine);
			  // The compiler runs with the datastore as its working directory.
			  pb.directory(new File(rational_ft_impl.getDatastore()));
			  pb.redirectErrorStream(true);
			  proc = pb.start();
			  String line = null;
			  BufferedReader in= new BufferedReader(new InputStreamReader(proc.getInputStream()));
			  // Stderr is merged into stdout, so this one reader drains both streams together.
			  while ((line = in.readLine()) != null) {
				  if(FtDebug.DEBUG) {
					  debug.debug(line); 
				  } 
				  // Compiler output is echoed to stderr; reading until end of stream also keeps
				  // the child from blocking on a full pipe before waitFor.
				  System.err.println(line);	
			  }
			  in.close();
			  in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			  while ((line = in.readLine()) != null) {
				  if(FtDebug.DEBUG) {
					  debug.debug(line);
				  } 
				  System.err.println(line);				
			  }
			  in.close();
			  // Any nonzero exit status fails the compile, with the command line and the code in
			  // the message.
			  if(proc.waitFor() != 0)
			  {
				  String msg = Message.fmt("scriptcompile.javac_exit_code", cmdLine,
				                           Integer.valueOf(proc.exitValue()));
				  throw(new ScriptCompileException(msg));
			  }
		  } catch (IOException e) {
			  // Failures to start or read the process and interruption while waiting are both
			  // wrapped with the execution failure message.
			  String msg = Message.fmt("scriptcompile.javac_exec_failure", e);
			  throw(new ScriptCompileException(msg));
		  } catch (InterruptedException e) {
			  String msg = Message.fmt("scriptcompile.javac_exec_failure", e);
			  throw(new ScriptCompileException(msg));
		  }		  
	  }
   }

   /**
    * Anything other than vb or cs, including an empty language, selects javac.
    */
   private String getCompiler()
   {
      String compiler = null;

      if((language.equals("vb")))
      {
         compiler = getVBCompiler();
      }
      else if ((language.equals("cs")))
      {
         compiler = getCSCompiler();
      }
      else
      {
         compiler = getJavaCompiler();
      }
      return(compiler);
   }

   private String getVBCompiler()
   {
      String rtFtInstallDir = FtInstallOptions.getInstallDir();

      return(RationalFtMain.getVbNetCommandLine(rtFtInstallDir));
   }

   private String getCSCompiler()
   {
      // C# scripts use the same compiler command line as VB.NET.
      return(getVBCompiler());
   }

   /**
    * Tries candidates in order and returns the first that exists: the rational.test.ft.javac
    * install option, jdk/bin under the Eclipse directory, JAVA_HOME/bin, JAVA2_HOME/bin, and
    * finally plain javac, left for the system path to resolve.
    */
   private String getJavaCompiler()
   {
      File javacFile = null;
      String javacPath = FtInstallOptions.getOption("rational.test.ft.javac");

      if(javacPath != null)
      {
         javacFile = new File(javacPath);

         if(javacFile != null && javacFile.exists())
         {
            return(javacPath);
         }
      }

      /*
       * Look for javac in the "jdk" directory of the Eclipse
       * installation.
       */
      String javacFileName = "javac.exe";

      // A / separator is taken to mean a UNIX-like system, where the executable has no .exe
      // suffix.
      if(File.separator.equals("/"))
      {
         javacFileName = "javac"; // Java version for UNIX
      }
      String rftInstallDirectory = JavaSystemUtilities.getEclipseDir();

      javacPath =
         new StringBuilder().append(rftInstallDirectory).append(File.separator).append("jdk")
            .append(File.separator).append("bin").append(File.separator)
            .append(javacFileName).toString();

      if(javacPath != null)
      {
         javacFile = new File(javacPath);

         if(javacFile != null && javacFile.exists())
         {
            return(javacPath);
         }
      }

      /**
       * If javacPath was not set, or set to a nonexisting location,
       * look in JAVA_HOME
       */
      javacPath =
         new StringBuilder().append(JavaSystemUtilities.getenv("JAVA_HOME"))
            .append(File.separator).append("bin").append(File.separator)
            .append(javacFileName).toString();
      javacFile = new File(javacPath);

      if(javacFile.exists())
      {
         // The two environment-variable candidates are returned as absolute paths; the first two
         // are returned as built.
         return(javacFile.getAbsolutePath());
      }

      /**
       * If javacPath was not set, or set to a nonexisting location,
       * look in JAVA2_HOME
       */
      javacPath =
         new StringBuilder().append(JavaSystemUtilities.getenv("JAVA2_HOME"))
            .append(File.separator).append("bin").append(File.separator)
            .append(javacFileName).toString();
      javacFile = new File(javacPath);

      if(javacFile.exists())
      {
         return(javacFile.getAbsolutePath());
      }

      /**
       * As a last resort, return the value of the javac executable,
       * ala javac.exe or javac, and expect it to be on the
       * overall system path.
       */
      return("javac");
   }

   private String getOptions()
   {
      String options = null;

      if(language.equals("vb"))
      {
         options = getVBCOptions();
      }
      else if(language.equals("cs"))
      {
         options = getCSCOptions();
      }
      else
      {
         options = getJavacOptions();
      }
      return(options);
   }

   /**
    * The datastore is made absolute and wrapped in double quotes, e.g. -datastore "/work/ds"
    * -compile; in compile-all mode -language with its value and -compileall take the place of
    * -compile.
    */
   private String getVBCOptions()
   {
      String datastore =
         new StringBuilder().append("-datastore \"")
            .append(escapeQuoted(new File(rational_ft_impl.getDatastore()).getAbsolutePath()))
            .append("\"").toString();
      
      if(bCompileAll){
    	  return(new StringBuilder().append(datastore).append(" -").append("language")
    		         .append(" ").append(language).append(" -").append("compileall").toString());
      }else{
    	 return(new StringBuilder().append(datastore).append(" -").append("compile").toString());
      }
   }

   private String getCSCOptions()
   {
      return(getVBCOptions());
   }

   /**
    * Starts from the rational.test.ft.javac.options install option and makes sure it has a quoted
    * classpath ending with the compile classpath and, if given, the associated project path; then
    * adds -encoding from rt.script_encoding unless one is already present.
    */
   private String getJavacOptions()
   {
      StringBuffer temp = null;
      int classPathDirStart = 0;
      int classPathDirEnd = 0;
      Character ch = null;
      String options =
         FtInstallOptions.getOption("rational.test.ft.javac.options");

      if(options == null)
      {
         options = new String("");
      }
      else
      {
         // The leading space lets findStartOfClassPathDir match an option at the very start, since
         // it searches for patterns that begin with a space.
         options = new StringBuilder(" ").append(options).toString();
      }
      classPathDirStart = findStartOfClassPathDir(options);

      if(classPathDirStart > -1)
      {
         //
         // The options string already has classpath option (cp or classpath)
         //
         if(FtDebug.DEBUG)
         {
            debug.debug("Classpath otion was found");
         }
         ch = new Character(options.charAt(options.length() - 1));

         // Skips spaces after the option name; ch ends on the first value character, which picks
         // the quoted or unquoted branch below.
         for(; classPathDirStart < options.length(); classPathDirStart++)
         {
            ch = new Character(options.charAt(classPathDirStart));

            if(!Character.isSpaceChar(ch.charValue()))
            {
               break;
            }
         }
         temp = null;

         // An unquoted value is opened with a quote and ends at the next " -" or the end, trailing
         // spaces trimmed, e.g. " -cp a.jar -g" keeps "a.jar".
         if(!ch.equals(new Character(QUOTE)))
         {
            temp = new StringBuffer(options.substring(0, classPathDirStart));
            temp.append('\"');
            classPathDirEnd = options.indexOf(" -", classPathDirStart);

            if(classPathDirEnd == -1)
            {
               classPathDirEnd = options.length();
            }
            // Backs off over trailing spaces so the closing quote added later sits right after the
            // value.
            for(;
                classPathDirEnd > classPathDirStart
                   && Character.isSpaceChar(options.charAt(classPathDirEnd - 1)); classPathDirEnd--)
            {
            }
            temp.append(options.substring(classPathDirStart,
                                          classPathDirEnd));
         }
         else
         {
            // Quoted value: the prefix is copied up to but not including its closing quote, so new
            // entries land inside the quotes; classPathDirEnd then points just past that quote.
            classPathDirEnd = options.indexOf(QUOTE, classPathDirStart + 1);
            temp = new StringBuffer(options.substring(0, classPathDirEnd++));
         }
         //
         // Append rational classpath
         //
         temp.append(new StringBuilder().append(File.pathSeparator)
                        .append(escapeQuoted(PluginClasspathManager.getCompileClasspath(rational_ft_impl.getDatastore())))
                        .toString());
         /*
          * Append the associated project path, if any
          */
         String associatedProjectPath = cliParam != null ? cliParam.getAssociateProjectPath() : null;
         // Its own quotes are stripped before escaping so they cannot close the surrounding quoted
         // classpath early.
         if (associatedProjectPath != null)
         {
        	 if (FtDebug.DEBUG)
        	 {
        	   debug.debug(new StringBuilder().append("Add -projectpath option : ").append(associatedProjectPath).toString());
        	 }
        	 temp.append(File.pathSeparator);
        	 String pPath = removeQuotes(associatedProjectPath);
        	 temp.append(escapeQuoted(pPath));
         }
         // Closes the classpath quote, whichever branch opened it.
         temp.append('\"');

         // Whatever followed the original value is kept after the new closing quote; e.g. " -cp
         // a.jar -g" on Unix becomes " -cp "a.jar:<compile classpath>" -g".
         if(classPathDirEnd < options.length() - 1)
         {
            temp.append(options.substring(classPathDirEnd));
         }
         options = temp.toString();
      }
      else
      {
         if(FtDebug.DEBUG)
         {
            debug.debug("Add classpath option for command-line compile");
         }
         /*
          * The options string does not yet have a classpath option, so
          * add one.
          */
         temp = new StringBuffer(options.length() + 500);
         
         // No classpath option: one is added after any user options, quoted so paths with spaces
         // stay a single argument.
         temp.append(options);
         temp.append(" -classpath ");
         //
         // Append rational classpath
         //
         temp.append('\"');
         temp.append(escapeQuoted(PluginClasspathManager.getCompileClasspath(rational_ft_impl.getDatastore())));
         /*
          * Append the associated project path, if any
          */
         String associatedProjectPath = cliParam != null ? cliParam.getAssociateProjectPath() : null;
         if (associatedProjectPath != null)
         {
        	 if (FtDebug.DEBUG)
        	 {
   	  	       debug.debug(new StringBuilder().append("Add -projectpath option : ").append(associatedProjectPath).toString());
        	 }
        	 temp.append(File.pathSeparator);
        	 String pPath = removeQuotes(associatedProjectPath);
        	 temp.append(escapeQuoted(pPath));
         }
         temp.append('\"');
         options = temp.toString();
      }
      /*
       * If the rt.script_encoding option has been set, also add it to
       * the javac command line options, if not already there
       */
      String userEncoding = "";

      try
      {
         // An option that is not defined is handled like an empty one, so no encoding is added.
         userEncoding = OptionManager.getString("rt.script_encoding");
      }
      catch(OptionNotFoundException e)
      {
         // Just continue processing
      }
      if(userEncoding != null && !userEncoding.equals(""))
      {
         String encodingOption = " -encoding ";

         if(options.indexOf(encodingOption) == -1)
         {
            options =
               new StringBuilder().append(options).append(encodingOption)
                  .append(userEncoding).append(" ").toString();
         }
      }
      return(options);
   }

   /**
    * removes option quotes from pathname value.
    * @param path the path, possibly enclosed in quotes
    * @return the path without enclosing quotes
    */
   private String removeQuotes(String path)
   {
	   // One leading and one trailing double quote are removed, each checked on its own, e.g. "/a
	   // b" in quotes gives /a b; null or empty input is returned as is.
	   if (path != null && path.length() > 0)
	   {
		   StringBuffer temp = new StringBuffer(path);
		   int index = 0;
		   if (temp.charAt(index) == '\"') temp.deleteCharAt(0);
		   index = temp.length()-1;
           if (temp.charAt(index) == '\"') temp.deleteCharAt(index);
           return temp.toString();
	   }
	   return path;
   }
   /*
    * Search for the index of the first character in a string which
    * would be a part of the JAVA "-cp" or "-classpath" directory for
    * the value of -cp or -classpath. If no "-cp" or "-classpath"
    * option is present, a value of -1 will be returned.
    */
   private int findStartOfClassPathDir(String options)
   {
      // Returns the index just past the option name, at the space before the value, e.g. " -cp x"
      // gives 4; getJavacOptions then skips spaces from there.
      int index = options.indexOf(" -cp ");

      if(index > -1)
      {
         return(index + 4);
      }
      index = options.indexOf(" -classpath ");

      if(index > -1)
      {
         return(index + 11);
      }
      index = options.indexOf(" /cp ");

      if(index > -1)
      {
         return(index + 4);
      }
      index = options.indexOf(" /cp:");

      if(index > -1)
      {
         return(index + 6);
      }
      return(-1);
   }

   private String getScriptFileNames()
   {
      // vb and cs pass the script name itself; Java passes the script file and its helper file for
      // the language's extension.
      if(language.equals("vb") || language.equals("cs"))
      {
         return(quoteArgument(script));
      }
      return(getScriptFileNames(language));
   }

   private String getScriptFileNames(String extension)
   {
      // Both paths are resolved with a null first argument; String.valueOf turns a null result
      // into the text null instead of throwing.
      return(new StringBuilder()
                .append(quoteArgument(String.valueOf(
                   ScriptDefinition.getScriptFile(null, script, extension))))
                .append(" ")
                .append(quoteArgument(String.valueOf(
                   ScriptDefinition.getScriptHelperFile(null, script,
                                                        extension))))
                .toString());
   }

   /*
    * Encloses a single argument in single quotes for the UNIX shell.
    */
   private String quoteArgument(String arg)
   {
      // Off Unix the argument is returned unchanged; an embedded single quote closes the quoting,
      // adds an escaped quote and reopens it, so it's becomes 'it'\''s'.
      if(arg == null || !OperatingSystem.isUnix())
      {
         return(arg);
      }
      return(new StringBuilder().append('\'')
                .append(arg.replace("'", "'\\''")).append('\'').toString());
   }

   /*
    * Escapes characters that the UNIX shell interprets inside double quotes.
    */
   private String escapeQuoted(String value)
   {
      // Each backslash, double quote, dollar sign or backtick gets a backslash before it, e.g. a$b
      // becomes a\$b; off Unix the value is returned unchanged.
      if(value == null || !OperatingSystem.isUnix())
      {
         return(value);
      }
      StringBuilder sb = new StringBuilder(value.length() + 16);
      for(int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         if(c == '\\' || c == '\"' || c == '$' || c == '`')
         {
            sb.append('\\');
         }
         sb.append(c);
      }
      return(sb.toString());
   }

   public String toString()
   {
      return(new String(new StringBuilder().append("ScriptCompile - script[")
                           .append(script).append("]")
                           .toString()));
   }
}
