package com.hcl.onetest.results.log.fluent.annotations;

/**
 * Scope of a property in an event hierarchy.
 */
public enum PropertyScope {
   /**
    * No explicit scope.
    */
   DEFAULT,

   /**
    * Specifies that the property is an activity property.
    */
   ACTIVITY,

   /**
    * Specifies that the property is an event property.
    */
   EVENT
}
