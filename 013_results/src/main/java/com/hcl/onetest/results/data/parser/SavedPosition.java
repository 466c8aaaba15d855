/*
 * Pairs an absolute index with the parser that created it, so only that same parser instance can
 * resolve the marker.
 */
package com.hcl.onetest.results.data.parser;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Implementation of {@link Marker} for {@link MasterStringParser}.
 */
@RequiredArgsConstructor
class SavedPosition implements Marker {
    
    private final MasterStringParser parser;
    
    @Getter
    @Accessors(fluent = true)
    private final int position;
    
    /**
     * Compares by identity, so a different instance over the same input is still rejected.
     */
    int checkedPosition(MasterStringParser caller) {
        if(caller != parser) throw new IllegalArgumentException();
        return position;
    }

}
