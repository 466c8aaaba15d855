package com.hcl.onetest.results.log.http.model.binary;

/**
 * This class implements an exception notifying an error caused in binary data content.
 */
public class InvalidBinaryContentException extends RuntimeException {

	/**
	 * This is a serialization identifier for the exception. Changing it makes instances serialized
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8732752584553548556L;

}
