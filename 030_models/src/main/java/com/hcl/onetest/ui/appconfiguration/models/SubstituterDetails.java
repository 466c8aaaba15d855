package com.hcl.onetest.ui.appconfiguration.models;

import org.springframework.validation.annotation.Validated;

/**
 * One entry of the substituter lists of Substituters. No code reads or writes its fields, so none
 * are declared.
 */
@Validated
public class SubstituterDetails   {
}
