/*
 * Turns a trace file into a list of test cases, linking each one to requirements found in already
 * parsed TestFile objects and to matching ControlCoupling entries. Lines are dispatched on their
 * type code: "CD" updates a current date and script name, "CT" starts a new test case, "CF"
 * selects the current module by id and checksum, and "CP" records a coupling for the current test
 * case in that module. Because these values persist across lines, CP lines only take effect after
 * both a CT and a CF line. Couplings are linked in both directions, so the shared ControlCoupling
 * objects are changed as well.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.ControlCoupling;
import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.Requirement;
import com.hcl.onetest.embedded.report.callgraph.Service;
import com.hcl.onetest.embedded.report.callgraph.Test;
import com.hcl.onetest.embedded.report.callgraph.TestCase;
import com.hcl.onetest.embedded.report.callgraph.TestFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TGFFileParser extends FileParser<List<TestCase>>
{
    private List<Module> modules;
    /**
     * Shared with the caller; analyze adds test cases to the couplings it matches.
     */
    private List<ControlCoupling> ccs;
    private List<TestFile> testFiles;

    
    public TGFFileParser(File f,List<Module> modules,List<ControlCoupling> ccs,List<TestFile> testFiles)
    {
        super(f);
        this.modules = modules;
        this.testFiles = testFiles;
        this.ccs = ccs;
    }


    /**
     * Looks for a service whose name starts with serviceName and whose id is serviceId, then a
     * test in it matched the same way, and returns the test's, then the service's, then the file's
     * requirements in that order. When tdc is set, only files whose recorded name equals tdc plus
     * ".tdc", ignoring case, are searched; a null tdc, or a file with no recorded name, is
     * searched anyway. A new empty list is returned when nothing matches.
     */
    private List<Requirement> findRequirements(String testName,String serviceName,int testId,int serviceId, String tdc)
    {
        for(TestFile file : this.testFiles)
        {
            if (!(tdc==null || file.getTdc()==null || file.getTdc().toLowerCase().equals(tdc.toLowerCase()+".tdc")))
            {
                continue;
            }
            for(Service service : file.getServices())
            {
                if (service.getName().startsWith(serviceName) && service.getId()==serviceId)
                {
                    for(Test test : service.getTests())
                    {
                        if (test.getName().startsWith(testName) && test.getId()==testId)
                        {
                            List<Requirement> reqs = new ArrayList<>();
                            reqs.addAll(test.getRequirements());
                            reqs.addAll(service.getRequirements());
                            reqs.addAll(file.getRequirements());
                            return reqs;
                        }
                    }
                }
            }
        }
        return new ArrayList<>();
    }
    
    /**
     * Lookup for names that are not of the form "service/test": it needs an exact name match on
     * the test cases stored in each TestFile and returns that test's requirements followed by the
     * file's.
     */
    private List<Requirement> findRequirements(String testName)
    {
        for(TestFile file : this.testFiles)
        {
            for(TestCase test : file.getTestcases())
            {
                if (test.getName().equals(testName))
                {
                    List<Requirement> reqs = new ArrayList<>();
                    reqs.addAll(test.getRequirements());
                    reqs.addAll(file.getRequirements());
                    return reqs;
                }
            }
        }
        return new ArrayList<>();
    }

    
    @Override
    public List<TestCase> analyze()
    {
        // Counts CT lines so that unnamed test cases get distinct placeholder names.
        int nbCT = 0;
        TestCase testcase = null;
        Module currentModule = null;
        String currentDate = null;
        String currentTDC = null;
        List<TestCase> res = new ArrayList<>();
        String line;
        int lineNumber = 0;
        while((line=readLine())!=null)
        {
            lineNumber++;
            String type = getType(line);
            String param = getParam(line);
            if (type.equals("CD"))
            {
                
                // For a parameter such as "\"d\" s" the quoted text d becomes the current date,
                // and any non-empty text after the last quote, here s, replaces the current script
                // name used to narrow the requirement lookup.
                if (param.length()>0)
                {
                    if (param.startsWith("\"") && param.lastIndexOf("\"")>0)
                    {
                        currentDate = param.substring(1,param.lastIndexOf("\"")).trim();
                    }
                    if (param.lastIndexOf("\"")>0)
                    {
                        String p = param.substring(param.lastIndexOf("\"")+1).trim();
                        if (!p.equals(""))
                        {
                            currentTDC = p;
                        }
                    }
                }
            }
            else if (type.equals("CT"))
            {
                testcase = new TestCase();
                nbCT++;
                String testname = "<i>no&nbsp;name #"+nbCT+"</i>";
                if (param.length()>0)
                {
                    String[] ss = param.split(" ");
                    // The named form is a quoted name followed by two hex ids stored with their
                    // digits reversed, so "A1" is read as "1A", which is 26. Any other shape uses
                    // the trimmed parameter as the name and looks up no requirements.
                    if (ss.length==3 && ss[0].startsWith("\"") && ss[0].endsWith("\""))
                    {
                        try
                        {
                            Integer idTest = Integer.valueOf(new StringBuilder(ss[1]).reverse().toString(), 16);
                            Integer idService = Integer.valueOf(new StringBuilder(ss[2]).reverse().toString(), 16);
                            testname = ss[0].substring(1,ss[0].length()-1);
                            ss = testname.split("/");
                            // A name like "S/T" looks up test T in service S using both ids; any
                            // other name goes to the exact-name lookup.
                            if (ss.length==2)
                            {
                                testcase.setRequirements(findRequirements(ss[1], ss[0], idTest, idService, currentTDC));
                            }
                            else
                            {
                                testcase.setRequirements(findRequirements(testname));
                            }
                            
                        }
                        catch(Exception e)
                        {
                            // If either id is not valid hex, the whole trimmed parameter becomes
                            // the name and no requirements are set here.
                            testname = param.trim();
                        }
                    }
                    else
                    {
                        testname = param.trim();
                    }
                }
                else
                {
                    // Only a placeholder name gets the current date appended.
                    if (currentDate!=null)
                    {
                        testname += " ["+currentDate+"]";
                    }
                }
                testcase.setName(testname);
                res.add(testcase);
            }
            else if (type.equals("CF"))
            {
                String[] ss = param.split(" ");
                // Cleared first so that an unknown module stops CP lines from being recorded
                // against the previous module until the next CF line.
                currentModule = null;
                // Module id and checksum use the same reversed-digit hex form as the test ids.
                Long id = Long.valueOf(new StringBuilder(ss[0]).reverse().toString(),16);
                Long checksum = Long.valueOf(new StringBuilder(ss[1]).reverse().toString(),16);
                boolean found = false;
                for(Module m : modules)
                {
                    if (m.equals(id, checksum))
                    {
                        found = true;
                        currentModule = m;
                        break;
                    }
                }
                if (!found)
                {
                    System.out.println("Module with id="+id+" and checksum="+checksum+" not found");
                }
            }
            else if (type.equals("CP"))
            {
                if (currentModule!=null &&  testcase!=null)
                {
                    String[] ps = param.split(" ");
                    // Both the coupling id and the call count are in reversed-digit hex.
                    int id = Integer.valueOf(new StringBuilder(ps[0]).reverse().toString(),16);
                    int nbcalls = Integer.valueOf(new StringBuilder(ps[1]).reverse().toString(),16);
                    boolean found = false;
                    for(ControlCoupling cc : this.ccs)
                    {
                        if (cc.getModuleUuid().equals(currentModule.getUuid()))
                        {
                            // A coupling matches only when it belongs to the current module, has
                            // the same id and has exactly nbcalls calls; the loop stops at the
                            // first match.
                            if (id==cc.getId() && nbcalls==cc.getCalls().size())
                            {
                                found = true;
                                testcase.getCcs().add(cc);
                                cc.getTestCases().add(testcase);
                                ControlCoupling sub = cc.getSubCC();
                                // Each coupling in the chain of sub-couplings is linked to the
                                // test case too, in both directions.
                                while(sub!=null)
                                {
                                    testcase.getCcs().add(sub);
                                    sub.getTestCases().add(testcase);
                                    sub = sub.getSubCC();
                                }
                                break;
                            }
                        }
                    }
                    if (!found)
                    {
                        System.out.println("No Control Coupling found for CD line "+lineNumber+" in "+this.file.getAbsolutePath());
                    }
                }
                else
                {
                    System.out.println("Found CP lines without CF or CT in "+this.file.getAbsolutePath()+" (line "+lineNumber+")");
                }
            }
        }
        return res;
    }

}
