/*
 * Equality operators for boolean comparisons. Each one is paired with the text used for it in
 * serialized form. fromSerialized maps that text back to a constant through ISerializableEnum.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

public enum BooleanComparisonOperator implements ISerializableEnum {

   EQUAL("equal"),
   NEQUAL("nequal");

   public static BooleanComparisonOperator fromSerialized(String text) {
      return ISerializableEnum.fromSerialized(text, BooleanComparisonOperator.values());
   }

   BooleanComparisonOperator(String serialized){
      this.serialized = serialized;
   }

   private final String serialized;

   @Override
   public String serialized() {
      return serialized;
   }

}
