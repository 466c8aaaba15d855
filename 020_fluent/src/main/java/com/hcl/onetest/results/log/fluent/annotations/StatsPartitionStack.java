package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stack of partition references used to define statistics hierarchies. */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface StatsPartitionStack {
   // References are listed in order; the array has no default and must always be given, though it
   // may be empty.
   StatsPartitionReference[] value();
}
