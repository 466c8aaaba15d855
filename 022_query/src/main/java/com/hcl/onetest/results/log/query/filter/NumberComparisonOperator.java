/*
 * Numeric comparison operators, each paired with its serialized text. fromSerialized resolves that
 * text through ISerializableEnum.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

public enum NumberComparisonOperator implements ISerializableEnum {

   EQUAL("equal"),
   NEQUAL("nequal"),
   LESS_THAN("lessThan"),
   GREATER_THAN("greaterThan"),
   LESS_THAN_OR_EQUAL("lessThanOrEqual"),
   GREATER_THAN_OR_EQUAL("greaterThanOrEqual");

   public static NumberComparisonOperator fromSerialized(String text) {
      return ISerializableEnum.fromSerialized(text, NumberComparisonOperator.values());
   }

   /**
    * Writes this operator and the value straight into the criterion's fields, replacing any
    * earlier pair. T must be comparable with itself, as Long is.
    */
   public <T extends Comparable<? super T>> void apply(NumberCriterion<?,T> criterion, T value) {
      criterion.operator = this;
      criterion.value = value;
   }

   NumberComparisonOperator(String serialized){
      this.serialized = serialized;
   }

   private final String serialized;

   @Override
   public String serialized() {
      return serialized;
   }

}
