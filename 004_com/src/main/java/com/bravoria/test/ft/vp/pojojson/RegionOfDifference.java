/*
 * Holds one ImageVPDimension, written to JSON under the key "dimension" even though the Java field
 * and accessors are named imageVPDimension.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegionOfDifference {
	
	@JsonProperty("dimension")
	ImageVPDimension imageVPDimension;

	public ImageVPDimension getImageVPDimension() {
		return imageVPDimension;
	}

	public void setImageVPDimension(ImageVPDimension imageVPDimension) {
		this.imageVPDimension = imageVPDimension;
	}
	
	
}
