/*
 * Static factories for criteria on log events. Each call creates a new criterion bound to one
 * LogEvent field constant. The second type argument of a reference criterion names the entity it
 * points to: element, parentElement, createdElement and anyParentElement point to elements, while
 * creationEvent points to events. and() and or() create empty groups.
 */
package com.hcl.onetest.results.log.query.filter;

import com.hcl.onetest.results.log.query.type.LogElement;
import com.hcl.onetest.results.log.query.type.LogEvent;

public class LogEventFilters {

   public static IdCriterion<LogEvent> id() {
      return new IdCriterion<>(LogEvent.ID);
   }

   /**
    * time and elapsedTime are typed on Long, so their comparisons take long values.
    */
   public static NumberCriterion<LogEvent,Long> time() {
      return new NumberCriterion<>(LogEvent.TIME);
   }

   public static NumberCriterion<LogEvent,Long> elapsedTime() {
      return new NumberCriterion<>(LogEvent.ELAPSED_TIME);
   }

   public static TypeCriterion<LogEvent> type() {
      return new TypeCriterion<>(LogEvent.TYPE);
   }

   public static ObjectCriterion<LogEvent> property(String name) {
      return new ObjectCriterion<>(LogEvent.INSTANCE.propertyField(name));
   }

   public static ReferenceCriterion<LogEvent,LogElement> element() {
      return new ReferenceCriterion<>(LogEvent.ELEMENT);
   }

   public static ReferenceCriterion<LogEvent,LogElement> parentElement() {
      return new ReferenceCriterion<>(LogEvent.PARENT_ELEMENT);
   }

   public static ReferenceCriterion<LogEvent,LogElement> createdElement() {
      return new ReferenceCriterion<>(LogEvent.CREATED_ELEMENT);
   }

   public static ReferenceCriterion<LogEvent,LogElement> anyParentElement() {
      return new ReferenceCriterion<>(LogEvent.ANY_PARENT_ELEMENT);
   }

   /**
    * Refers to an event rather than an element, so its nested criterion is typed on LogEvent.
    */
   public static ReferenceCriterion<LogEvent,LogEvent> creationEvent() {
      return new ReferenceCriterion<>(LogEvent.CREATION_EVENT);
   }

   public static CompositeCriterion<LogEvent> and() {
      return new CompositeCriterion<>(CompositeCriterion.GroupOperator.AND);
   }

   public static CompositeCriterion<LogEvent> or() {
      return new CompositeCriterion<>(CompositeCriterion.GroupOperator.OR);
   }

   private LogEventFilters() { /* Util class */ }

}
