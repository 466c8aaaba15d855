/*
 * Turns a LogSchema annotation into SchemaCoordinates and checks its namespace, version and
 * revision on the way. Problems are recorded on the supplied sub-validation rather than thrown, so
 * the method always returns coordinates, even when the values are invalid.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import static com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames.ANN_SCHEMA;

import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.internal.Validation;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SchemaAnnotation {

	private final LogSchema annotation;

	private String getNamespace() {
		return annotation.namespace();
	}

	private int getVersion() {
		return annotation.version();
	}

	private int getRevision() {
		return annotation.revision();
	}

	/**
	 * Each check is independent: a namespace of "" with version 0 records two problems. The
	 * coordinates are still built from the raw, unchecked values.
	 */
	public SchemaCoordinates validate(Validation.SubValidation validation) {
		final String namespace = getNamespace();
		if (namespace.isEmpty()) {
			validation.addProblem("@{0}.namespace cannot be empty", ANN_SCHEMA);
		}

		final int version = getVersion();
		if (version < 1) {
			validation.addProblem("@{0}.version: invalid value, must be >= 1", ANN_SCHEMA);
		}

		final int revision = getRevision();
		if (revision < 0) {
			validation.addProblem("@{0}.revision: invalid value, must be >= 0", ANN_SCHEMA);
		}

		return new SchemaCoordinates(namespace, version, revision);
	}
}
