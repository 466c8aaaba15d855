package com.hcl.onetest.results.log.fluent.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that performs a dispatch operation. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogDispatch {
   /**
    * Defines the kind of dispatch operation.
    */
   DispatchOperation value();

   /**
    * Kinds of dispatch operation; a dispatch annotation has no default and must always name one.
    */
   enum DispatchOperation {
      SHARE,

      GET_SHARED,

      TRANSFER,

      ACCEPT,

      CLOSE
   }
}
