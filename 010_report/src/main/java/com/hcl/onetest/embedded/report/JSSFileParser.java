/*
 * Reads a whole file as one JSON text and copies stack sizes onto functions already held in the
 * given modules. The root is expected to be an array of objects. Each object that has both "name"
 * and "stacksize" is matched by name against the functions of every module, and the first match
 * gets that size. Nothing is returned, because the result is the change made to the shared
 * Function objects, so the module list must be filled before analyze runs.
 */
package com.hcl.onetest.embedded.report;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hcl.onetest.embedded.report.callgraph.Function;
import com.hcl.onetest.embedded.report.callgraph.Module;

import java.io.File;
import java.util.List;

public class JSSFileParser extends FileParser<Void>
{
    
    private List<Module> modules;
    
    public JSSFileParser(File f,List<Module> modules)
    {
        super(f);
        this.modules = modules;
    }

    /**
     * Searches modules in list order and, within each, functions in order, so when two modules
     * hold a function of the same name the first one wins; returns null when no name matches.
     */
    private Function findByName(String name)
    {
        for(Module m : this.modules)
        {
            for(Function f : m.getFunctions())
            {
                if (f.getName().equals(name))
                {
                    return f;
                }
            }
        }
        return null;
    }
    
    
    @Override
    public Void analyze()
    {
        StringBuffer buffer = new StringBuffer();
        String line;
        while((line=readLine())!=null)
        {
            buffer.append(line);
        }
        JsonParser parser = new JsonParser();
        JsonElement root = parser.parse(buffer.toString());
        // A root that is not an array, or elements that are not objects, are skipped without
        // error.
        if (root instanceof JsonArray)
        {
            for(int i=0;i<((JsonArray)root).size();i++)
            {
                JsonElement elem = ((JsonArray)root).get(i);
                if (elem instanceof JsonObject)
                {
                    if (((JsonObject)elem).has("name") && ((JsonObject)elem).has("stacksize"))
                    {
                        String name = ((JsonObject)elem).get("name").getAsString();
                        int stackvalue = ((JsonObject)elem).get("stacksize").getAsInt();
                        // An entry whose name matches no known function is silently ignored.
                        Function f = findByName(name);
                        if (f!=null)
                        {
                            f.setStacksize(stackvalue);
                        }
                    }
                }
            }
        }
        
        return null;
    }

}
