package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.type.EntityType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Criterion on one field of an entity; subclasses add the operator and the value to compare with.
 */
@Getter
@EqualsAndHashCode
@ToString
public abstract class FieldCriterion<T extends EntityType<T>> implements LogCriterion<T> {

   private final EntityType.EntityField<T> field;

   protected FieldCriterion(EntityType.EntityField<T> field) {
      this.field = field;
   }

}
