package com.ibm.rational.test.ft.script.internal;

import com.bravoria.test.ft.application.InvalidCommandLineException;
import com.bravoria.test.ft.script.IParameter;
import com.bravoria.test.ft.script.IVariable;
import com.bravoria.test.ft.script.IVariablesManager;
import com.bravoria.test.ft.script.impl.Parameter;
import com.bravoria.test.ft.script.impl.Variable;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 *  Implements the com.bravoria.test.ft.script.IVariablesManager. <br>
 *  It manages the input parameters specified at the execution-time of a test-script using the execution command line options. 
 *  It also manages the output \ result parameters of the execution.   
 */
public class VariablesManager implements IVariablesManager {
	
	HashMap<String, IParameter> input = null;
	HashMap<String, IVariable> output = null;
	private static FtDebug debug = new FtDebug("VariablesManager");
	
	/**
	 * Both maps are created here, so subclasses and init calls can rely on them being non-null.
	 */
	public VariablesManager(){
		input = new HashMap<String, IParameter>(4);
		output = new HashMap<String, IVariable>(4);
	}
	
	/**
	 * Initializes the VariablesManager with a ; separated input parameter \ input variables string. <br>
     * The input parameters are read out of it and converted to a HashMap.
     *
	 * @param nameValPairsStr ; separated input parameters \ input variables string
	 * @throws InvalidCommandLineException if the input parameter string is not correct
	 */
	public void init(String nameValPairsStr) throws InvalidCommandLineException{
		String msg = null;
		try{
			// Message lookup failures leave msg null; the exception is still thrown, just without
			// text.
			msg = Message.fmt("rational_ft.invalid_exec_variables", nameValPairsStr);
		}catch(Exception e){}
		
		if(nameValPairsStr == null || nameValPairsStr.isEmpty())
			throw new InvalidCommandLineException(msg);
			
		// Remove surrounding quotes on non-Windows machines
		if(!OperatingSystem.isWindows() && nameValPairsStr.startsWith("\"") && nameValPairsStr.endsWith("\"")){
			nameValPairsStr = nameValPairsStr.substring(1, nameValPairsStr.length()-1);
		}
		
		// split drops trailing empty strings, so "a=1;" is accepted, but "a=1;;b=2" fails on the
		// empty middle pair.
		String[] nameValPairs = nameValPairsStr.split(";");
		
		if(nameValPairs == null || nameValPairs.length == 0)
			throw new InvalidCommandLineException(msg);
			
		for(int i=0; i<nameValPairs.length; i++){
			String pair = nameValPairs[i];
			if(pair == null || pair.isEmpty())
				throw new InvalidCommandLineException(msg);
				
			// Limit 2 splits on the first '=' only, so "url=x=y" gives name "url" and value "x=y";
			// "a=" gives an empty value, while "a" is rejected.
			String[] pairs = pair.split("=", 2);
			
			if(pairs == null || pairs.length != 2)
				throw new InvalidCommandLineException(msg);
				
			// A repeated name replaces the earlier value, so the last occurrence wins.
			input.put(pairs[0], new Parameter(pairs[0], pairs[1]));
		}
	}
	
	/**
	 * Initializes the VariablesManager with a input variables file input parameter.
     *
	 * @param varFile input variables file
	 * @throws InvalidCommandLineException if the input variable file is null or does not exist
	 */
	public void init(File varFile) throws InvalidCommandLineException{
		String msg = null;
		try{
			msg = Message.fmt("rational_ft.invalid_exec_variables_file");
		}catch(Exception e){}
		
		if(varFile == null || !varFile.exists())
			throw new InvalidCommandLineException(msg);
		
		FileInputStream fis = null;
		
		try{
			fis = new FileInputStream(varFile);
		}catch (FileNotFoundException e1) {
			if (FtDebug.DEBUG){
				debug.error("VariablesManager.init(): exception in creating FileInputStream instance " + e1.getMessage() + " " + e1.getStackTrace());
			}
			
			// An open or load failure only logs under debug and returns, leaving input unchanged
			// without throwing.
			return;
		}
		
		Properties inputParams = new Properties();
		
		try{
			inputParams.load(fis);
		}catch (IOException e){
			if (FtDebug.DEBUG){
				debug.error("VariablesManager.init(): exception in loading properties instance " + e.getMessage() + " " + e.getStackTrace());
			}
			
			return;
		}
		finally{
			try{
				fis.close();
			}catch (IOException e){
				if (FtDebug.DEBUG){
					debug.error("VariablesManager.init(): exception in closing the file handle " + e.getMessage() + " " + e.getStackTrace());
				}
			}
		}
		
		// Keys are read in java.util.Properties file format; entries here add to or replace
		// anything already in input.
		for(Object key : inputParams.keySet()){
			input.put((String)key, new Parameter((String)key, (String) inputParams.get(key)));
		}
	}

	
	@Override
	public IVariable createOutputVariable(String name, String value) {
		Variable variable = null;
		
		// Blank or null names create nothing and return null.
		if(name != null && name.trim().length() > 0){
			variable = new Variable(name, value);
			setOutputVariable(variable);
		}
		
		return variable;
	}

	@Override
	public Iterator<IParameter> getAllInputParameters() {
		if(input != null){
			return input.values().iterator();
		}
		return null;
	}

	@Override
	public Iterator<IVariable> getAllOutputVariables() {
		if(output != null){
			return output.values().iterator();
		}
		
		return null;
	}

	@Override
	public IParameter getInputParameter(String name) {
		// The blank check uses the trimmed name, but lookup uses the name as given, so " x" does
		// not find "x".
		if(name != null && name.trim().length() > 0){
			return input.get(name);
		}
		
		return null;
	}

	@Override
	public IVariable getOutputVariable(String name) {
		if(name != null && name.trim().length() > 0){
			return output.get(name);
		}
		
		return null;
	}

	/**
	 * Sets the output variable, updating the value of an existing one with the same name.
     *
	 * @param variable IVariable instance.
	 */
	@Override
	public void setOutputVariable(IVariable variable) {
		// Names are stored untrimmed; the trim result on the next line is discarded.
		String name = variable.getName();
		if(name != null){
			name.trim().length();
		}
		
		IVariable oldVariable = output.get(name);
		// An existing variable keeps its object identity and only takes the new value, so
		// references already handed out see the update.
		if(oldVariable != null){		
			oldVariable.setValue(variable.getValue());
		}else{
		    output.put(name, variable);
		}
	}

	
	public static IVariablesManager instance = null;
}
