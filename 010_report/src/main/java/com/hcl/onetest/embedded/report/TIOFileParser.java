/*
 * Parses a coverage trace into test cases, each carrying requirements looked up in previously
 * parsed TestFile objects and the branches it covered in each module. "NT" starts a test case,
 * "DT" sets the date and script name, and "FT" sets a file id that a following "DC" line pairs
 * with a checksum to select the current module. The "TP", "TA", "TB" and "TE" lines add a number
 * to the procedures, calls, blocks or conditions of the current test case's CoveredBranches entry
 * for that module, keyed by module uuid. Date, file id and module persist between lines, so the
 * order FT, DC, then coverage lines matters.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Module;
import com.hcl.onetest.embedded.report.callgraph.Requirement;
import com.hcl.onetest.embedded.report.callgraph.Service;
import com.hcl.onetest.embedded.report.callgraph.Test;
import com.hcl.onetest.embedded.report.callgraph.TestCase;
import com.hcl.onetest.embedded.report.callgraph.TestFile;
import com.hcl.onetest.embedded.report.callgraph.codestructure.CoveredBranches;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TIOFileParser extends FileParser<List<TestCase>>
{
    private List<Module> modules;
    private List<TestFile> testFiles;

    
    public TIOFileParser(File f,List<Module> modules,List<TestFile> testFiles)
    {
        super(f);
        this.modules = modules;
        this.testFiles = testFiles;
    }


    /**
     * Looks for a service whose name starts with serviceName and has id serviceId, then a test in
     * it matched the same way, and returns test, service and file requirements in that order. A
     * non-null tdc limits the search to files whose recorded name equals tdc plus ".tdc", ignoring
     * case, while files with no recorded name are always searched. An empty list is returned when
     * nothing matches.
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
        // Counts NT lines so that unnamed test cases get distinct placeholder names such as "no
        // name #2".
        int nbCT = 0;
        TestCase testcase = null;
        Module currentModule = null;
        String currentDate = null;
        String currentTDC = null;
        // True once the current test case has taken its name and requirements from the quoted
        // form; only other names get a date appended by a later DT line.
        boolean nameWithPTU = false;
        // Starts at 0, so a DC line before any FT line looks modules up with id 0.
        Long fileId = 0L;
        List<TestCase> res = new ArrayList<>();
        String line;
        int lineNumber = 0;
        while((line=readLine())!=null)
        {
            lineNumber++;
            String type = getType(line);
            String param = getParam(line);
            if (type.equals("DT"))
            {
                
                if (param.length()>0)
                {
                    // For a parameter such as "\"d\" s" the quoted text d becomes the current
                    // date.
                    if (param.startsWith("\"") && param.lastIndexOf("\"")>0)
                    {
                        currentDate = param.substring(1,param.lastIndexOf("\"")).trim();
                        // A "DT" line before any "NT" line only sets the date; there is no test case to rename yet.
                        if (!nameWithPTU && testcase!=null)
                        {
                            testcase.setName(testcase.getName()+" ["+currentDate+"]");
                        }
                    }
                    // Non-empty text after the last quote replaces the script name used to narrow
                    // the requirement lookup of later NT lines.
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
            else if (type.equals("NT"))
            {
                testcase = new TestCase();
                nbCT++;
                String testname = "<i>no&nbsp;name #"+nbCT+"</i>";
                // Reset for each test case so that a date suffix follows the rule for this test
                // case only.
                nameWithPTU = false;
                if (param.length()>0)
                {
                    String[] ss = param.split(" ");
                    // The named form is a quoted name followed by two ids in reversed-digit hex,
                    // so "A1" is read as "1A", which is 26; any other shape uses the trimmed
                    // parameter as the name.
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
                            // Set only after both ids have parsed, so a failed parse leaves the
                            // name eligible for a date suffix.
                            nameWithPTU = true;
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
                testcase.setName(testname);
                res.add(testcase);
            }
            else if (type.equals("FT"))
            {
                // The file id is reversed-digit hex, so "0F" is read as "F0", which is 240.
                fileId = Long.valueOf(new StringBuilder(param).reverse().toString(),16);
            }
            else if (type.equals("DC"))
            {
                // Cleared first so that an unmatched checksum stops coverage from being recorded
                // against the previous module.
                currentModule = null;
                Long checksum = Long.valueOf(new StringBuilder(param).reverse().toString(),16);
                boolean found = false;
                for(Module m : modules)
                {
                    if (m.equals(fileId, checksum))
                    {
                        found = true;
                        currentModule = m;
                        break;
                    }
                }
                if (!found)
                {
                    System.out.println("Module with id="+fileId+" and checksum="+checksum+" not found");
                }
            }
            else if (type.equals("TP"))
            {
                // The number is parsed before the scope check, so a malformed value throws even
                // when the line would only be reported.
                int num = Integer.valueOf(new StringBuilder(param).reverse().toString(), 16);
                if (currentModule!=null &&  testcase!=null)
                {
                    // The entry for a module is created on the first coverage line for that module
                    // in this test case and reused for the rest.
                    CoveredBranches branches = testcase.getBranchesPerModule().get(currentModule.getUuid());
                    if (branches==null)
                    {
                        branches = new CoveredBranches();
                        testcase.getBranchesPerModule().put(currentModule.getUuid(),branches);
                    }
                    branches.getBranches().getProcs().add(num);
                }
                else
                {
                    System.out.println("Found TP lines without FT or NT in "+this.file.getAbsolutePath()+" (line "+lineNumber+")");
                }
            }
            else if (type.equals("TA"))
            {
                // Same scope check and per-module entry creation as for TP lines; the number goes
                // to the calls.
                int num = Integer.valueOf(new StringBuilder(param).reverse().toString(), 16);
                if (currentModule!=null &&  testcase!=null)
                {
                    CoveredBranches branches = testcase.getBranchesPerModule().get(currentModule.getUuid());
                    if (branches==null)
                    {
                        branches = new CoveredBranches();
                        testcase.getBranchesPerModule().put(currentModule.getUuid(),branches);
                    }
                    branches.getBranches().getCalls().add(num);
                }
                else
                {
                    System.out.println("Found TA lines without FT or NT in "+this.file.getAbsolutePath()+" (line "+lineNumber+")");
                }
            }
            else if (type.equals("TB"))
            {
                // Same scope check and per-module entry creation as for TP lines; the number goes
                // to the blocks.
                int num = Integer.valueOf(new StringBuilder(param).reverse().toString(), 16);
                if (currentModule!=null &&  testcase!=null)
                {
                    CoveredBranches branches = testcase.getBranchesPerModule().get(currentModule.getUuid());
                    if (branches==null)
                    {
                        branches = new CoveredBranches();
                        testcase.getBranchesPerModule().put(currentModule.getUuid(),branches);
                    }
                    branches.getBranches().getBlocs().add(num);
                }
                else
                {
                    System.out.println("Found TB lines without FT or NT in "+this.file.getAbsolutePath()+" (line "+lineNumber+")");
                }
            }
            else if (type.equals("TE"))
            {
                // Same scope check and per-module entry creation as for TP lines; the number goes
                // to the conditions.
                int num = Integer.valueOf(new StringBuilder(param).reverse().toString(), 16);
                if (currentModule!=null &&  testcase!=null)
                {
                    CoveredBranches branches = testcase.getBranchesPerModule().get(currentModule.getUuid());
                    if (branches==null)
                    {
                        branches = new CoveredBranches();
                        testcase.getBranchesPerModule().put(currentModule.getUuid(),branches);
                    }
                    branches.getBranches().getConds().add(num);
                }
                else
                {
                    System.out.println("Found TE lines without FT or NT in "+this.file.getAbsolutePath()+" (line "+lineNumber+")");
                }
            }
        }
        return res;
    }

}
