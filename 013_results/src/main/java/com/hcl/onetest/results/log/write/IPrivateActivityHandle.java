package com.hcl.onetest.results.log.write;

/**
 * An activity that only the log that started it may write to, until it is shared or transferred.
 */
public interface IPrivateActivityHandle extends IActivityHandle {

    /**
     * @return true once the handle has been shared or transferred and can no longer be used
     */
    boolean isDisposed();

    /**
     * Marks the handle as shared or transferred.
     *
     * @return true if the handle could be shared or transferred; by default, if it is not disposed
     */
    default boolean shareOrTransfer() {
        return !isDisposed();
    }
}
