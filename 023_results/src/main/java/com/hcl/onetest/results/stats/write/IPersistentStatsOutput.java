package com.hcl.onetest.results.stats.write;

/**
 * Interface adding persistence for terms.
 */
public interface IPersistentStatsOutput {
    /**
     * Return an id to persist a term.
     * @param term The term to persist
     * @return The id to use for this term
     */
    String getId(ITermHandle term);

    /** Return a term handle from a persisted id.
     * @param id The id of the term to restore
     * @param partition The partition of the term to restore
     * @return A term handle that can be used to propagate the term to a stats output writer.
     */
    ITermHandle getTermHandle(String id, IPartitionHandle partition);
}
