/*
 * Base for resolved activity and event types: it holds the owning schema and gathers the full
 * property set, own and inherited, through the subclass's collectProperties.
 */
package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.TypeReference;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Provides additional context and API for schema objects that contain {@link Property}
 * (in particular EventType and ActivityType).
 */
@RequiredArgsConstructor
@Getter
public abstract class ResolvedPropertyBag {

    protected final ResolvedSchema schema;

    /**
     * Each property gets this bag as its owner, so later enum lookups resolve against this bag's
     * schema.
     */
    protected Set<ResolvedProperty> toResolvedProperties(Set<Property> props) {
        return props.stream()
                .map(p -> new ResolvedProperty(p, this))
                .collect(Collectors.toSet());
    }

    /**
     * Searches the full inherited set, which is rebuilt on each call; if several properties share
     * the name, which one is returned is not fixed.
     */
    public @Nullable ResolvedProperty findProperty(String name) {
        return properties().stream()
                .filter(p -> p.name().equals(name))
                .findAny().orElse(null);
    }

    public Set<ResolvedProperty> properties() {
        Set<ResolvedProperty> ret = new HashSet<>();
        collectProperties(ret);
        return ret;
    }

    abstract protected void collectProperties(Set<ResolvedProperty> result);

    /**
     * Rethrows a failed lookup with this bag's description appended, so the error names the
     * activity or event type that holds the bad reference.
     */
    @Nullable EnumerationType getEnumType(PropertyType type) {
        var ref = type.enumType();
        if (ref == null) return null;
        try {
            return schema.resolveEnumTypeReference(ref);
        } catch (NoSuchElementException e) {
            throw new NoSuchElementException(e.getMessage() + " (referenced from " + this + ")");
        }
    }

}
