/*
 * A single shared client whose createLog always returns IClientLog.NULL; the private constructor
 * keeps INSTANCE the only instance.
 */
package com.hcl.onetest.results.log.lib;

import com.hcl.onetest.results.log.client.IClientLog;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
class VoidLogClient implements LogClient {

  static final VoidLogClient INSTANCE = new VoidLogClient();


  @Override
  public IClientLog createLog() {
    return IClientLog.NULL;
  }
}
