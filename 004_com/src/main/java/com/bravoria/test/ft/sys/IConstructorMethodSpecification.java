package com.bravoria.test.ft.sys;

/**
 * Defines a method that determines the method we should use to 
 * create an object and some parameter, if any, used by that
 * method.  Use in creating NonVP objects for replay in a 
 * scrip without VPs.
 */
public interface IConstructorMethodSpecification
{
   /**
    * Method to get both the method that we use to construct
    * the object and the arguments, if any, used in implementing
    * that method.
    */
   MethodSpecification getConstructorMethodSpecification(Object obj);
} // end of public interface IConstructorMethodSpecification
