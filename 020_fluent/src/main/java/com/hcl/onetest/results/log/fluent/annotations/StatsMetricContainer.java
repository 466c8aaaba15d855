/*
 * Holds several StatsMetric annotations placed on one method, parameter or type, with matching
 * targets and runtime retention.
 */
package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A container for repeated {@link StatsMetric} annotations.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface StatsMetricContainer {
   // Java fills this array when StatsMetric is repeated on one element.
   StatsMetric[] value();
}
