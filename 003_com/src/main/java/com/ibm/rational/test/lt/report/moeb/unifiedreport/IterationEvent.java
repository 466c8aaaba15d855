/*
 * Models one iteration in the JSON report and adds dataset rows, a step summary and test-state
 * counts to the container event it extends. Fields that are null are left out of the output.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class IterationEvent extends ContainerEvent{
	
	/**
	 * Represents the json event structure.
	 */
		/**
		* 
		* The array of dataset object
		* 
		*/
		@JsonProperty("dataset")
		private List<DataSet> dataset;
		
		@JsonProperty("summary")
		private StepSummary summary;
		
		/**
		 * The Java name testState appears in the JSON as testStateCount.
		 */
		@JsonProperty("testStateCount")
		private TestStateCount testState;
		/**
		* 
		* The array of dataset object
		* 
		*/
		@JsonProperty("dataset")
		public List<DataSet> getDataset() {
			return dataset;
		}
		/**
		* 
		* The array of dataset object
		* 
		*/
		@JsonProperty("dataset")
		public void setDataset(List<DataSet> dataset) {
			this.dataset = dataset;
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
		 * Builds a skeleton, not a full copy: it sets only the uid and status and gives the new
		 * event an empty event list. Dataset, summary and testState stay null and are therefore
		 * omitted when the copy is serialized.
		 */
		@Override
		public IterationEvent clone() {
			IterationEvent iEvent = new IterationEvent();
			iEvent.setEventUid(getEventUid());
			iEvent.setEvent(new ArrayList<>());
			iEvent.setStatus(getStatus());
			return iEvent;
		}

		/**
		 * @return the testState
		 */
		public TestStateCount getTestState() {
			return testState;
		}

		/**
		 * @param testState the testState to set
		 */
		public void setTestState(TestStateCount testState) {
			this.testState = testState;
		}

}
