/*
 * Turns report code strings such as REPORT#STATS into the matching Reports constant.
 */
package com.hcl.onetest.jenkins;

public class ReportsFactory {

	public static Reports getReport(String reportCode)
	{
		// Matching is exact and case-sensitive, and a null reportCode throws NullPointerException
		// here.
		if(reportCode.equals("REPORT#STATS"))
		{
			return Reports.STATS;
		}
		else if(reportCode.equals("REPORT#MOBILE_WEBUI"))
		{
			return Reports.MOBILE_WEBUI;
		}
		else if(reportCode.equals("REPORT#FUNCTIONAL"))
		{
			return Reports.FUNCTIONAL;
		}
		else if(reportCode.equals("REPORT#TESTLOG"))
		{
			return Reports.TESTLOG;
		}
		else if(reportCode.equals("REPORT#FT"))
		{
			return Reports.FT;
		}
		else if(reportCode.equals("REPORT#TESTLOG_JAEGER"))
		{
			return Reports.TESTLOG_JAEGER;
		}
		
		// An unknown code yields null, so callers must check the result.
		return null;
	}
	
}
