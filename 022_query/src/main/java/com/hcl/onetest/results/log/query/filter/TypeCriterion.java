package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.serialize.ISerializableEnum;
import com.hcl.onetest.results.log.query.type.EntityType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Criterion on the type of an entity: either exactly that type (is) or that type or one inheriting
 * from it (extend).
 */
@EqualsAndHashCode(callSuper = true)
@Getter
@ToString(callSuper = true)
public class TypeCriterion<T extends EntityType<T>> extends FieldCriterion<T> {

   public enum TypeComparisonOperator implements ISerializableEnum {

      IS("is"),
      NIS("nis"),
      EXTEND("extend"),
      NEXTEND("nextend");

      public static TypeComparisonOperator fromSerialized(String text) {
         return ISerializableEnum.fromSerialized(text, TypeComparisonOperator.values());
      }

      /**
       * Sets operator and value together, replacing both.
       */
      public void apply(TypeCriterion<?> criterion, String type) {
         criterion.operator = this;
         criterion.value = type;
      }

      TypeComparisonOperator(String serialized){
         this.serialized = serialized;
      }

      private final String serialized;

      @Override
      public String serialized() {
         return serialized;
      }

   }

   private TypeComparisonOperator operator;
   private String value;

   public TypeCriterion(EntityType.EntityField<T> field) {
      super(field);
   }

   public TypeCriterion<T> is(String type) {
      TypeComparisonOperator.IS.apply(this, type);
      return this;
   }

   public TypeCriterion<T> nis(String type) {
      TypeComparisonOperator.NIS.apply(this, type);
      return this;
   }

   public TypeCriterion<T> extend(String type) {
      TypeComparisonOperator.EXTEND.apply(this, type);
      return this;
   }

   public TypeCriterion<T> nextend(String type) {
      TypeComparisonOperator.NEXTEND.apply(this, type);
      return this;
   }

}
