/*
 * Builds one TestFile from a line-oriented file in which each line yields a type code and a
 * parameter. An "E11" line gives the script path, "O<n>" lines open services, "T<n>" lines open
 * tests inside the latest service, and "Q" lines add requirements to whatever scope is open at
 * that point. The flags inService and inTest track that scope, so the order of lines decides where
 * each requirement lands.
 */
package com.hcl.onetest.embedded.report;

import com.hcl.onetest.embedded.report.callgraph.Requirement;
import com.hcl.onetest.embedded.report.callgraph.Service;
import com.hcl.onetest.embedded.report.callgraph.Test;
import com.hcl.onetest.embedded.report.callgraph.TestFile;

import java.io.File;

public class TDCFileParser extends FileParser<TestFile>
{


    public TDCFileParser(File f)
    {
        super(f);
    }

    
    @Override
    public TestFile analyze()
    {
        boolean inTest = false;
        boolean inService = false;
        Service currentService = null;
        Test currentTest = null;
        TestFile res = new TestFile();
        res.setTdc(this.file.getName());
        String line;
        while((line=readLine())!=null)
        {
            String type = getType(line);
            String param = getParam(line);
            if (type.equals("E11"))
            {
                // Only a parameter of exactly two space-separated words is used; the second word
                // is kept as the full name and its last segment after '/' (or, failing that, '\')
                // becomes the short name, so "x dir/a.ptu" gives "a.ptu".
                String[] ss = param.split(" ");
                if (ss.length==2)
                {
                    param = ss[1];
                    res.setFullname(param);
                    if (param.contains("/"))
                    {
                        int idx = param.lastIndexOf('/');
                        param = param.substring(idx+1);
                    }
                    else if (param.contains("\\"))
                    {
                        int idx = param.lastIndexOf('\\');
                        param = param.substring(idx+1);
                    }
                    res.setName(param);
                }
            }
            else if (type.startsWith("O"))
            {
                // The id is the number after the letter, so "O3" gives service id 3; a non-numeric
                // suffix throws NumberFormatException out of analyze.
                int id = Integer.parseInt(type.substring(1));
                currentService = new Service();
                currentService.setId(id);
                currentService.setTestfile(res);
                currentService.setName(param);
                res.getServices().add(currentService);
                inTest = false;
                inService = true;
            }
            else if (type.startsWith("T"))
            {
                int id = Integer.parseInt(type.substring(1));
                currentTest = new Test();
                currentTest.setId(id);
                currentTest.setName(param);
                // A test is always attached to the most recent service line.
                currentTest.setService(currentService);
                currentService.getTests().add(currentTest);
                inTest = true;
                inService = false;
            }
            else if (type.startsWith("Q"))
            {
                // For a comma-separated list only the first entry is kept, trimmed, so "R1, R2"
                // becomes "R1"; a single entry is kept as it is.
                String[] reqs = param.split(",");
                if (reqs.length>1)
                {
                    param = reqs[0].trim();
                }
                Requirement requirement = new Requirement();
                requirement.setName(param);
                
                // Before any O line the requirement belongs to the file, after an O line and
                // before a T line to that service, and after a T line to that test until the next
                // O line.
                if (!inService && !inTest)
                {
                    res.getRequirements().add(requirement);
                }
                else if (inService && !inTest)
                {
                    currentService.getRequirements().add(requirement);
                }
                else if (!inService && inTest)
                {
                    currentTest.getRequirements().add(requirement);
                }
            }
        }
        return res;
    }

}
