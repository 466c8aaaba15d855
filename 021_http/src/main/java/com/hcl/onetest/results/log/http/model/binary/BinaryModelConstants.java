package com.hcl.onetest.results.log.http.model.binary;

/**
 * This class holds constants used by the binary data model.
 */
public final class BinaryModelConstants {
	
	/** The byte value selecting a shared activity */
	public static final int BYTE_USE_ACTIVITY_SHARED = 0x01;
	
	/** The byte value selecting a private activity */
	public static final int BYTE_USE_ACTIVITY_PRIVATE  = 0x02;
	
	/** The byte value selecting an activity type */
	public static final int BYTE_USE_ACTIVITY_TYPE = 0x03;
	
	/** The byte value selecting an event type */
	public static final int BYTE_USE_EVENT_TYPE = 0x04;
	
	/** The byte value selecting a schema */
	public static final int BYTE_USE_SCHEMA = 0x05;
	
	/** The byte value which begins declaration of an event */
	public static final int BYTE_DECLARE_EVENT = 0x11;
	
	/** The byte value which begins declaration of an end event */
	public static final int BYTE_DECLARE_END_EVENT = 0x12;
	
	/** The byte value which begins declaration of an activity */
	public static final int BYTE_DECLARE_ACTIVITY = 0x13;
	
	/** The byte value which begins declaration of a schema */
	public static final int BYTE_DECLARE_SCHEMA = 0x14;
	
	/** The byte value which begins declaration of an activity type */
	public static final int BYTE_DECLARE_ACTIVITY_TYPE = 0x15;
	
	/** The byte value which begins declaration of an event type */
	public static final int BYTE_DECLARE_EVENT_TYPE = 0x16;
	
	/** The byte value which begins a share item of the model */
	public static final int BYTE_SHARE = 0x21;
	
	/** The byte value which starts a local attachment. */
	public static final int BYTE_ATTACHMENT_LOCAL = 0x31;
	
	/** The byte value which starts an external attachment. */
	public static final int BYTE_ATTACHMENT_EXTERNAL = 0x32;
	
	/**
	 * The byte value used to mark the end of an item of the data model.
	 */
	public static final int BYTE_END = 0xFF;
	
	/** The event flags value marking a parent */
	public static final int EVENT_FLAGS_PARENT = 0x01;
	
	/** The event flags value marking a creator */
	public static final int EVENT_FLAGS_CREATOR = 0x02;
	
	/** The event flags value marking an end */
	public static final int EVENT_FLAGS_END = 0x04;
	
	/** The property flags value indicating that the property is required */
	public static final int PROPERTY_FLAGS_REQUIRED = 0x01;
	
	/** The property type string */
	public static final int PROPERTY_TYPE_STRING = 0x02;
	
	/** The property type integer */
	public static final int PROPERTY_TYPE_INTEGER = 0x04;
	
	/** The property type float */
	public static final int PROPERTY_TYPE_FLOAT = 0x06;
	
	/** The property type boolean */
	public static final int PROPERTY_TYPE_BOOLEAN = 0x08;
	
	/** The property type duration */
	public static final int PROPERTY_TYPE_DURATION = 0x0A;
	
	/** The property type blob universal */
	public static final int PROPERTY_TYPE_BLOB_UNIVERSAL = 0x0C;
	
	/** The property type enumeration */
	public static final int PROPERTY_TYPE_ENUM = 0x0E;
	
	/** The property type blob typed */
	public static final int PROPERTY_TYPE_BLOB_TYPED = 0x10;
	
	/** The property value kind String */
	public static final int PROPERTY_VALUE_STRING = 0x01;
	
	/** The property value kind Integer */
	public static final int PROPERTY_VALUE_INTEGER = 0x02;
	
	/** The property value kind Long */
	public static final int PROPERTY_VALUE_LONG = 0x03;
	
	/** The property value kind Float */
	public static final int PROPERTY_VALUE_FLOAT = 0x04;
	
	/** The property value kind Double */
	public static final int PROPERTY_VALUE_DOUBLE = 0x05;
	
	/** The property value kind Boolean */
	public static final int PROPERTY_VALUE_BOOLEAN = 0x06;
	
	/** The property value kind Duration */
	public static final int PROPERTY_VALUE_DURATION = 0x07;
	
	/** The property value kind attachment (implicit) */
	public static final int PROPERTY_VALUE_ATTACHMENT_IMPLICIT = 0x08;
	
	/** The property value kind attachment (parameters) */
	public static final int PROPERTY_VALUE_ATTACHMENT_PARAMETERS = 0x09;
	
	/** The property value kind attachment (static) */
	public static final int PROPERTY_VALUE_ATTACHMENT_STATIC = 0x10;
	
	/** The size of one piece of attachment content (64KB). */
	public static final int ATTACHMENT_PIECE_SIZE = 64 * 1024;
	
	/** The attachment piece marker for the end. */
	public static final int ATTACHMENT_PIECE_END = 0;
	
	/** The attachment piece marker for a full piece. */
	public static final int ATTACHMENT_PIECE_FULL = 1;
	
	/** The offset of the attachment piece size. */	
	public static final int ATTACHMENT_PIECE_SIZE_OFFSET = 2;
	

	/**
	 * Provides private constructor to make the class unable to be instantiated.
	 */
	private BinaryModelConstants( ) {
		// Throwing here, not just keeping the constructor private, also stops instantiation
		// through reflection. These values are fixed byte codes of the binary model. Renumbering
		// any of them changes the format, so content written with the old codes would no longer be
		// read the same way. The USE codes sit in the 0x0n range, DECLARE codes in 0x1n, SHARE in
		// 0x2n and attachments in 0x3n. BYTE_END is 0xFF and must stay distinct from all of them.
		// Property types all take even values from 0x02 to 0x10, which leaves bit 0x01 free for
		// PROPERTY_FLAGS_REQUIRED in the same byte. Event flags are single bits, 0x01, 0x02 and
		// 0x04, so they can be combined. Value kinds run from 0x01 to 0x09 and then jump to 0x10
		// for static attachments. A piece is at most 65536 bytes.
		throw new UnsupportedOperationException( "This is a utility class and cannot be instantiated" );
	}
	
}
