/*
 * Loads RTW_VARIABLE_CLASS through the context class loader and calls its static getInstance by
 * reflection. If that returns a HashMap, the map is kept and its entries become input Parameters
 * in the inherited input map. pushOutputVariable later writes String outputs back into the same
 * map. If the class is absent, any reflective step fails, or the result is not a HashMap,
 * rtwDelegate stays null and pushOutputVariable does nothing.
 */
package com.ibm.rational.test.ft.script.internal;

import com.bravoria.test.ft.script.impl.Parameter;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RtwVariableManager extends VariablesManager {
	
	HashMap<String, String> rtwDelegate;
	private final static String RTW_VARIABLE_CLASS="com.ibm.rational.test.rtw.rft.codegen.lib.RtwRftVariable";
	
	public RtwVariableManager() {
		try{
			// Any exception from loading or invoking is caught below, leaving the manager with
			// only the empty maps from the superclass constructor.
			Class cl=Class.forName(RTW_VARIABLE_CLASS,true,Thread.currentThread().getContextClassLoader());
			if(cl!=null){
				Object obj=FtReflection.invokeStaticMethod("getInstance",cl);
				if(obj instanceof HashMap){
					rtwDelegate=(HashMap<String,String>)obj;
					populateVariableManager();
				}
			}
		}catch(Exception e){
			//RTW rft.codegen.lib not available.
		}
		
	}
	
	private void populateVariableManager() {
		if(null!=rtwDelegate){
			Set<String> keys=rtwDelegate.keySet();
			if(keys==null || keys.size()==0) return;
			
			Iterator<String> iter=keys.iterator();
			while(iter.hasNext()){
				String key=iter.next();
				String val=rtwDelegate.get(key);
				// Null keys are skipped, while null values are kept as Parameter values.
				if(key!=null){
					Parameter p =new Parameter(key,val);
					input.put(key,p);
				}
			}
		}
	}

	public void pushOutputVariable(HashMap<String, Object> outputVars) {
		if(outputVars==null || rtwDelegate==null) return;
		
		Iterator<Map.Entry<String,Object>> entry=outputVars.entrySet().iterator();
		while(entry.hasNext()){
			Map.Entry<String,Object> ent=entry.next();
			// Only String values are copied, so null and non-String outputs are dropped. A key
			// already in the shared map is overwritten.
			if(ent.getValue() instanceof String)
				rtwDelegate.put(ent.getKey(), (String)ent.getValue());
		}
		
	}
	
	
}
