package com.hcl.onetest.results.log.util;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Units of data sizes, with their suffix.
 */
@Getter
@RequiredArgsConstructor
public enum SizeUnit {
    BYTES("b", 1L),
    KILOBYTES("k", 1024L),
    MEGABYTES("m", 1024L * 1024),
    GIGABYTES("g", 1024L * 1024 * 1024);

    private final String suffix;
    private final long bytes;
}
