package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a property as a key by which statistics are partitioned.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface StatsKey {
    /**
     * The parent partition for the stats.
     */
    Class<?> parent() default Object.class;
    // An empty stack by default, meaning no explicit partition hierarchy.
    StatsPartitionStack parentStack() default @StatsPartitionStack({});
    // Off by default.
    boolean variadic() default false;
}
