/*
 * Converts a StatsPartitionReference annotation into nullable fields, mapping an Object.class
 * activity and empty strings to null, and checks how the fields combine. The checks run only when
 * a sub-validation is given; with null, every combination is accepted and an object is always
 * returned.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_STATS_PARTITION_REFERENCE;

import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionReference;
import com.hcl.onetest.results.log.fluent.internal.Validation;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

@Getter
@Accessors(fluent = true)
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class StatsPartitionReferenceAnnotation {

	private final @Nullable Class<?> activity;
	private final @Nullable String event;
	private final @Nullable String property;
	private final boolean variadic;

	/**
	 * The checks stop at the first failure. A reference with no activity and no event fails first,
	 * one with an event but no activity or property fails second, and a variadic one without a
	 * property fails third. Each failure records one problem and returns null.
	 */
	public static @Nullable StatsPartitionReferenceAnnotation create(StatsPartitionReference ref, Validation.@Nullable SubValidation validation) {
		Class<?> activity = ref.activity();
		if (activity.equals(Object.class)) {
			activity = null;
		}
		String event = ref.event();
		if (event.isEmpty()) {
			event = null;
		}

		if (validation != null && activity == null && event == null) {
			validation.addProblem("Annotation @{0}.activity and @{0}.event must not be simultaneously empty", ANN_STATS_PARTITION_REFERENCE);
			return null;
		}

		String property = ref.property();
		if (property.isEmpty()) {
			property = null;
		}
		if (validation != null && property == null && activity == null) {
			validation.addProblem("Annotation @{0}.property must not be empty", ANN_STATS_PARTITION_REFERENCE);
			return null;
		}

		boolean variadic = ref.variadic();
		if (validation != null && variadic && property == null) {
			validation.addProblem("Annotation @{0}.property must be defined when @{0}.variadic is true", ANN_STATS_PARTITION_REFERENCE);
			return null;
		}

		return new StatsPartitionReferenceAnnotation(activity, event, property, variadic);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (activity != null) sb.append(activity.getName());
		if (event != null) sb.append("::").append(event);
		if (property != null) sb.append('@').append(property);
		return sb.toString();
	}
}
