package com.hcl.onetest.results.log.write.impl;

import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import com.hcl.onetest.results.log.write.problem.InvalidIdException;

import lombok.experimental.UtilityClass;

/**
 * Encoding of activity ids and transfer tokens.
 * <p>
 * An id is a sequence of numbers written in base 36 and separated by {@code '.'}; the last number
 * is the local id. A transfer token is an id followed by {@code '#'} and the next local id to use.
 */
@UtilityClass
public class IdUtils {

    private static final int RADIX = Character.MAX_RADIX;

    public static String idFromSequence(long value) {
        return Long.toString(value, RADIX);
    }

    public static String idFromSequence(LongStream values) {
        return values.mapToObj(IdUtils::idFromSequence).collect(Collectors.joining("."));
    }

    /**
     * @return the last element of the id
     */
    public static String localId(String id) {
        return id.substring(id.lastIndexOf('.') + 1);
    }

    /**
     * Build a sequence back from its id: each element is built from the previous one and its number.
     *
     * @param initial the value before the first element
     * @param builder receives the previous value and the number of the next element
     * @throws InvalidIdException if the id is not well formed
     */
    public static <T> T buildSequenceFromId(String id, T initial, BiFunction<T, Long, T> builder) {
        T ret = initial;
        for (String element : id.split("\\.")) {
            try {
                ret = builder.apply(ret, Long.parseLong(element, RADIX));
            } catch (NumberFormatException e) {
                throw new InvalidIdException("Invalid id: " + id);
            }
        }
        return ret;
    }

    public static String toTransferToken(String id, long nextLocalId) {
        return id + '#' + idFromSequence(nextLocalId);
    }

    /**
     * Decode a transfer token and hand its parts to the factory.
     *
     * @param token a token built by {@link #toTransferToken(String, long)}
     * @param factory receives the id and the next local id
     * @throws InvalidIdException if the token is not well formed
     */
    public static <T> T acceptTransferToken(String token, BiFunction<String, Long, T> factory) {
        final int sep = token.lastIndexOf('#');
        if (sep == -1) {
            throw new InvalidIdException("Invalid transfer token: " + token);
        }
        final long next;
        try {
            next = Long.parseLong(token.substring(sep + 1), RADIX);
        } catch (NumberFormatException e) {
            throw new InvalidIdException("Invalid transfer token: " + token);
        }
        return factory.apply(token.substring(0, sep), next);
    }
}
