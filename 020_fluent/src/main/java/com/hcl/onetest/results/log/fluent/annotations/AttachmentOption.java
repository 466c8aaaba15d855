package com.hcl.onetest.results.log.fluent.annotations;

/**
 * An option for how an attachment is transmitted with a property value.
 */
public enum AttachmentOption {
   /**
    * Modes for attaching binary property values; the property annotations take an array of these,
    * empty by default.
    */
   WRAP,

   COPY,

   DISPOSE
}
