package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.type.EntityType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Criterion on a numeric field (such as the time of an event), compared through
 * {@link NumberComparisonOperator}.
 */
@EqualsAndHashCode(callSuper = true)
@Getter
@ToString(callSuper = true)
public class NumberCriterion<T extends EntityType<T>, N extends Comparable<? super N>> extends FieldCriterion<T> {

   // Set by NumberComparisonOperator.apply
   NumberComparisonOperator operator;
   N value;

   public NumberCriterion(EntityType.EntityField<T> field) {
      super(field);
   }

   public NumberCriterion<T,N> equal(N value) {
      NumberComparisonOperator.EQUAL.apply(this, value);
      return this;
   }

   public NumberCriterion<T,N> nequal(N value) {
      NumberComparisonOperator.NEQUAL.apply(this, value);
      return this;
   }

   public NumberCriterion<T,N> lessThan(N value) {
      NumberComparisonOperator.LESS_THAN.apply(this, value);
      return this;
   }

   public NumberCriterion<T,N> lessThanOrEqual(N value) {
      NumberComparisonOperator.LESS_THAN_OR_EQUAL.apply(this, value);
      return this;
   }

   public NumberCriterion<T,N> greaterThan(N value) {
      NumberComparisonOperator.GREATER_THAN.apply(this, value);
      return this;
   }

   public NumberCriterion<T,N> greaterThanOrEqual(N value) {
      NumberComparisonOperator.GREATER_THAN_OR_EQUAL.apply(this, value);
      return this;
   }

}
