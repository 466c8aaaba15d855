// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)


public @interface FTCucumberOptions {
  String[] cucumberOptions();
}
