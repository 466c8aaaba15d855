package com.hcl.onetest.results.log.write;

/**
 * Source of transactions: each one is written, then closed to commit.
 *
 * @param <T> the type of the transaction output
 */
public interface ITransactional<T extends ICommittable> {

    T newTransaction();
}
