/*
 * A node in a tree of test results that Jackson turns into JSON. It holds nested children,
 * iteration events, summaries and an environment index. The NON_NULL inclusion leaves null fields
 * out of the output. clone copies the scalar and reference fields into a new node.
 * updateTestChildren merges another node into this one and copies only the values that look set,
 * so repeated partial updates can build up a complete node. A log API element string stays out of
 * the JSON, but both copy paths carry it along.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * With NON_NULL, null references such as summary or children are dropped from the JSON. Primitive
 * fields such as the timestamps and snapshotDisabled are always written.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class TestChildren {

	@JsonProperty("type")
	private String type;
	@JsonProperty("contributor")
	private String contributor;
	@JsonProperty("testName")
	private String testName;
	@JsonProperty("applicationUid")
	private String applicationUid;
	@JsonProperty("status")
	private String status;
	@JsonProperty("testLocation")
	private String testLocation;
	@JsonProperty("testUId")
	private String testUId;
	@JsonProperty("summary")
	private StepSummary summary;
	@JsonProperty("environmentIndex")
	private TestEnvironmentIndex environmentIndex;
	/**
	 * -1 marks an unset time. updateTestChildren copies a start or end timestamp only when it is 0
	 * or more.
	 */
	@JsonProperty("startTimestamp")
  private long startTimestamp = -1;
	@JsonProperty("endTimestamp")
	private long endTimestamp = -1;
	/**
	 * Defaults to 0, not -1; a merge copies it only when it is greater than 0.
	 */
	@JsonProperty("executionTime")
	private long executionTime;
	/**
	 * Neither clone nor updateTestChildren copies this list or the iteration list, so both stay
	 * empty in a clone and unchanged after a merge.
	 */
	@JsonProperty("children")
	private List<TestChildren> children;
	@JsonProperty("snapshotDisabled")
	private boolean snapshotDisabled;
	@JsonProperty("testSummary")
	private TestSummary testSummary;
	/**
	 * Not written to or read from JSON; it lives only in memory, and clone and updateTestChildren
	 * copy it through setLogApiElement.
	 */
	@JsonIgnore
	private String cisternaLogApiElement;
	
	/**
	 * Written to JSON under the key iteration, not iterationEvent.
	 */
	@JsonProperty("iteration")
	private List<IterationEvent> iterationEvent;
	
	/**
	 * @return the iteration
	 */
	@JsonProperty("iteration")
	public List<IterationEvent> getIterationEvent() {
		return iterationEvent;
	}

	/**
	 * @param iterationEvent the iteration to set
	 */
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

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	@JsonProperty("type")
	public void setType(String type) {
		this.type = type;
	}

	@JsonProperty("contributor")
	public String getContributor() {
		return contributor;
	}

	@JsonProperty("contributor")
	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	@JsonProperty("testName")
	public String getTestName() {
		return testName;
	}

	@JsonProperty("testName")
	public void setTestName(String testName) {
		this.testName = testName;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}

	@JsonProperty("testLocation")
	public String getTestLocation() {
		return testLocation;
	}

	@JsonProperty("testLocation")
	public void setTestLocation(String testLocation) {
		this.testLocation = testLocation;
	}

	@JsonProperty("testUId")
	public String getTestUId() {
		return testUId;
	}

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

	/**
	 * The accessor names differ from the field name, but the annotation keeps the JSON key as
	 * environmentIndex.
	 */
	@JsonProperty("environmentIndex")
	public TestEnvironmentIndex getEnvonmentIndex() {
		return environmentIndex;
	}

	@JsonProperty("environmentIndex")
	public void setEnvonmentIndex(TestEnvironmentIndex environmentIndex) {
		this.environmentIndex = environmentIndex;
	}

	public boolean isSnapshotDisabled() {
	  return snapshotDisabled;
	}

	public void setSnapshotDisabled(boolean disableSnapshot) {
	  this.snapshotDisabled = disableSnapshot;
	}

	/**
	 * A shallow copy: summary, environment index and testSummary are the same objects as in the
	 * source, so changing one of them through either node shows in both.
	 */
	@Override
	public TestChildren clone() {
		TestChildren temp = new TestChildren();
		temp.setApplicationUid(this.applicationUid);
		temp.setContributor(this.contributor);
		temp.setEndTimestamp(this.endTimestamp);
		temp.setStartTimestamp(this.startTimestamp);
		if (this.environmentIndex != null){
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
		temp.setLogApiElement(this.cisternaLogApiElement);

		return temp;
	}

	/**
	 * Merges a partial node into this one field by field. Each value is copied only when the
	 * incoming node has set it, and a null argument leaves this node unchanged.
	 */
	public void updateTestChildren(TestChildren temp) {
		if (temp == null){
			return;
		}
		if (temp.applicationUid != null){
			this.setApplicationUid(temp.applicationUid);
		}
		if (temp.contributor != null){
			this.setContributor(temp.contributor);
		}
	
		// Example: if this node has endTimestamp 500, an incoming -1 keeps 500, while an incoming
		// 0 replaces it with 0.
		if (temp.endTimestamp >= 0){
			this.setEndTimestamp(temp.endTimestamp);
		}
		
		if (temp.startTimestamp >= 0){
			this.setStartTimestamp(temp.startTimestamp);
		}		
		if (temp.environmentIndex != null){
			this.setEnvonmentIndex(temp.environmentIndex);
		}
		// Unset values (default 0) are skipped, so an update with no execution time keeps the
		// existing one.
		if (temp.executionTime > 0){
			this.setExecutionTime(temp.executionTime);
		}
	
		// Only a true value is copied, so a merge can disable snapshots but never re-enable them.
		if (temp.snapshotDisabled){
			this.setSnapshotDisabled(temp.snapshotDisabled);
		}
		if (temp.status != null){
			this.setStatus(temp.status);
		}
		if (temp.summary != null){
			this.setSummary(temp.summary);
		}
		if (temp.testLocation != null){
			this.setTestLocation(temp.testLocation);
		}
		if (temp.testName != null){
			this.setTestName(temp.testName);
		}
		if (temp.testUId != null){
			this.setTestUId(temp.testUId);
		}
		if (temp.type != null){
			this.setType(temp.type);
		}
		if (temp.testSummary != null){
			this.setTestSummary(temp.testSummary);
		}
		if (temp.cisternaLogApiElement != null){
			this.setLogApiElement(temp.cisternaLogApiElement);
		}
	}

/**
 * JsonIgnore keeps this accessor pair out of the JSON, matching the ignored field.
 */
@JsonIgnore
  public String getLogApiElement() {
    return this.cisternaLogApiElement;
  }

@JsonIgnore
  public void setLogApiElement(String cisternaLogApiElement) {
    this.cisternaLogApiElement = cisternaLogApiElement;
  }


}
