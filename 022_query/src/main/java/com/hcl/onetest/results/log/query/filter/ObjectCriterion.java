/*
 * Criterion on a named or fixed field with an untyped value. The fluent methods each set one
 * operator and the value, and each call replaces whatever pair was set before. Equality ignores
 * the raw value and uses getNormalizedValue instead, together with the inherited field. Integer
 * and floating values of different boxed widths can therefore compare equal.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;
import com.hcl.onetest.results.log.query.type.EntityType;

import java.time.Duration;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Criterion on object properties.
 *
 * Evaluation is done using the type of the parameter passed in the 'value' property.
 */
@EqualsAndHashCode(callSuper = true)
@Getter
@ToString
public class ObjectCriterion<T extends EntityType<T>> extends FieldCriterion<T> {

   /**
    * Superset of the numeric and string operators, since the value's type is only known at run
    * time.
    */
   public enum ObjectComparisonOperator implements ISerializableEnum {

      EQUAL("equal"),
      NEQUAL("nequal"),
      LESS_THAN("lessThan"),
      GREATER_THAN("greaterThan"),
      LESS_THAN_OR_EQUAL("lessThanOrEqual"),
      GREATER_THAN_OR_EQUAL("greaterThanOrEqual"),
      CONTAIN("contain"),
      NCONTAIN("ncontain");

      public static ObjectComparisonOperator fromSerialized(String text) {
         return ISerializableEnum.fromSerialized(text, ObjectComparisonOperator.values());
      }

      /**
       * Same effect as the matching fluent method, but the operator is chosen dynamically.
       */
      public void apply(ObjectCriterion<?> criterion, Object value) {
         criterion.operator = this;
         criterion.value = value;
      }

      ObjectComparisonOperator(String serialized){
         this.serialized = serialized;
      }

      private final String serialized;

      @Override
      public String serialized() {
         return serialized;
      }

   }

   /**
    * Stays null until one of the operator methods is called.
    */
   private ObjectComparisonOperator operator;
   // Compared through its normalized form
   @EqualsAndHashCode.Exclude
   private Object value;

   public ObjectCriterion(EntityType.EntityField<T> field) {
      super(field);
   }

   /**
    * Setting a new operator replaces the old one; for example, equal(1) followed by lessThan(2)
    * leaves only lessThan with the value 2.
    */
   public ObjectCriterion<T> equal(Object value) {
      this.operator = ObjectComparisonOperator.EQUAL;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> nequal(Object value) {
      this.operator = ObjectComparisonOperator.NEQUAL;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> lessThan(Object value) {
      this.operator = ObjectComparisonOperator.LESS_THAN;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> lessThanOrEqual(Object value) {
      this.operator = ObjectComparisonOperator.LESS_THAN_OR_EQUAL;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> greaterThan(Object value) {
      this.operator = ObjectComparisonOperator.GREATER_THAN;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> greaterThanOrEqual(Object value) {
      this.operator = ObjectComparisonOperator.GREATER_THAN_OR_EQUAL;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> contain(Object value) {
      this.operator = ObjectComparisonOperator.CONTAIN;
      this.value = value;
      return this;
   }

   public ObjectCriterion<T> ncontain(Object value) {
      this.operator = ObjectComparisonOperator.NCONTAIN;
      this.value = value;
      return this;
   }

   /**
    * Returned values used for comparison is normalized:
    * <ul>
    *    <li>For integer values (byte, short and int), longValue</li>
    *    <li>For floats, doubleValue</li>
    *    <li>For Durations, double representation in seconds</li>
    * </ul>
    */
   @EqualsAndHashCode.Include
   private Object getNormalizedValue() {
      // Byte, Short and Integer widen to Long, so equal(5) and equal(5L) become equal criteria. A
      // Float widens to double, so 0.1f becomes 0.10000000149011612 and stays unequal to 0.1. A
      // Duration of 1 second plus 500000000 nanos gives about 1.5 seconds. Long, Double and any
      // other type are returned unchanged.
      if (value instanceof Integer
            || value instanceof Short
            || value instanceof Byte)
         return ((Number)value).longValue();
      else if (value instanceof Float)
         return ((Float)value).doubleValue();
      else if (value instanceof Duration) {
         var dur = (Duration)value;
         return dur.getSeconds() + (dur.getNano() * 1e-9);
      }
      else
         return value;
   }
}
