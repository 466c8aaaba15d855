package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.stream.Stream;

/**
 * Utility interface to transform ENUM into their serialized versions, as well as deserializing concrete values from a
 * {@link String}. Implementations provide {@link #serialized()}; {@link #fromSerialized(String, Enum[])} is a generic
 * static lookup.
 */
public interface ISerializableEnum {

    /**
     * Returns the serialized version of this enum value. This is annotated with {@link JsonValue}, otherwise subclasses
     * would simply get the default {@link Enum#toString()} implementation.
     *
     * @return a {@link String} object representing a concrete instance of this enumeration
     */
    @JsonValue
    String serialized();

    /**
     * Returns the ENUM entry whose {@link #serialized()} value equals the provided text, or null if not found. The
     * array of all values of the ENUM must be passed in, as the lookup is generic.
     *
     * @param text the {@link String} object we need to translate into an ENUM entry
     * @param values an array of ENUM values to search. Usually this is the result of the ENUM's {@code values()}
     *
     * @return the ENUM entry whose {@link #serialized()} value equals {@code text}, or null if none could be found
     *
     * @param <T> the Java type of the implementation of {@link ISerializableEnum} interface this method is run on
     */
    static <T extends Enum<T> & ISerializableEnum> T fromSerialized( String text, T[] values ) {
        // A linear scan over values. If several entries share a serialized text, findAny picks one
        // of them. A null text matches nothing and gives null.
        return Stream.of( values )
                .filter( v -> v.serialized().equals( text ) )
                .findAny()
                .orElse( null );
    }


}
