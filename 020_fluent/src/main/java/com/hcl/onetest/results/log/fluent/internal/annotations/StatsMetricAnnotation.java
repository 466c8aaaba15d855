/*
 * Reads the relative target of a StatsMetric and returns null when that target's activity is
 * Object.class, which stands for "unset".
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.StatsMetric;
import com.hcl.onetest.results.log.fluent.annotations.To;

import lombok.experimental.UtilityClass;

import org.checkerframework.checker.nullness.qual.Nullable;

@UtilityClass
public final class StatsMetricAnnotation {

	public static @Nullable To getRelative(StatsMetric metric) {
		To to = metric.relative();
		if (to.activity().equals(Object.class)) return null;
		return to;
	}

}
