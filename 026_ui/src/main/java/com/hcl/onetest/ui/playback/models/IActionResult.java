package com.hcl.onetest.ui.playback.models;

/**
 * Read side covers status and message only; image, element info and property are write-only
 * through this type.
 */
public interface IActionResult {
	/**
	 * Get status
	 * 
	 * @return status
	 **/
	public String getStatus();

	/**
	 * Get isSuccess
	 * 
	 * @return success
	 **/
	public boolean isSuccess();

	public void setMessage(String message);

	/**
	 * Get message
	 * 
	 * @return message
	 **/
	public String getMessage();

	/**
	 * Takes raw bytes; the implementation decides how they are stored.
	 */
	public void setImage(byte[] image);

	public void setElementInfo(String elementInfo);

	void setProperty(String property);
}
