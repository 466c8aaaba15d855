/*
 * Extends VpMetadata with the image file, image VP type and dimension of an image VP, plus a list
 * of ImageVpDiff entries written under the key "diff".
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ImageVpMetaData extends VpMetadata {
	
	@JsonProperty("imageFile")
	private VpBaseDiff imageFile;

	@JsonProperty("imageVpType")
	private VpBaseDiff imageVpType;
	
	@JsonProperty("dimension")
	private ImageVPDimension dimension;
	
	/**
	 * Starts as an empty list, so callers can add entries through the getter and a new instance
	 * writes "diff" as an empty array unless the setter replaces the list.
	 */
	@JsonProperty("diff")
	private List<ImageVpDiff> imageVpDiff= new ArrayList<>();

	public List<ImageVpDiff> getImageVpDiff() {
		return imageVpDiff;
	}

	public void setImageVpDiff(List<ImageVpDiff> imageVpDiff) {
		this.imageVpDiff = imageVpDiff;
	}

	public VpBaseDiff getImageFile() {
		return imageFile;
	}

	public void setImageFile(VpBaseDiff imageFile) {
		this.imageFile = imageFile;
	}

	public VpBaseDiff getImageVpType() {
		return imageVpType;
	}

	public void setImageVpType(VpBaseDiff imageVpType) {
		this.imageVpType = imageVpType;
	}

	public ImageVPDimension getDimension() {
		return dimension;
	}

	public void setDimension(ImageVPDimension dimension) {
		this.dimension = dimension;
	}
	
	
	
}
