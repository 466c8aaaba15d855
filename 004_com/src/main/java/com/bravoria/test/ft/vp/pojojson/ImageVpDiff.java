/*
 * Extends VpDiff with three image-specific parts that Jackson writes under the keys in their
 * annotations: a mismatch percentage, a region of difference and OCR line diffs.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ImageVpDiff extends VpDiff{
	
	@JsonProperty("percentageOfMismatch")
	PercentageOfMismatch percentageOfMismatch;
	
	@JsonProperty("regionOfDifference")
	RegionOfDifference regionOfDifference;
	
	/**
	 * NON_NULL inclusion drops the "OCRlines" key from the JSON whenever this field is null; the
	 * other two fields carry no such setting in this class.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonProperty("OCRlines")
	OCRlines oCRlines;

	public PercentageOfMismatch getPercentageOfMismatch() {
		return percentageOfMismatch;
	}

	public void setPercentageOfMismatch(PercentageOfMismatch percentageOfMismatch) {
		this.percentageOfMismatch = percentageOfMismatch;
	}

	public RegionOfDifference getRegionOfDifference() {
		return regionOfDifference;
	}

	public void setRegionOfDifference(RegionOfDifference regionOfDifference) {
		this.regionOfDifference = regionOfDifference;
	}

	public OCRlines getoCRlines() {
		return oCRlines;
	}

	public void setoCRlines(OCRlines oCRlines) {
		this.oCRlines = oCRlines;
	}

	
	
}
