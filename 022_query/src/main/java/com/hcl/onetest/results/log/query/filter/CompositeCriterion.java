/*
 * Combines child criteria under AND or OR, so filters can nest to any depth. The one-argument
 * constructor starts with an empty ArrayList, which rule() appends to. A list handed to the
 * all-arguments constructor is kept as it is, so rule() needs that list to be mutable. Equality
 * covers the operator and the rules, with rules compared in order.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;
import com.hcl.onetest.results.log.query.type.EntityType;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class CompositeCriterion<T extends EntityType<T>> implements LogCriterion<T> {

   public enum GroupOperator implements ISerializableEnum {

      AND("and"),
      OR("or"),
      ;

      public static GroupOperator fromSerialized(String text) {
         return ISerializableEnum.fromSerialized(text, GroupOperator.values());
      }

      GroupOperator(String serialized){
         this.serialized = serialized;
      }

      private final String serialized;

      @Override
      public String serialized() {
         return serialized;
      }

   }

   private final GroupOperator operator;
   private final List<LogCriterion<T>> rules;

   public CompositeCriterion(GroupOperator operator) {
      this(operator, new ArrayList<>());
   }

   /**
    * Appends to the shared list and returns this, so rules can be chained.
    */
   public CompositeCriterion<T> rule(LogCriterion<T> filter) {
      rules.add(filter);
      return this;
   }

}
