package com.bravoria.test.ft.application;

import com.ibm.team.json.JSONArray;
import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.FtVpJsonFileGenerator;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VpJsonCreate implements ICmdLineObject
{
   private String project = null;
   private String baseline = null;
   private String left = null;
   private String right = null;
   private boolean waitForClose = false;
   
   public VpJsonCreate(String project, String baseline, String left, String right, boolean waitForClose)                           
   {
      this.project = project;
      this.baseline = baseline;
      this.left = left;
      this.right = right;
      this.waitForClose = waitForClose;
   }
   
   @Override
   public void run()                                                                                                                     
   {  
	   try {
		   HashMap<String, List> hm = new HashMap<String, List>(); // create an empty HashMap
		   String strAct = "";
		   String strExp = "";
		   String dataExp = "";
		   String dataAct = "";
		   String baseDir = null;
			// left and right are paths with this system's file separator; the directory of left
			// becomes the directory for both files and the output. A path with no separator makes
			// substring throw, which ends run through the outer catch.
			Path p1 = Paths.get(left.substring(0, left.lastIndexOf(File.separator)));
			baseDir = p1.toString();
			
			// The substring keeps the leading separator, which is then removed, e.g.
			// "C:\\vp\\exp.rftvp" gives "exp.rftvp".
			Path pexp= Paths.get(left.substring(left.lastIndexOf(File.separator)));
			String exp = pexp.toString().substring(1, (pexp.toString()).length());
			
			Path pact= Paths.get(right.substring(right.lastIndexOf(File.separator)));
			String act = pact.toString().substring(1, (pact.toString()).length());
			
			Object objAct = null;
			Object objExp = null;
			               
			if(left!=null && right!=null && baseDir!=null)
			{
				// Text verification data is compared here, character by character, into TextVP.json;
				// other kinds (properties, table, ...) get the VP log's JSON diff, e.g. TableVP.json.
				if(FtVerificationPointData.load(new File(baseDir,act).getPath())instanceof TestDataText)
				{
					TestDataText actTT = (TestDataText) FtVerificationPointData.load(new File(baseDir,act).getPath());
	                
					String[] keysAct =  actTT.getPropertyKeys();
					TestDataText expTT  = (TestDataText)FtVerificationPointData.load(new File(baseDir,exp).getPath());
					expTT.getPropertyKeys();
					if(keysAct!=null)
					{
						for (String key : keysAct)
						{
							ArrayList<String> aList = new ArrayList<String>(); //creating a another list for value pair key and list  
	                      
							objAct = actTT.getProperty(key);
							objExp = expTT.getProperty(key); 
	                       
							// The expected value is cast to the type of the actual value, so a
							// type mismatch throws and aborts the whole run.
							if(objAct instanceof Boolean)
							{
								Boolean boolAct = (Boolean) objAct;
								strAct = Boolean.toString(boolAct);
								Boolean boolExp = (Boolean)objExp;
								strExp = Boolean.toString(boolExp);
							}
							else if(objAct instanceof String) 
							{
								strAct = (String)objAct;
								strExp = (String)objExp;
							}
							else
							{
								TextWhiteSpaceMode twAct = (TextWhiteSpaceMode)objAct;
								strAct = twAct.toString();
								TextWhiteSpaceMode twExp = (TextWhiteSpaceMode)objExp;
								strExp = twExp.toString();
							}
							aList.add(strAct);
							aList.add(strExp);
							hm.put(key, aList);
	                       
							// Only the "data" property feeds the character diff below; every
							// property also goes into the top-level JSON.
							if(key.equals("data"))
							{
								dataAct = strAct;
								dataExp = strExp;
							}
						}
					}
				}
				else
				{
					Object actData = FtVerificationPointData.load(new File(baseDir,act).getPath());
					Object expData = FtVerificationPointData.load(new File(baseDir,exp).getPath());
					FtVpJsonFileGenerator generator = new FtVpJsonFileGenerator();
					String kind = generator.getDiffType(actData);
					if(kind != null)
						generator.generate(actData, expData, new File(baseDir, Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "VP.json").getPath());
					return;
				}
			}
	          
			JSONObject jo = new JSONObject();   
			ArrayList<String> al = new ArrayList<String>();
			for(Map.Entry mapElement : hm.entrySet()){
			    JSONObject joValue = new JSONObject();
			    al = (ArrayList) mapElement.getValue();
			    joValue.put("actual", al.get(0));
			    joValue.put("expected", al.get(1));
			    jo.put((mapElement.getKey()), joValue);
			}
	        
			// matchFlags holds one flag per column of the two aligned texts (none when both are empty);
			// true marks a column where they match. cuts gets where each run of columns ends in dataExp.
			TextComparatorUtil tc = new TextComparatorUtil(dataExp, dataAct,false, null, false);
			boolean[] matchFlags = tc.getFinalString();
			LinkedList<Integer> cuts = split(matchFlags == null ? new boolean[0] : matchFlags, dataExp, dataAct);
			
			JSONArray jsonArr = new JSONArray();
			// start loop on expected data to array copy value to array.
			int i = 0;
			// Each pass emits one matching run then one non-matching run, so empty runs produce
			// entries with empty strings. For example, "abcde" against "abXe" gives "ab"/match,
			// "cd"/no match, "e"/match, then an empty no-match entry.
			while(!cuts.isEmpty()) {
				// match
				JSONObject jsonObj1 = new JSONObject();
				String strMatch = dataExp.substring(i, i = cuts.poll());
				jsonObj1.put("actual", strMatch);
				jsonObj1.put("expected", strMatch);
				jsonObj1.put("match", "true");
				jsonArr.add(jsonObj1);
				
				// no match
				JSONObject jsonObj2 = new JSONObject();
				String strNoMatch = dataExp.substring(i, i = cuts.poll());
				// Only expected text is recorded for unmatched runs; actual is written as null.
				jsonObj2.put("actual", null);
				jsonObj2.put("expected", strNoMatch);
				jsonObj2.put("match", "false");
				jsonArr.add(jsonObj2);	
			}
			jo.put("diff", jsonArr);
	        
			
			
			
			// The text result is written as TextVP.json in the directory of the left file,
			// replacing any existing file.
			try (FileWriter file = new FileWriter(baseDir+File.separator+"TextVP.json")) {
				file.write(jo.toString());
			}
			
          
	   } catch(Exception e) {
		   // All failures are swallowed here; callers cannot tell whether the JSON file was
		   // written.
		   System.out.println("Exception in Code");
	   }
	   
     
   }  

   /**
    * Where each run of columns ends in exp, matching and non-matching runs in turn. A matching run of
    * m columns holds the same m characters of both texts; the non-matching run of n columns after it
    * holds at most n characters of each text and at least n of both together. Each step maps the
    * positions in both texts at which a non-matching run can end to where its matching run began and
    * ended; the cuts are read back from the end of both texts.
    */
   private static LinkedList<Integer> split(boolean[] flags, String exp, String act)
   {
	   List<Map<Point, int[]>> steps = new ArrayList<Map<Point, int[]>>();
	   Map<Point, int[]> reached = new HashMap<Point, int[]>();
	   reached.put(new Point(0, 0), null);
	   for(int i = 0, m, next; steps.isEmpty() || i < flags.length; i = next) {
		   for(m = i; m < flags.length && flags[m]; m++);
		   for(next = m; next < flags.length && !flags[next]; next++);
		   int n = next - m;
		   Map<Point, int[]> step = new HashMap<Point, int[]>();
		   for(Point p : reached.keySet()) {
			   int e = p.x + m - i, a = p.y + m - i;
			   if(exp.regionMatches(p.x, act, p.y, m - i))
				   for(int x = 0; x <= n; x++)
					   for(int y = n - x; y <= n && (next < flags.length || e + x == exp.length()); y++)
						   if(next < flags.length ? exp.regionMatches(e + x, act, a + y, 1) : e + x == exp.length() && a + y == act.length())
							   step.put(new Point(e + x, a + y), new int[] { p.x, p.y, e });
		   }
		   steps.add(reached = step);
	   }
	   LinkedList<Integer> cuts = new LinkedList<Integer>();
	   for(int k = steps.size() - 1, e = exp.length(), a = act.length(); k >= 0; k--) {
		   int[] from = steps.get(k).get(new Point(e, a));
		   cuts.addFirst(e);
		   cuts.addFirst(from[2]);
		   e = from[0];
		   a = from[1];
	   }
	   return cuts;
   }
}
