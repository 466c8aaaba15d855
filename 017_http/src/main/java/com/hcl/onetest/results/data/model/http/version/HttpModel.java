/*
 * Holds version strings. VERSION_SEGMENT is built from VERSION at class initialisation, giving
 * "v4.9/".
 */
package com.hcl.onetest.results.data.model.http.version;

import lombok.experimental.UtilityClass;

@UtilityClass
public class HttpModel {

    public static final String VERSION = "4.9";
    public static final String VERSION_SEGMENT = "v" + VERSION + "/";

    public static final String MEDIA_TYPE_CISTERNA = "application/x-cisterna";
}
