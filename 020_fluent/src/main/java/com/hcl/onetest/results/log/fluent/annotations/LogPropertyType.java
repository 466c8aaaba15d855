package com.hcl.onetest.results.log.fluent.annotations;

/**
 * The logged type of a property.
 */
public enum LogPropertyType {
   /**
    * Determines the property type from the Java type.
    */
   AUTO,

   /**
    * A complex object logged as JSON.
    */
   JSON
}
