package com.hcl.onetest.results.log.lib;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.factory.LogConfiguration;

/**
 * Entry point for building log clients. Configuration can come from an environment variable, a
 * string or a parsed LogConfiguration, or the client can discard everything.
 */
public interface LogClient {

  /**
   * Name of the environment variable searched for logger configuration.
   *
   * <p>When {@link #withEnvironment()} is used without an explicit environment variable name, the
   * configuration is read from this environment variable.
   *
   * @see #withEnvironment()
   */
  public static final String DEFAULT_CONFIGURATION_ENV_VAR = "CISTERNA_CONFIG";

  /** Option: a directory where to keep attachments */
  public static final String OPT_KEEP_ATTACHMENT_DIR = "keepAttachmentsDir";

  /**
   * Create a LogClient that discards all information users may write into log files.
   *
   * @return the log client.
   */
  public static LogClient noOpClient() {
    // Shared singleton; it holds no state, so every call returns the same object.
    return VoidLogClient.INSTANCE;
  }

  /**
   * Create a LogClient configured using the default environment variable defined at {@link
   * #DEFAULT_CONFIGURATION_ENV_VAR}.
   *
   * @see #DEFAULT_CONFIGURATION_ENV_VAR
   * @return the log client
   */
  public static LogClient withEnvironment() {
    return withEnvironment(DEFAULT_CONFIGURATION_ENV_VAR);
  }

  /**
   * Create a LogClient configured using the given environment variable, read from the current
   * environment.
   *
   * @param environmentVariableName the name of the environment variable containing the
   *     configuration String
   * @return the client
   * @throws IllegalStateException when no environment variable matches or on invalid configuration
   */
  public static LogClient withEnvironment(String environmentVariableName)
      throws IllegalStateException {
    // Unset and invalid configuration are both reported as IllegalStateException, which is what
    // the javadoc promises.
    final String configuration = System.getenv(environmentVariableName);
    if (configuration == null) {
      throw new IllegalStateException(
          "Environment variable '" + environmentVariableName + "' is not defined");
    }
    try {
      return LogClient.withConfiguration(configuration);
    } catch (IllegalArgumentException e) {
      // Converts a parse failure to IllegalStateException and keeps only the message, not the
      // cause.
      throw new IllegalStateException(
          "Environment variable '"
              + environmentVariableName
              + "' contains an invalid configuration: "
              + e.getMessage());
    }
  }

  /**
   * Create a LogClient configured by the given configuration String.
   *
   * @param configuration the configuration
   * @return the client
   */
  public static LogClient withConfiguration(String configuration) {
    return withConfiguration(LogConfiguration.parse(configuration));
  }

  /**
   * Create a LogClient configured by the given configuration.
   *
   * @param configuration the configuration
   * @return the client
   */
  public static LogClient withConfiguration(LogConfiguration configuration) {
    return new LogClientImpl(configuration);
  }

  /**
   * Create a new log; each call to {@link #createLog()} will create an independent log using the
   * same type of output.
   *
   * @return the new log.
   * @throws IllegalStateException if the attachment storage cannot be initialized
   */
  public IClientLog createLog();
}
