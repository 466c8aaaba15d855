/*
 * Defines the logging schema that creates UI script elements. newFactory binds the schema to an
 * ILog through FluentLog, and the returned logger's createUIScript starts the script, iteration,
 * step chain.
 */
package com.hcl.onetest.ui.report.ctrdp;

import com.hcl.onetest.results.log.fluent.FluentLog;
import com.hcl.onetest.results.log.fluent.annotations.LogElementProperty;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.schema.test.TestSchema;
import com.hcl.onetest.results.log.write.ILog;

/**
 * The TestSchema dependency makes Test, Iteration and Step available for the script and iteration
 * elements to extend.
 */
@LogSchema(domain = "com.hcl.onetest.ui.results.ctrdp", majorVersion = 1, minorVersion = 4, dependencies = TestSchema.class)
public interface UITestSchema {

  public UIScript createUIScript(UIScript UIScript, @LogElementProperty String status, @LogElementProperty String name, @LogElementProperty String type, @LogElementProperty String description, @LogElementProperty String uid, @LogElementProperty long testTimestamp);

  /**
   * Builds a logger for this interface over the given ILog; obtain it before calling
   * createUIScript.
   */
  static UITestSchema newFactory( ILog log ) { return FluentLog.from(UITestSchema.class).newLogger(log); }

}
