package com.bravoria.test.ft.script;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Cucumber options of a script class, read at playback (RTSCucumber) unless options are given
 * on the command line.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FTCucumberOptions {
  String[] cucumberOptions();
}
