package com.hcl.onetest.results.stats.write.buffer;

import java.util.stream.Stream;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.write.ITermHandle;

/**
 * A term: its last level and the term of the parent partition, if any.
 *
 * @param <I> type of the levels
 * @param <S> type of the stacks
 */
public abstract class TermStackHandle<I extends TermItemHandle, S extends TermStackHandle<I, S>> implements ITermHandle {

    protected final I term;
    protected final @Nullable S parent;

    protected TermStackHandle(I term, @Nullable S parent) {
        this.term = term;
        this.parent = parent;
    }

    /**
     * @return the levels of the term, from the root
     */
    public Stream<I> getTerms() {
        return parent == null ? Stream.of(term) : Stream.concat(parent.getTerms(), Stream.of(term));
    }
}
