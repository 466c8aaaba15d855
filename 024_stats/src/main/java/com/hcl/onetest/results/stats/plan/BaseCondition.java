/*
 * Subclasses write one shared builder; id(), toExpression() and toString() are final, so toString
 * always equals toExpression() and the top level is never parenthesized.
 */
package com.hcl.onetest.results.stats.plan;

abstract class BaseCondition implements Condition, IdElement {
  protected abstract void toExpression(StringBuilder sb, boolean parenthesize);

  @Override
  public final String id() {
    final IdBuilder b = new IdBuilder();
    toId(b);
    return b.toString();
  }

  @Override
  public final String toExpression() {
    StringBuilder sb = new StringBuilder();
    toExpression(sb, false);
    return sb.toString();
  }

  @Override
  public final String toString() {
    return toExpression();
  }
}
