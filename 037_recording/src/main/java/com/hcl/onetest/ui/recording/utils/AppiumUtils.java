/*
 * Declares an empty public class with no fields or methods.
 */
package com.hcl.onetest.ui.recording.utils;

public class AppiumUtils {
}
