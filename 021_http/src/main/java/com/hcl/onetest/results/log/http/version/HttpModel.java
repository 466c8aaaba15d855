package com.hcl.onetest.results.log.http.version;

/**
 * This class provides data of the model used for log files.
 */
public final class HttpModel {
	
	/**
	 * The version of the model.
	 */
	public static final String VERSION = "4.3";
	
	/**
	 * A segment specifying the version. Useful for URL segments of version-sensitive calls. 
	 */
	public static final String VERSION_SEGMENT = "v" + VERSION + "/";
	
	/**
	 * The Cisterna media type.
	 */
	public static final String MEDIA_TYPE_CISTERNA = "application/x-cisterna";
	

	/**
	 * Provides private constructor to make the class unable to be instantiated.
	 */
	private HttpModel( ) {
		// Throwing here blocks instantiation even through reflection. VERSION_SEGMENT is derived
		// from VERSION, so with "4.3" it becomes "v4.3/". Changing VERSION therefore also changes
		// every version-sensitive URL built from that segment.
		throw new UnsupportedOperationException( "This is a utility class and cannot be instantiated" );
	}
	
}
