package com.hcl.onetest.results.log.write;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;

/**
 * The immutable set of named property values of an activity or an event.
 */
public interface ILogProperties {

    /** No properties. */
    ILogProperties EMPTY = new MapLogProperties(Collections.emptyMap());

    /**
     * @param name the property name
     * @return the value, or null if the property is not set
     */
    <T> @Nullable T getValue(String name);

    int size();

    void forEach(BiConsumer<String, Object> consumer);

    /**
     * @return true if one of the values is an attachment
     */
    boolean hasAttachments();

    /**
     * Translate the values; a null result removes the property.
     *
     * @param function receives the name and value of each property, returns the new value
     * @return the translated properties
     */
    ILogProperties map(BiFunction<String, Object, Object> function);

    static ILogPropertiesBuilder builder() {
        return new ILogPropertiesBuilder();
    }

    /**
     * Builds an {@link ILogProperties}; a property put twice keeps its last value.
     */
    final class ILogPropertiesBuilder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public ILogPropertiesBuilder put(String name, @Nullable Object value) {
            if (value != null) {
                values.put(name, value);
            }
            return this;
        }

        public ILogPropertiesBuilder put(String name, @Nullable IAbstractAttachment attachment) {
            return put(name, (Object) attachment);
        }

        public ILogProperties build() {
            return values.isEmpty() ? EMPTY : new MapLogProperties(new LinkedHashMap<>(values));
        }
    }

    /** Implementation over an unmodifiable map. */
    final class MapLogProperties implements ILogProperties {
        private final Map<String, Object> values;

        MapLogProperties(Map<String, Object> values) {
            this.values = Collections.unmodifiableMap(values);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> @Nullable T getValue(String name) {
            return (T) values.get(name);
        }

        @Override
        public int size() {
            return values.size();
        }

        @Override
        public void forEach(BiConsumer<String, Object> consumer) {
            values.forEach(consumer);
        }

        @Override
        public boolean hasAttachments() {
            return values.values().stream().anyMatch(IAbstractAttachment.class::isInstance);
        }

        @Override
        public ILogProperties map(BiFunction<String, Object, Object> function) {
            final ILogPropertiesBuilder builder = builder();
            values.forEach((name, value) -> builder.put(name, function.apply(name, value)));
            return builder.build();
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
