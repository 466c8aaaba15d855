package com.hcl.onetest.results.log.write;

/**
 * Transactional logs can receive a separate sub-log that is used to write a subset of data that is merged into the main log.
 *
 * @param <L> the type of sub-log that should be used for this log
 */
public interface ITransactionalLog<L extends ILog> extends IPersistent {

  /**
   * Create a new transaction log.
   *
   * @return A brand new sub-log.
   */
  L newTransactionLog();

  /**
   * If at all possible, a transactional log will log using a dedicated transaction log.
   * This means that once the private root activity is started, there is nothing to wait for.
   * This is very useful if there are many sequential transactions that log few events.
   * <p>
   * In some cases though, building a transaction log can be costly, and using the same root log is preferable.
   * This method can return {@code false} in this case.
   *
   * @return true if the private root activity can be started without waiting.
   */
  boolean isPrivateRoot();

}
