package com.hcl.onetest.results.log.write;

/**
 * An activity that several logs may write to, identified by a string id.
 */
public interface ISharedActivityHandle extends IActivityHandle {

    /**
     * @return the id of the shared activity, when the handle knows it; the log's
     *         {@link IDistributedLog#getId(ISharedActivityHandle)} always does
     */
    default String getId() {
        throw new UnsupportedOperationException("The id of this shared activity is known by its log only");
    }
}
