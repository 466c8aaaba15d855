package com.hcl.onetest.results.log.write;

/**
 * The part of a distributed log that rebuilds activity handles from identifiers produced by
 * another log.
 */
public interface IAbstractDistributedLog extends IAbstractLog {

    /**
     * @param id identifier of a shared activity, as returned by {@link IDistributedLog#getId}
     * @return a handle on the shared activity
     */
    ISharedActivityHandle getSharedActivity(String id);

    /**
     * Accept a transfer token produced by another log.
     *
     * @param transferToken the token of a transferred activity
     * @return a private activity that can be used immediately in this log
     */
    IPrivateActivityHandle accept(String transferToken);
}
