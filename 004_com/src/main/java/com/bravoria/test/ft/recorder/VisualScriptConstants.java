/*
 * Holds shared constants for the recorder package: plain string keys, dotted message keys for
 * playback failure cases, and fixed width and height values, with no methods or state.
 */
package com.bravoria.test.ft.recorder;

public interface VisualScriptConstants {
	
	public static final String PARENT_WINDOW = "PARENT_WINDOW";
	public static final String MTO_COMMENT = "MTO_COMMENT";
	/**
	 * The constant's name and its string value differ, so any lookup by this key must use
	 * VP_TEST_DATA.
	 */
	public static final String VP_OBJECT_DATA = "VP_TEST_DATA";
	public static final String VOM_FIND_RESULT = "VomFindResult";
	/**
	 * These six keys share the simplifiedscripting.playbacktab prefix and differ only in their
	 * last segment.
	 */
	public static final String OBJECT_NOT_FOUND_EXCEPTION = "simplifiedscripting.playbacktab.objectnotfound";
	public static final String AMBIGUOUS_RECOGNITION_EXCEPTION = "simplifiedscripting.playbacktab.onambiguousrecognition";
	public static final String RECOGNITION_WARNING = "simplifiedscripting.playbacktab.onrecognitionwarning";
	public static final String SUB_ITEM_NOT_FOUND_EXCEPTION = "simplifiedscripting.playbacktab.onsubitemnotfound";
	public static final String UNEXPECTED_EXCEPTION = "simplifiedscripting.playbacktab.unexpectedexception";
	public static final String CALL_SCRIPT_EXCEPTION = "simplifiedscripting.playbacktab.oncallscriptexception";
	/**
	 * Each width equals its height, 120 by 120 and 400 by 400, so swapping the two in a call has
	 * no effect until they are made to differ.
	 */
	public static final int THUMBNAIL_WIDTH = 120;
	public static final int THUMBNAIL_HEIGHT = 120;
	public static final int TOOLTIP_WIDTH = 400;
	public static final int TOOLTIP_HEIGHT = 400;

}
