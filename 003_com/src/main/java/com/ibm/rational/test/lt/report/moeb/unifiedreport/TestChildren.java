package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * Test node in the report tree. The -1 timestamps mean not set, and updateTestChildren relies on
 * that.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TestChildren {
	/**
	* 
	* Category of the test.This could be PerformanceTest, CTTest, BDDTest
	* 
	*/
	@JsonProperty("type")
	private String type;
	/**
	 * The name of the contributor
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("contributor")
	private String contributor;
	/**
	 * The name of the test.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testName")
	private String testName;
	
	@JsonProperty("applicationUid")
	private String applicationUid;
	
	
	/**
	 * The status of the test.This could be NOT_ATTEMPTED, SUCCESS, FAILURE, ERROR, INCONCLUSIVE
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("status")
	private String status;
	/**
	 * The path of the test file.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testLocation")
	private String testLocation;
	/**
	 * The UUID of the test.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testUId")
	private String testUId;
	
	@JsonProperty("summary")
	private StepSummary summary;
	
	@JsonProperty("environmentIndex")
	private TestEnvironmentIndex environmentIndex;
	
	/**
	* 
	* Category of the test.This could be PerformanceTest, TestFactory
	* 
	*/
	@JsonProperty("type")
	public String getType() {
		return type;
	}
	
	/**
	 * The default of -1 marks the start as unset, so merging from a source never overwrites with
	 * it.
	 */
	@JsonProperty("startTimestamp")
	private long startTimestamp = -1;
	/**
	* 
	* The end timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test.
	* 
	*/
	@JsonProperty("endTimestamp")
	private long endTimestamp = -1;

	/**
	 * Defaults to 0, not -1; a merge copies it only when it is greater than 0.
	 */
	@JsonProperty("executionTime")
	private long executionTime;
	
	@JsonProperty("children")
	private List<TestChildren> children;
	@JsonProperty("snapshotDisabled")
	private boolean snapshotDisabled;
	@JsonProperty("testSummary")
	private TestSummary testSummary;
	@JsonProperty("iteration")
	private List<IterationEvent> iterationEvent;
	
	
	@JsonProperty("iteration")
	public List<IterationEvent> getIterationEvent() {
		return iterationEvent;
	}
	@JsonProperty("iteration")
	public void setIterationEvent(List<IterationEvent> iterationEvent) {
		this.iterationEvent = iterationEvent;
	}

	public List<TestChildren> getChildren() {
		return children;
	}

	public TestSummary getTestSummary() {
		return testSummary;
	}
	public void setTestSummary(TestSummary testSummary) {
		this.testSummary = testSummary;
	}
	
	
	public void setChildren(List<TestChildren> children) {
		this.children = children;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}
	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}
	public long getEndTimestamp() {
		return endTimestamp;
	}
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	public long getExecutionTime() {
		return executionTime;
	}
	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}



	public String getApplicationUid() {
		return applicationUid;
	}



	public void setApplicationUid(String applicationUid) {
		this.applicationUid = applicationUid;
	}

	/**
	* 
	* Category of the test.This could be PerformanceTest, CTTest, BDDTest
	* 
	*/
	@JsonProperty("type")
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * The name of the contributor
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("contributor")
	public String getContributor() {
		return contributor;
	}
	/**
	 * The name of the contributor
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("contributor")
	public void setContributor(String contributor) {
		this.contributor = contributor;
	}
	/**
	 * The name of the test.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testName")
	public String getTestName() {
		return testName;
	}
	/**
	 * The name of the test.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testName")
	public void setTestName(String testName) {
		this.testName = testName;
	}
	/**
	 * The status of the test.This could be NOT_ATTEMPTED, SUCCESS, FAILURE, ERROR, INCONCLUSIVE
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("status")
	public String getStatus() {
		return status;
	}
	/**
	 * The status of the test.This could be NOT_ATTEMPTED, SUCCESS, FAILURE, ERROR, INCONCLUSIVE
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * The path of the test file.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testLocation")
	public String getTestLocation() {
		return testLocation;
	}
	/**
	 * The path of the test file.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testLocation")
	public void setTestLocation(String testLocation) {
		this.testLocation = testLocation;
	}
	/**
	 * The UUID of the test.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testUId")
	public String getTestUId() {
		return testUId;
	}
	/**
	 * The UUID of the test.
	 * 
	 * (Required)
	 * 
	 */
	@JsonProperty("testUId")
	public void setTestUId(String testUId) {
		this.testUId = testUId;
	}
	
	@JsonProperty("summary")
	public StepSummary getSummary() {
		return summary;
	}
	
	@JsonProperty("summary")
	public void setSummary(StepSummary summary) {
		this.summary = summary;
	}
	
	@JsonProperty("environmentIndex")
	public TestEnvironmentIndex getEnvonmentIndex() {
		return environmentIndex;
	}
	@JsonProperty("environmentIndex")
	public void setEnvonmentIndex(TestEnvironmentIndex environmentIndex) {
		this.environmentIndex = environmentIndex;
	}
	
	public  boolean isSnapshotDisabled() {
		return snapshotDisabled;
	}
	public  void setSnapshotDisabled(boolean snapshotDisabled) {
		this.snapshotDisabled = snapshotDisabled;
	}

	
	/**
	 * Field-by-field copy. Children and iterations are not copied; summary, environment index and
	 * test summary are shared by reference, not duplicated.
	 */
	public TestChildren clone() {
		TestChildren temp = new TestChildren();
		temp.setApplicationUid(applicationUid);
		temp.setContributor(this.contributor);
		temp.setEndTimestamp(this.endTimestamp);
		temp.setStartTimestamp(this.startTimestamp);
		if(this.environmentIndex != null) {
			temp.setEnvonmentIndex(this.environmentIndex);
		}
		
		temp.setExecutionTime(this.executionTime);
		temp.setSnapshotDisabled(this.snapshotDisabled);
		temp.setStatus(this.status);
		temp.setSummary(this.summary);
		temp.setTestLocation(this.testLocation);
		temp.setTestName(this.testName);
		temp.setTestUId(this.testUId);
		temp.setType(this.type);
		temp.setTestSummary(this.testSummary);
		temp.setTestLocation(this.testLocation);
		return temp;
	}
	
	
	/**
	 * Merges only the set values from source into this object: non-null references, non-negative
	 * numbers, and snapshotDisabled only when it is true. A null source does nothing.
	 */
	public void updateTestChildren(TestChildren source) {
		if( source == null) {
			return;
		}
		if(source.applicationUid != null) {
			this.setApplicationUid(source.applicationUid);
		}
		if(source.contributor != null) {
			this.setContributor(source.contributor);
		}
		if(source.endTimestamp >= 0) {
			this.setEndTimestamp(source.endTimestamp);
		}
		if(source.startTimestamp >= 0) {
			this.setStartTimestamp(source.startTimestamp);
		}
		if(source.environmentIndex != null) {
			this.setEnvonmentIndex(source.environmentIndex);
		}
		if(source.executionTime > 0) {
			this.setExecutionTime(source.executionTime);
		}
		// The flag can be switched on by a merge but never switched off.
		if(source.snapshotDisabled) {
			this.setSnapshotDisabled(source.snapshotDisabled);
		}
		if(source.status != null) {
			this.setStatus(source.status);
		}
		if(source.summary != null ) {
			this.setSummary(source.summary);
		}
		if(source.testLocation != null ) {
			this.setTestLocation(source.testLocation);
		}
		if(source.testName != null) {
			this.setTestName(source.testName);
		}
		if(source.testUId != null) {
			this.setTestUId(source.testUId);
		}
		if(source.type != null) {
			this.setType(source.type);
		}
		
		if(source.testSummary != null) {
			this.setTestSummary(source.testSummary);
		}
	}
}
