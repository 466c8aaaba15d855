/*
 * Sends each patch to an applier registered for a MIME type that matches the patch's content type.
 * Both apply and canApply(Patch) collect the registered types that include that content type,
 * ordered most specific first, and the first applier that accepts the patch does the work.
 * Appliers sit in a ConcurrentHashMap, so registration and lookup may run on different threads;
 * removeAll empties the registry.
 */
package com.hcl.onetest.common.diff.spring;

import com.hcl.onetest.common.diff.BadPatchException;
import com.hcl.onetest.common.diff.PatchApplier;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.UnsupportedPatchTypeException;
import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.util.MimeType;

public class PatchApplicationService implements PatchApplier {
    private final Map<MimeType, PatchApplier> appliers = new ConcurrentHashMap<>();

    public boolean canApply(@NotNull MimeType type) {
        if(type==null){
            return false;
        }
        return appliers.containsKey(type) || appliers.keySet().stream().anyMatch(k -> k.includes(type));
    }

    public PatchApplicationService register(MimeType type, PatchApplier applier) {
        Objects.requireNonNull(type, "MIME type must not be null");
        Objects.requireNonNull(applier, String.format("applier to associate with MIME type '%s' must not be null", type.toString()));
        // Registering an equal MIME type a second time replaces the earlier applier.
        appliers.put(type, applier);
        return this;
    }

    @Override
    public void apply(Patch patch, RandomAccessInput input, OutputStream output) throws IOException,  BadPatchException {
        // The content type must parse as a MIME type; otherwise MimeType.valueOf throws
        // InvalidMimeTypeException before any applier is tried.
        List<PatchApplier> candidates = appliersFor(MimeType.valueOf(patch.contentType()));
        if(candidates.isEmpty()) throw new UnsupportedPatchTypeException("no appliers found for type '"+patch.contentType()+"'");

        // Only the first compatible candidate runs; if none accepts the patch, the loop ends and
        // the exception below is thrown.
        for (PatchApplier a : candidates) {
            if (a.canApply(patch)) {
                a.apply(patch, input, output);
                return;
            }
        }

        throw new UnsupportedPatchTypeException("found "+candidates.size()+" for type '"+patch.contentType()+"', but none compatible with given patch");
    }

    public void removeAll() {
        appliers.clear();
    }

    @Override
    public boolean canApply(@NotNull Patch p) {
        return appliersFor(MimeType.valueOf(p.contentType())).stream().anyMatch(a -> a.canApply(p));
    }

    private List<PatchApplier> appliersFor(MimeType type) {
        return appliers.entrySet().stream()
                .filter(e -> e.getKey().includes(type))
                .sorted((a, b) -> ((a.getKey().isMoreSpecific(b.getKey())) ? -1 : 1))
                .map(Map.Entry::getValue)
                .collect(Collectors.toList());
    }
}
