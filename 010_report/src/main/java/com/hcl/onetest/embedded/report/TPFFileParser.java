/*
 * Splits a profiling trace into test cases, one for each "PU" line that is followed by at least
 * one non-empty call stack. "PF" lines find a function by module id, checksum and function id and
 * put it at the front of the current stack, "PE" lines close that stack, and the next "PU" line or
 * the end of the file emits the pending test case. Each emitted TestCase gets only a name; the
 * stacks gathered meanwhile decide whether it is emitted.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Function;
import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.Stack;
import com.hcl.onetest.embedded.report.callgraph.TestCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TPFFileParser extends FileParser<List<TestCase>>
{
    private List<Module> modules;
    
    public TPFFileParser(File f,List<Module> modules)
    {
        super(f);
        this.modules = modules;
    }
    
    @Override
    public List<TestCase> analyze()
    {
        String testname = "";
        Stack stack = new Stack();
        List<Stack> stacks = new ArrayList<>();
        List<TestCase> res = new ArrayList<>();
        String line;
        while((line=readLine())!=null)
        {
            String type = getType(line);
            String param = getParam(line);
            if (type.equals("PU"))
            {
                // The previous unit is emitted only if it gathered stacks; a unit with none is
                // dropped and its name overwritten.
                if (stacks.size()>0)
                {
                    TestCase tc = new TestCase();
                    tc.setName(testname);
                    res.add(tc);
                    testname = "";
                    stack = new Stack();
                    stacks = new ArrayList<>();
                }
                // The parameter is taken as quoted: its first and last characters are removed and
                // only the part before the first '/' is kept, so "\"S/T\"" becomes "S".
                param = param.substring(1, param.length()-1);
                param = param.split("/")[0];
                testname = param.trim();
            }
            else if (type.equals("PE"))
            {
                // Empty stacks are not kept, so a PE line with no PF line before it changes
                // nothing.
                if (stack.getStack().size()>0)
                {
                    stacks.add(stack);
                    stack = new Stack();
                }
            }
            else if (type.equals("PF"))
            {
                String[] ss = param.split(" ");
                // Module id, checksum and function id are all reversed-digit hex, so "A1" is read
                // as 26.
                Long id = Long.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
                Long checksum = Long.valueOf(new StringBuilder(ss[1]).reverse().toString(),16);
                int funcId = Integer.valueOf(new StringBuilder(ss[2]).reverse().toString(),16);
                
                boolean found = false;
                boolean funcFound = false;
                for(Module m : modules)
                {
                    if (m.equals(id, checksum))
                    {
                        found = true;
                        for(Function f : m.getFunctions())
                        {
                            if (f.getId()==funcId)
                            {
                                funcFound = true;
                                // Inserting at index 0 puts the latest function first, so the
                                // stack lists functions in the reverse order of their PF lines.
                                stack.getStack().add(0, f);
                                break;
                            }
                        }
                        // Only the first module with that id and checksum is searched, even if its
                        // function list has no match.
                        break;
                    }
                }
                if (!found)
                {
                    System.out.println("Module with id="+id+" and checksum="+checksum+" not found");
                }
                else if (!funcFound)
                {
                    System.out.println("Function with id="+funcId+" not found in module");
                }
            }
        }
        // Flushes the last stack and the last unit, since no further PU line will do it.
        if (stack.getStack().size()>0)
        {
            stacks.add(stack);
        }
        if (stacks.size()>0)
        {
            TestCase tc = new TestCase();
            tc.setName(testname);
            res.add(tc);
        }
        return res;
    }

}
