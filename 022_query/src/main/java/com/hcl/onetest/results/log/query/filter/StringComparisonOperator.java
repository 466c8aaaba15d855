/*
 * String comparison operators covering equality and containment, each paired with its serialized
 * text.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;

public enum StringComparisonOperator implements ISerializableEnum {

   EQUAL("equal"),
   NEQUAL("nequal"),
   CONTAIN("contain"),
   NCONTAIN("ncontain");

   /**
    * Maps serialized text such as "contain" back to its constant through ISerializableEnum.
    */
   public static StringComparisonOperator fromSerialized(String text) {
      return ISerializableEnum.fromSerialized(text, StringComparisonOperator.values());
   }

   StringComparisonOperator(String serialized){
      this.serialized = serialized;
   }

   private final String serialized;

   @Override
   public String serialized() {
      return serialized;
   }

}
