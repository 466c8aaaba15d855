package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;
import com.hcl.onetest.results.log.query.type.EntityType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Criterion on the id of an entity.
 */
@EqualsAndHashCode(callSuper = true)
@Getter
@ToString(callSuper = true)
public class IdCriterion<T extends EntityType<T>> extends FieldCriterion<T> {

   public enum IdComparisonOperator implements ISerializableEnum {

      EQUAL("equal"),
      NEQUAL("nequal");

      public static IdComparisonOperator fromSerialized(String text) {
         return ISerializableEnum.fromSerialized(text, IdComparisonOperator.values());
      }

      /**
       * Sets operator and value together, replacing both.
       */
      public void apply(IdCriterion<?> criterion, String value) {
         criterion.operator = this;
         criterion.value = value;
      }

      IdComparisonOperator(String serialized){
         this.serialized = serialized;
      }

      private final String serialized;

      @Override
      public String serialized() {
         return serialized;
      }

   }

   private IdComparisonOperator operator;
   private String value;

   public IdCriterion(EntityType.EntityField<T> field) {
      super(field);
   }

   public IdCriterion<T> equal(String id) {
      IdComparisonOperator.EQUAL.apply(this, id);
      return this;
   }

   public IdCriterion<T> nequal(String id) {
      IdComparisonOperator.NEQUAL.apply(this, id);
      return this;
   }

}
