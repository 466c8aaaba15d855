/*
 * Static factories for criteria on log elements. Each one binds a new criterion to one LogElement
 * field constant, so calls never share a criterion object between filters. and() and or() create
 * empty groups, which are then filled through rule(). The private constructor keeps the class from
 * being instantiated.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.type.LogElement;

/**
 * Factories for creating filters on {@link LogElement}.
 *
 * Used as static import for improved clarity:
 * <pre>
 * import static com.hcl.onetest.results.log.query.filter.LogElementFilters.*;
 *
 * log.newElementsQuery()
 *    .filter(
 *       and()
 *       .rule(type().extend("..."))
 *       .rule(property("...").equal(...))
 *    );
 * </pre>
 */
public class LogElementFilters {

   public static IdCriterion<LogElement> id() {
      return new IdCriterion<>(LogElement.ID);
   }

   public static TypeCriterion<LogElement> type() {
      return new TypeCriterion<>(LogElement.TYPE);
   }

   /**
    * Builds the field from the given name through LogElement.INSTANCE, rather than from a fixed
    * constant.
    */
   public static ObjectCriterion<LogElement> property(String name) {
      return new ObjectCriterion<>(LogElement.INSTANCE.propertyField(name));
   }

   /**
    * Both reference factories return criteria whose target is again LogElement. They differ only
    * in the field constant they use.
    */
   public static ReferenceCriterion<LogElement,LogElement> parentElement() {
      return new ReferenceCriterion<>(LogElement.PARENT_ELEMENT);
   }

   public static ReferenceCriterion<LogElement,LogElement> anyParentElement() {
      return new ReferenceCriterion<>(LogElement.ANY_PARENT_ELEMENT);
   }

   public static CompositeCriterion<LogElement> and() {
      return new CompositeCriterion<>(CompositeCriterion.GroupOperator.AND);
   }

   public static CompositeCriterion<LogElement> or() {
      return new CompositeCriterion<>(CompositeCriterion.GroupOperator.OR);
   }

   private LogElementFilters() { /* Util class */ }

}
