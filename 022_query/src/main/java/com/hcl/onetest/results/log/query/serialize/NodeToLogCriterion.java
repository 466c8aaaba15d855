/*
 * Turns a JSON filter tree into a LogCriterion for one entity type, reporting bad input through
 * the Jackson DeserializationContext, which throws a JsonMappingException. convert is the entry
 * point and chooses a grouping or a single-field criterion. Grouping rules call convert again for
 * each nested rule. Field criteria go to one parse method per field kind; each parse method looks
 * up the operator first, then checks the value and applies the operator to a fresh criterion. A
 * reference field parses its value as a whole nested filter, using a new converter for the
 * referenced type that shares the same context.
 */
package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.hcl.onetest.results.log.query.filter.CompositeCriterion;
import com.hcl.onetest.results.log.query.filter.CompositeCriterion.GroupOperator;
import com.hcl.onetest.results.log.query.filter.IdCriterion;
import com.hcl.onetest.results.log.query.filter.IdCriterion.IdComparisonOperator;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.filter.NumberComparisonOperator;
import com.hcl.onetest.results.log.query.filter.NumberCriterion;
import com.hcl.onetest.results.log.query.filter.ObjectCriterion;
import com.hcl.onetest.results.log.query.filter.ObjectCriterion.ObjectComparisonOperator;
import com.hcl.onetest.results.log.query.filter.ReferenceCriterion;
import com.hcl.onetest.results.log.query.filter.ReferenceCriterion.ReferenceComparisonOperator;
import com.hcl.onetest.results.log.query.filter.TypeCriterion;
import com.hcl.onetest.results.log.query.filter.TypeCriterion.TypeComparisonOperator;
import com.hcl.onetest.results.log.query.type.EntityType;
import com.hcl.onetest.results.log.query.type.EntityType.EntityField;
import com.hcl.onetest.results.log.query.type.EntityType.EntityReferenceField;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Conversion helper to parse an AST representation (a {@link JsonNode} tree) into a {@link LogCriterion} */
public class NodeToLogCriterion<T extends EntityType<T>> {
	private static final String FIELD_OPERATOR = "operator";
	private static final String FIELD_VALUE = "value";
	private static final String FIELD_RULES = "rules";
	private static final String FIELD_FIELD = "field";
	/**
	 * Decides which fields a 'field' name can resolve to; nested reference filters get their own
	 * converter bound to the referenced type instead.
	 */
	private final EntityType<T> entityType;
	/**
	 * Shared with nested converters so every error is reported through the same deserialization
	 * context.
	 */
	private final DeserializationContext ctxt;

	public NodeToLogCriterion(EntityType<T> entityType, DeserializationContext ctxt) {
		this.entityType = entityType;
		this.ctxt = ctxt;
	}

	/**
	 * Called recursively, both for nested 'rules' and for the value of a reference field, so any
	 * subtree must itself be a complete filter object.
	 */
	public LogCriterion<T> convert(JsonNode root) throws JsonMappingException {
		if (!root.isObject()) {
			return ctxt.reportInputMismatch(LogCriterion.class, "Unexpected filter content, must be a JSON object");
		}

		// 'rules' is tested first, so an object that has both 'rules' and 'field' is treated as a
		// group and its 'field' is ignored.
		if (root.has(FIELD_RULES)) {
			return convertCompositeCriterion(root);
		} else if (root.has(FIELD_FIELD)) {
			return convertFieldCriterion(root);
		} else {
			return ctxt.reportInputMismatch(LogCriterion.class,
					"Unexpected filter content, must include either a 'field' or a 'rules' field");
		}
	}

	/** For criteria with nested rules, convert each rule into an execution criterion */
	private LogCriterion<T> convertCompositeCriterion(JsonNode root) throws JsonMappingException {
		GroupOperator operator = GroupOperator.fromSerialized(root.get(FIELD_OPERATOR).asText());
		final CompositeCriterion<T> composite = new CompositeCriterion<>(operator);
		try {
			// A lambda cannot throw the checked JsonMappingException, so it is wrapped here and
			// unwrapped below; the first failing rule ends the iteration.
			root.get(FIELD_RULES).forEach(n -> {
				try {
					composite.rule(convert(n));
				} catch (JsonMappingException e) {
					throw new SuppressedJsonMappingException(e);
				}
			});
		} catch (SuppressedJsonMappingException e) {
			// Throws the original exception, so callers see the same error as if the rule had been
			// converted outside the lambda.
			e.rethrow();
		}
		return composite;
	}

	// Evil workaround to pass a conversion error out of a forEach() lambda.
	private static class SuppressedJsonMappingException extends RuntimeException {
		private static final long serialVersionUID = -8940935475158498575L;
		private final JsonMappingException exception;

		public void rethrow() throws JsonMappingException {
			throw exception;
		}

		public SuppressedJsonMappingException(JsonMappingException exception) {
			this.exception = exception;
		}
	}

	/** For criteria with a field and an operator, convert to the matching {@link LogCriterion} instance according
	  * to the field type */
	private LogCriterion<T> convertFieldCriterion(JsonNode root) throws JsonMappingException {
		// fieldFromString turns any name it does not recognise into a property field, so an
		// unknown 'field' becomes a property filter, not an error.
		final EntityField<T> field = entityType.fieldFromString(root.get(FIELD_FIELD).asText());
		final String operator = root.get(FIELD_OPERATOR).asText();
		final JsonNode value = root.get(FIELD_VALUE);

		// Checked before the basic kind because property and reference fields are handled apart
		// from the basic-kind switch below.
		if (field.isProperty()) {
			return parseProperty(new ObjectCriterion<>(field), operator, value);
		}
		if (field.isReference()) {
			return parseReference((EntityReferenceField) field, operator, value);
		}

		switch (field.basicKind()) {
		case ID:
			// Each basic kind maps to its own criterion class, and TIME and ELAPSED_TIME share one
			// numeric parser.
			return parseId(new IdCriterion<>(field), operator, value);
		case TIME:
		case ELAPSED_TIME:
			return parseTime(new NumberCriterion<>(field), operator, value);
		case TYPE:
			return parseType(new TypeCriterion<>(field), operator, value);
		case PROPERTIES:
		// Filtering on the whole properties collection has no criterion; individual properties
		// reach parseProperty above.
		default:
			throw new IllegalStateException();
		}
	}

	/** Parse a {@link IdCriterion} (an Id field) */
	private IdCriterion<T> parseId(IdCriterion<T> c, String operator, JsonNode value) throws JsonMappingException {
		IdComparisonOperator op = IdComparisonOperator.fromSerialized(operator);
		// A null result from fromSerialized means the operator name is not one of the accepted
		// values; the error message then lists all of them.
		if (op == null) {
			return reportWrongOperator(IdCriterion.class, operator, "id", IdComparisonOperator.values());
		}
		op.apply(c, value.asText());
		return c;
	}

	/** Parse a {@link NumberCriterion} with a time field */
	private NumberCriterion<T, Long> parseTime(NumberCriterion<T, Long> c, String operator, JsonNode value)
			throws JsonMappingException {
		NumberComparisonOperator op = NumberComparisonOperator.fromSerialized(operator);
		if (op == null) {
			return reportWrongOperator(NumberCriterion.class, operator, "time", NumberComparisonOperator.values());
		}
		// Null means the value was neither epoch milliseconds nor an ISO-8601 string, as the error
		// message below states.
		Long time = JsonTimeParser.getTimeValue(value);
		if (time == null) {
			return ctxt.reportPropertyInputMismatch(TypeCriterion.class, FIELD_VALUE,
					"Unexpected content for '" + FIELD_VALUE + "' on field '%1$s'"
							+ ": either an epoch-based number in milliseconds, or an ISO-8601 string is expected",
					c.getField());
		}
		op.apply(c, time);
		return c;
	}

	/** Parse a {@link TypeCriterion} (a Type field) */
	private TypeCriterion<T> parseType(TypeCriterion<T> c, String operator, JsonNode value) throws JsonMappingException {
		TypeComparisonOperator op = TypeComparisonOperator.fromSerialized(operator);
		if (op == null) {
			return reportWrongOperator(TypeCriterion.class, operator, "type", TypeComparisonOperator.values());
		}
		// Rejects numbers, booleans, objects and arrays; asText() would otherwise turn them into
		// text silently.
		if (!value.isTextual()) {
			return ctxt.reportPropertyInputMismatch(TypeCriterion.class, FIELD_VALUE,
					"Unexpected content for '" + FIELD_VALUE + "' on field 'type'"
							+ ": a string is expected");
		}
		op.apply(c, value.asText());
		return c;
	}

	/** Parse an {@link ObjectCriterion} (a Property field) */
	private ObjectCriterion<T> parseProperty(ObjectCriterion<T> c, String operator, JsonNode value)
			throws JsonMappingException {
		ObjectComparisonOperator op = ObjectComparisonOperator.fromSerialized(operator);
		if (op == null) {
			return reportWrongOperator(ObjectCriterion.class, operator, c.getField().propertyName(),
					ObjectComparisonOperator.values());
		}
		op.apply(c, getPropertyValue(c, value));
		return c;
	}

	/**
	 * Keeps the JSON scalar as its Java type (Boolean, Number or String), so a comparison can tell
	 * 5 from "5".
	 */
	private Object getPropertyValue(ObjectCriterion<T> c, JsonNode value) throws JsonMappingException {
		switch (value.getNodeType()) {
		case BOOLEAN:
			return value.booleanValue();
		case NUMBER:
			return value.numberValue();
		case STRING:
			return value.textValue();
		// Arrays, objects and JSON null are rejected here.
		default:
			return ctxt.reportPropertyInputMismatch(ObjectCriterion.class, FIELD_VALUE,
					"Unexpected content for '" + FIELD_VALUE + "' on field '%1$s'"
							+ ", either a string, boolean or number are expected",
					c.getField().propertyName());
		}
	}

	/** Parse an {@link ReferenceCriterion} (a Reference field) */
	private <R extends EntityType<R>> ReferenceCriterion<T, R> parseReference(
			EntityReferenceField<T, R> field, String operator, JsonNode value) throws JsonMappingException {
		ReferenceComparisonOperator op = ReferenceComparisonOperator.fromSerialized(operator);
		if (op == null) {
			return reportWrongOperator(ReferenceCriterion.class, operator, "reference",
					ReferenceComparisonOperator.values());
		}

		// The value is parsed as a filter on the referenced entity; for example,
		// {"field":<reference>,"operator":<op>,"value":{"field":"type",...}} converts the inner
		// object against the referenced type.
		NodeToLogCriterion<R> nodeDeserializer = new NodeToLogCriterion<>(field.referencedEntityType(), ctxt);
		LogCriterion<R> criterion = nodeDeserializer.convert(value);

		ReferenceCriterion<T, R> c = new ReferenceCriterion<>(field);
		op.apply(c, criterion);
		return c;
	}

	/**
	 * The generic return type lets each parse method return this call directly, although the
	 * context always throws first.
	 */
	private <R> R reportWrongOperator(Class<?> type, String operator, String typeName, ISerializableEnum[] values)
			throws JsonMappingException {
		return ctxt.reportPropertyInputMismatch(type, FIELD_OPERATOR,
				"Unsupported operator '%1$s' on field '%2$s' (accepted operators are: %3$s)", operator, typeName,
				allowedValues(values));
	}

	/**
	 * Joins serialized names as a quoted, comma-separated list; for example, the names a and b
	 * become 'a', 'b'.
	 */
	private static String allowedValues(ISerializableEnum[] values) {
		return allowedValues(Stream.of(values).map(ISerializableEnum::serialized));
	}

	private static String allowedValues(Stream<?> stream) {
		return stream.map(NodeToLogCriterion::quote).collect(Collectors.joining(", "));
	}

	private static String quote(Object o) {
		return '\'' + o.toString() + '\'';
	}
}
