/*
 * Represents a boolean equality test on a property. It adds "bt" or "bf" to the id and " = true"
 * or " = false" to the expression, for example after a property name.
 */
package com.hcl.onetest.results.stats.plan;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@EqualsAndHashCode
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
final class BooleanPropertyEqualImpl extends BaseEvaluation implements Condition.BooleanPropertyEqual {
  /**
   * Only these two instances exist because the constructor is private, and the builder picks one
   * by value.
   */
  static final BooleanPropertyEqualImpl TRUE = new BooleanPropertyEqualImpl(true);
  static final BooleanPropertyEqualImpl FALSE = new BooleanPropertyEqualImpl(false);

  @Getter
  @Accessors(fluent = true)
  private final boolean value;

  @Override
  public void toId(IdBuilder b) {
    b.append(value ? "bt" : "bf");
  }

  @Override
  protected void toExpression(StringBuilder sb) {
    sb.append(" = ").append(value);
  }
}
