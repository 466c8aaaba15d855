package com.hcl.onetest.results.log.factory;

import com.hcl.onetest.results.log.write.ILog;

/**
 * C is the verified configuration type, so invalid configuration fails in verifyConfiguration
 * rather than in createLog.
 */
public interface ILogFactory<C> {

  /**
   * Return true if this configuration factory can handle the given protocol.
   *
   * @param protocol a configuration protocol
   * @return true if the protocol matches
   */
  boolean handlesProtocol(String protocol);

  /**
   * Verify the configuration and return an object that can be used to create one or multiple logs with the same configuration.
   * Verifies the configuration at this point so doesn't have to throw the exception when connecting.
   *
   * @param configuration the configuration for the log
   * @return the verified configuration
   * @throws IllegalArgumentException if the configuration is invalid
   */
  C verifyConfiguration(LogConfiguration configuration);

  /**
   * Create a new {@link ILog} that uses the given configuration.
   * Remember to close after use, or else you may run into resource leaks.
   *
   * @return the new log
   */
  ILog createLog(C verifiedConfiguration);
}
