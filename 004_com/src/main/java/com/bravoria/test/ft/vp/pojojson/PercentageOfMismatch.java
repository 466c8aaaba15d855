/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.bravoria.test.ft.vp.pojojson;

public class PercentageOfMismatch {

}
