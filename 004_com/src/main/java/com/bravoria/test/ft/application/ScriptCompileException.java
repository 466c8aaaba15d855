package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 * Thrown by ScriptCompile for bad arguments, missing script definitions and failing compiler runs.
 */
public class ScriptCompileException extends RationalTestException
{
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for <code>ScriptCompileException</code>.
    */
   public ScriptCompileException()
   {
      
   }

   /**
    * Constructs a new ScriptCompileException with the specified detail message
    */
   public ScriptCompileException(String message)
   {
      super(message);
   }
}
