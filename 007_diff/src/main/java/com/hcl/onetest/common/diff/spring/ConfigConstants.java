package com.hcl.onetest.common.diff.spring;

/**
 * Holds shared constants only; the private constructor prevents instantiation.
 */
class ConfigConstants {

    /**
     * Prefix used for Spring properties pertaining to this library.
     */
    public static final String CONFIG_PREFIX = "onetest.commons.diff.spring";

    /**
     *  The absolute minimum memory threshold value.
     */
    public static final int MIN_MEM_THRESHOLD = 512;

    /**
     * Default memory threshold size (4 MB).
     */
    public static final int DEFAULT_MEM_THRESHOLD = 4 * 1024 * 1024;

    /**
     * Not meant to be instantiated.
     */
    private ConfigConstants() {
    }
}
