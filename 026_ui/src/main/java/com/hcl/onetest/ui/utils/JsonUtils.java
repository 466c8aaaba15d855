/*
 * Converts objects to indented JSON and JSON text back into a requested class through one shared
 * Jackson mapper; both directions print the exception and return null instead of throwing.
 */
package com.hcl.onetest.ui.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class JsonUtils {
	
    static final ObjectMapper mapper = new ObjectMapper();
    
    private JsonUtils() {
    }

    public static String toJsonStr(Object o) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(o);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static <T> T  toJava(String jsonStr, Class<T> clz){
    	try {
    		InputStream inputStr = IOUtils.toInputStream(jsonStr, "UTF-8");
    		// Jackson's parse and mapping exceptions extend IOException, so malformed JSON also
    		// lands in the catch below.
    		return mapper.readValue(inputStr, clz);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
        return null;
    }
}
