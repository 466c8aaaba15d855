/*
 * Marker type: ScriptRecordExtensionUtil treats recorders carrying it as keyword recorders.
 */
package com.ibm.rational.test.ft.extensions;

public interface IKeywordScriptRecord
{
}
