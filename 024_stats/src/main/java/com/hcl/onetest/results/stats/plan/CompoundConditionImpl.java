package com.hcl.onetest.results.stats.plan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Equality covers operator and the child list in order, so AND(a,b) and AND(b,a) differ.
 */
@EqualsAndHashCode
@RequiredArgsConstructor
final class CompoundConditionImpl extends BaseCondition implements Condition.CompoundCondition {
  @Getter
  @Accessors(fluent = true)
  private final LogicalOperator operator;
  private final List<BaseCondition> conditions;

  @Override
  public List<Condition> conditions() {
    return Collections.unmodifiableList(conditions);
  }

  /**
   * Copies the children as given, without canonicalizing them.
   */
  public void addConditionsTo(List<BaseCondition> list) {
    list.addAll(conditions);
  }

  @Override
  public Condition canonicalize() {
    // A single-element condition is handled independent of the operator type
    if (conditions.size() == 1) {
      return conditions.get(0).canonicalize();
    }

    // From here on the result depends on the operator type
    final List<BaseCondition> canon = new ArrayList<>(conditions.size());
    for (BaseCondition c : conditions) {
      final Condition cc = c.canonicalize();
      if (cc == TRUE) {
        if (this.operator == LogicalOperator.OR) {
          // If any of the conditions result in TRUE then the entire OR expression is TRUE
          return TRUE;
        }
        // For all other cases (i.e. AND) we drop the conditions that are TRUE
      }
      else if (cc == FALSE) {
        if (this.operator == LogicalOperator.AND) {
          // If any of the conditions result in FALSE then the entire AND expression is FALSE
          return FALSE;
        }
        // For all other cases (i.e. OR) we drop the conditions that are FALSE
      }
      else {
        // Keeps the canonical form cc of the child, so nested parts are simplified as well.
        canon.add((BaseCondition) cc);
      }
    }

    if (canon.isEmpty()) {
      // Nothing is left after dropping: an empty AND is TRUE, an empty OR is FALSE
      return this.operator == LogicalOperator.AND ? TRUE : FALSE;
    }

    // Finally reduce any expression consisting of a single remaining condition
    if (canon.size() == 1) {
      return canon.get(0);
    }

    // Example: AND(x, TRUE, y) becomes AND(x, y); OR(x, TRUE) becomes TRUE.
    return new CompoundConditionImpl(operator, canon);
  }

  @Override
  public void toId(IdBuilder b) {
    // A single child has the same id as the child alone, matching canonicalize.
    if (conditions.size() == 1) {
      conditions.get(0).toId(b);
    }
    else {
      // Operator token carries the child count, e.g. AND of three children starts "a" with 3, so
      // the parser knows how many follow.
      b.append(operator == LogicalOperator.AND ? "a" : "o", conditions.size()).append(conditions);
    }
  }

  @Override
  protected void toExpression(StringBuilder sb, boolean parenthesize) {
    if (conditions.size() == 1) {
      conditions.get(0).toExpression(sb, parenthesize);
    }
    else {
      // Children are always rendered parenthesized, so nested compounds keep their grouping, e.g.
      // a AND (b OR c).
      if (parenthesize) {
        sb.append('(');
      }
      for (int i = 0; i < conditions.size(); i++) {
        if (i > 0) {
          sb.append(' ').append(operator).append(' ');
        }
        conditions.get(i).toExpression(sb, true);
      }
      if (parenthesize) {
        sb.append(')');
      }
    }
  }
}
