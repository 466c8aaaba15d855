package com.hcl.onetest.results.log.fluent.annotations;

/**
 * Qualifiers of an event.
 */
public enum EventQualifier {
   /**
    * The only qualifier so far; the event annotation lists qualifiers in an array that is empty by
    * default.
    */
   END // Marks an end event.
}
