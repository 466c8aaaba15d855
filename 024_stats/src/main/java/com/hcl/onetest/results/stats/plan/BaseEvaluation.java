/*
 * Turns an evaluation into its expression fragment by letting the subclass append into one
 * StringBuilder.
 */
package com.hcl.onetest.results.stats.plan;

abstract class BaseEvaluation implements Condition.Evaluation, IdElement {
  protected abstract void toExpression(StringBuilder sb);

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder();
    toExpression(sb);
    return sb.toString();
  }
}
