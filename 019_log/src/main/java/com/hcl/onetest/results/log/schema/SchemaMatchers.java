/*
 * Hamcrest matchers that compare a Schema against an expected one with SchemaComparator and pass
 * only when the comparison result equals the relation the factory method asked for. A failing
 * match keeps the actual relation, which the mismatch description prints next to the expected one,
 * so test output shows for example "extends" expected against "was (actually contained)".
 */
package com.hcl.onetest.results.log.schema;

import com.hcl.onetest.results.log.schema.SchemaComparator.SchemaComparison;
import org.hamcrest.Description;
import org.hamcrest.TypeSafeMatcher;

public final class SchemaMatchers {
  /**
   * Matches another schema (which could be the same one or a different one) if it is strictly identical (same types)
   */
  public static TypeSafeMatcher<Schema> equalToSchema(Schema expected) {
    return new SchemaMatcher(expected, SchemaComparison.EQUAL);
  }

  /**
   * Matches another schema if it contains the expected one, though it can have extra types.
   */
  public static TypeSafeMatcher<Schema> containedBySchema(Schema expected) {
    return new SchemaMatcher(expected, SchemaComparison.CONTAINED);
  }

  /**
   * Matches another schema if it contains the expected one, including additional types and additional properties, or optional elements/event/properties
   */
  public static TypeSafeMatcher<Schema> extendsSchema(Schema expected) {
    return new SchemaMatcher(expected, SchemaComparison.EXTEND);
  }

  /**
   * This schema is incompatible
   */
  public static TypeSafeMatcher<Schema> incompatibleWithSchema(Schema expected) {
    return new SchemaMatcher(expected, SchemaComparison.INCOMPATIBLE);
  }

  private SchemaMatchers() {
    super();
    // Reachable only through reflection, since the constructor is private; throwing keeps the
    // class uninstantiable.
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }

  private static class SchemaMatcher extends TypeSafeMatcher<Schema> {
    private final Schema              reference;
    private final SchemaComparison    expectedOperator;
    /**
     * Set by matchesSafely and read by getActualVerb, so the mismatch description needs a prior
     * match call; while it is null, the switch in getActualVerb throws NullPointerException.
     */
    private SchemaComparison          actualOperator;

    @Override
    public boolean matchesSafely(Schema actual) {
      // Any other comparison result fails the match, so for example EXTEND does not accept a
      // result of EQUAL.
      this.actualOperator = SchemaComparator.compare(reference, actual);
      return this.actualOperator == expectedOperator;
    }

    @Override
    public void describeTo(Description description) {
      description.appendText(getExpectVerb())
                 .appendValue(reference);
    }

    private String getExpectVerb() {
      switch (expectedOperator) {
        case CONTAINED:
          // The verbs are padded to the same width so the expected and actual lines of a failure
          // message align.
          return "is contained by          ";
        case EQUAL:
          return "is                       ";
        case EXTEND:
          return "extends                  ";
        case INCOMPATIBLE:
          return "is incompatible with     ";
        default:
          throw new IllegalArgumentException();
      }
    }

    private String getActualVerb() {
      switch (actualOperator) {
        case CONTAINED:
          return "was (actually contained) ";
        case EQUAL:
          return "was                      ";
        case EXTEND:
          return "was (actually extended)  ";
        case INCOMPATIBLE:
          return "was (incompatible)       ";
        default:
          throw new IllegalArgumentException();
      }
    }

    @Override
    protected void describeMismatchSafely(Schema item, Description mismatchDescription) {
      mismatchDescription.appendText(getActualVerb())
                         .appendValue(item);
    }

    public SchemaMatcher(Schema reference, SchemaComparison expectedOperator) {
      this.reference = reference;
      this.expectedOperator = expectedOperator;
    }
  }
}
