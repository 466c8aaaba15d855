package com.hcl.onetest.results.log.schema;

import java.util.List;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.Accessors;

/**
 * An enumeration: the values of an enum property are indexes in its list of values.
 */
@Value
@Accessors(fluent = true)
@Builder
public class EnumerationType {
    String id;
    @Singular
    List<String> values;
}
