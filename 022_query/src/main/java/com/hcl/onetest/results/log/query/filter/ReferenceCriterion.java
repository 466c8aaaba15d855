package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;
import com.hcl.onetest.results.log.query.type.EntityType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Criterion on a referenced entity (parent element, created element, ...): its value is a whole
 * criterion of the referenced entity type.
 */
@EqualsAndHashCode(callSuper = true)
@Getter
@ToString(callSuper = true)
public class ReferenceCriterion<T extends EntityType<T>, R extends EntityType<R>> extends FieldCriterion<T> {

   public enum ReferenceComparisonOperator implements ISerializableEnum {

      MATCHES("matches");

      public static ReferenceComparisonOperator fromSerialized(String text) {
         return ISerializableEnum.fromSerialized(text, ReferenceComparisonOperator.values());
      }

      /**
       * Sets operator and value together, replacing both.
       */
      public <T extends EntityType<T>, R extends EntityType<R>> void apply(ReferenceCriterion<T,R> criterion,
            LogCriterion<R> value) {
         criterion.operator = this;
         criterion.value = value;
      }

      ReferenceComparisonOperator(String serialized){
         this.serialized = serialized;
      }

      private final String serialized;

      @Override
      public String serialized() {
         return serialized;
      }

   }

   private ReferenceComparisonOperator operator;
   private LogCriterion<R> value;

   /**
    * The criterion on the referenced entity; its type argument is left to the caller, as
    * evaluators dispatch on the field kind rather than on R.
    */
   @SuppressWarnings("unchecked")
   public <X extends EntityType<X>> LogCriterion<X> getValue() {
      return (LogCriterion<X>) value;
   }

   public ReferenceCriterion(EntityType.EntityReferenceField<T,R> field) {
      super(field);
   }

   public ReferenceCriterion<T,R> matches(LogCriterion<R> criterion) {
      ReferenceComparisonOperator.MATCHES.apply(this, criterion);
      return this;
   }

}
