package com.hcl.onetest.results.log.fluent.annotations;

/**
 * Defines whether a property is required.
 */
public enum PropertyRequired {
   /**
    * No explicit choice.
    */
   DEFAULT,

   /**
    * The property is required.
    */
   TRUE,

   /**
    * The property is optional.
    */
   FALSE
}
