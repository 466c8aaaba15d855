/*
 * Holds the outcome of one playback action: a status string, plus optional message, error code,
 * property, element info and a Base64 image. Static factories such as success() or failure()
 * create a Builder whose single ActionResult already carries the chosen TestLogStatus name. The
 * Builder's message, errorcode and property methods then fill that same object, and result() hands
 * it out as an IActionResult. Success is worked out from the stored status text, and equality
 * looks only at status, message and errorcode.
 */
package com.hcl.onetest.ui.playback.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.springframework.util.Base64Utils;

public class ActionResult implements IActionResult {

	/**
	 * Statuses are stored as the constant's name, so SUCCESS becomes the string "SUCCESS". WARNING
	 * has no factory here and can only be set as text through setStatus or status.
	 */
	public static enum TestLogStatus {
		SUCCESS, INCONCLUSIVE, FAILURE, ERROR, FATAL, WARNING
	}

	/**
	 * Wraps one ActionResult, and every call changes that same object. result() therefore returns
	 * the same instance each time, and a builder call made after result() still alters the result
	 * already handed out.
	 */
	public static class Builder {

		private ActionResult instance = new ActionResult();

		/**
		 * Package-private, so outside code gets a builder only through the static factories.
		 * Starting at INCONCLUSIVE means the status is never null.
		 */
		Builder() {
			instance.setStatus(TestLogStatus.INCONCLUSIVE.toString());
		}

		/**
		 * Private, so the status stays whatever the creating factory chose.
		 */
		private Builder setStatus(TestLogStatus t) {

			instance.setStatus(t.toString());
			return this;
		}

		public Builder message(String mesg) {
			instance.setMessage(mesg);
			return this;
		}

		public Builder errorcode(String errorcode) {
			instance.setErrorcode(errorcode);
			return this;
		}

		public Builder property(String property) {
			instance.setProperty(property);
			return this;
		}

		public IActionResult result() {
			return instance;
		}
	}

	private static Builder newResult() {
		return new Builder();
	}

	public static Builder success() {
		return newResult().setStatus(TestLogStatus.SUCCESS);
	}

	public static Builder failure() {
		return newResult().setStatus(TestLogStatus.FAILURE);
	}

	public static Builder error() {
		return newResult().setStatus(TestLogStatus.ERROR);
	}

	public static Builder fatal() {
		return newResult().setStatus(TestLogStatus.FATAL);
	}

	public static Builder inconclusive() {
		return newResult().setStatus(TestLogStatus.INCONCLUSIVE);
	}

	
	public static IActionResult successResult(){
		return success().result();
	}

	/**
	 * Gives the same outcome as failure().result(): FAILURE, with message, errorcode and property
	 * left null.
	 */
	public static IActionResult failureResult() {
		return newResult().setStatus(TestLogStatus.FAILURE).result();
	}

	/**
	 * Compares against the exact text "SUCCESS", so a null status or "success" in lower case
	 * yields false.
	 */
	@Override
	public boolean isSuccess() {
		return TestLogStatus.SUCCESS.toString().equals(status);
	}


	@JsonProperty("status")
	private String status = null;

	@JsonProperty("message")
	private String message = null;

	@JsonProperty("errorcode")
	private String errorcode = null;

	@JsonProperty("image")
	private String image;

	@JsonProperty("elementInfo")
	private String elementInfo;
	@JsonProperty("success")
	private boolean success;

	@JsonProperty("property")
	private String property; 

	
	@ApiModelProperty(value = "")
	public String getProperty() {
		return property;
	}

	@Override
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * Accepts any string, bypassing TestLogStatus.
	 */
	public ActionResult status(String status) {
		this.status = status;
		return this;
	}

	/**
	 * Get status
	 * 
	 * @return status
	 **/
	@Override
	@ApiModelProperty(value = "")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ActionResult message(String message) {
		this.message = message;
		return this;
	}

	@Override
	public void setImage(byte[] image) {

		// A null array leaves any earlier encoded image in place rather than clearing it.
		if (image != null) {
			this.image = Base64Utils.encodeToString(image);
		}
	}

	@Override
	public void setElementInfo(String elementInfo) {
		this.elementInfo = elementInfo;
	}

	/**
	 * Get message
	 * 
	 * @return message
	 **/
	@Override
	@ApiModelProperty(value = "")
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	public ActionResult errorcode(String errorcode) {
		this.errorcode = errorcode;
		return this;
	}

	/**
	 * Get errorcode
	 * 
	 * @return errorcode
	 **/
	@ApiModelProperty(value = "")
	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	/**
	 * Only status, message and errorcode count, so two SUCCESS results with the same message but
	 * different images or property are equal. hashCode uses the same three fields.
	 */
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ActionResult actionResult = (ActionResult) o;
		return Objects.equals(this.status, actionResult.status) && Objects.equals(this.message, actionResult.message)
				&& Objects.equals(this.errorcode, actionResult.errorcode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(status, message, errorcode);
	}
	

	@Override
	public String toString() {
		return JsonUtils.toJsonStr(this);
	}
}
