/*
 * Wraps a StatsKey annotation as an immutable value holding its parent partition and its variadic
 * flag. The parent part is built by ParentPartitionAnnotation.create, using the same
 * sub-validation.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.StatsKey;
import com.hcl.onetest.results.log.fluent.internal.Validation;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.Accessors;
import lombok.experimental.NonFinal;

import org.checkerframework.checker.nullness.qual.Nullable;

@Value
@NonFinal
@Accessors(fluent = true)
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class StatsKeyAnnotation {

	ParentPartitionAnnotation parent;
	boolean variadic;

	/**
	 * A missing annotation yields null rather than an empty wrapper, so callers must check the
	 * result before use.
	 */
	public static @Nullable StatsKeyAnnotation create(@Nullable StatsKey ann, Validation.SubValidation validation) {
		if (ann == null) return null;
		return new StatsKeyAnnotation(
			ParentPartitionAnnotation.create(ann, validation),
			ann.variadic()
		);
	}

	/**
	 * A variadic key reports the wildcard "*" as its sub-property; a non-variadic key has none.
	 */
	public @Nullable String getSubProperty() {
		return variadic ? "*" : null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(parent);
		sb.append(" (variadic: ").append(variadic).append(')');
		return sb.toString();
	}

}
