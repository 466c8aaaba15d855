package com.hcl.onetest.results.log.query.schema;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Represents a subset of a given type, used to represent inclusion/exclusion filters used throughout query-related
 * operations. A type set is either a finite set of included elements or the set of all elements except some
 * excluded ones.
 * @param <T> the type of the elements which make up this type set
 */
public interface TypeSet<T> {

    /**
     * Returns whether this type set does not include any element. This is based on the presence of positive elements
     * and does not require the domain to be known.
     *
     * @return {@code true} if this instance does not include any element, {@code false} otherwise
     */
    boolean isEmpty();

    /**
     * Returns whether this type set should match all elements in its domain / of its supertype. This is based on the
     * presence of positive/negative elements and does not require the domain to be known.
     *
     * @return {@code true} if this instance should return all the types in its domain, {@code false} otherwise.
     */
    boolean isAny();

    /**
     * Returns whether this type set represents a finite set of elements, without necessarily knowing the domain.
     *
     * @return {@code true} if {@link #getNegativeTypes()} is undefined.
     */
    boolean isFinite();

    /**
     * Returns the elements explicitly included by this type set, or fails with an
     * {@link UnsupportedOperationException} if {@link #isFinite()} returns {@code false}.
     *
     * @return a {@link Set} instance of elements which make up this set.
     */
    Set<T> getPositiveTypes();

    /**
     * Returns the negative elements (i.e. those which should be excluded from the type set) or fails with an
     * {@link UnsupportedOperationException} if {@link #isFinite()} returns {@code true}.
     *
     * @return a {@link Set} instance denoting the excluded elements
     */
    Set<T> getNegativeTypes();

    /**
     * The complement swaps representation: an included set becomes the same set excluded, and the
     * reverse. The element set is shared, not copied.
     */
    TypeSet<T> complement();

    TypeSet<T> intersection(TypeSet<T> other);

    TypeSet<T> union(TypeSet<T> other);

    /**
     * "Any" is an exclusion with nothing excluded. isAny is true only for this shape, never for an
     * OnlyTypes.
     */
    static <T> TypeSet<T> any() {
        return new ExcludedTypes<>(Collections.emptySet());
    }

    /**
     * "Empty" is an inclusion of nothing. isEmpty is true only for this shape, since ExcludedTypes
     * is never empty.
     */
    static <T> TypeSet<T> empty() {
        return new OnlyTypes<>(Collections.emptySet());
    }

    @SafeVarargs
    static <T> TypeSet<T> in(T... types) {
        // Duplicate arguments collapse into one element.
        return new OnlyTypes<>(new HashSet<>(Arrays.asList(types)));
    }

    static <T> TypeSet<T> in(Stream<T> types) {
        return new OnlyTypes<>(types.collect(Collectors.toSet()));
    }

    @SafeVarargs
    static <T> TypeSet<T> notIn(T... types) {
        return new ExcludedTypes<>(new HashSet<>(Arrays.asList(types)));
    }

    static <T> TypeSet<T> notIn(Stream<T> types) {
        return new ExcludedTypes<>(types.collect(Collectors.toSet()));
    }

    /**
     * Stands for every element except those in types. The domain is never stored, so membership
     * depends only on exclusion.
     */
    @RequiredArgsConstructor
    @EqualsAndHashCode
    @ToString
    class ExcludedTypes<T> implements TypeSet<T> {

        private final Set<T> types;

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isAny() {
            return types.isEmpty();
        }

        @Override
        public boolean isFinite() {
            return false;
        }

        @Override
        public Set<T> getPositiveTypes() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Set<T> getNegativeTypes() {
            return types;
        }

        @Override
        public TypeSet<T> complement() {
            return new OnlyTypes<>( types );
        }

        @Override
        public TypeSet<T> intersection( TypeSet<T> other ) {
            // this & other == ( ! ( ! this | ! other ) )
            if ( this.isAny() ) {
                return other;
            }
            else if ( other instanceof ExcludedTypes ) {
                if ( other.isAny() ) {
                    return this;
                }
                // Intersecting two exclusions excludes both. Example: not{a} and not{b} gives
                // not{a,b}.
                return new ExcludedTypes<>( SetUtils.union( types, ( (ExcludedTypes<T>) other ).types ) );
            }
            else {
                // The only other implementation is OnlyTypes, so this cast holds. The included
                // elements are kept minus those excluded here. Example: {a,b} and not{b} gives
                // {a}.
                return new OnlyTypes<>( SetUtils.remove( ( (OnlyTypes<T>) other ).types, types ) );
            }

        }

        @Override
        public TypeSet<T> union( TypeSet<T> other ) {
            if ( this.isAny() ) {
                return this;
            }
            else if ( other instanceof ExcludedTypes ) {
                if ( other.isAny() ) {
                    return other;
                }
                // The union of two exclusions excludes only what both exclude. Example: not{a,b}
                // or not{b,c} gives not{b}.
                return new ExcludedTypes<>( SetUtils.intersection( types, ( (ExcludedTypes<T>) other ).types ) );
            }
            else {
                 if ( other.isEmpty() ) {
                    return this;
                }
                // Elements included by other are removed from the exclusion. Example: not{a,b} or
                // {a} gives not{b}.
                return new ExcludedTypes<>( SetUtils.remove( types, ( (OnlyTypes<T>) other ).types ) );
            }
        }
    }

    @RequiredArgsConstructor
    @EqualsAndHashCode
    @ToString
    class OnlyTypes<T> implements TypeSet<T> {

        private final Set<T> types;

        @Override
        public boolean isEmpty() {
            return types.isEmpty();
        }

        @Override
        public boolean isAny() {
            return false;
        }

        @Override
        public boolean isFinite() {
            return true;
        }

        @Override
        public Set<T> getPositiveTypes() {
            return types;
        }

        @Override
        public Set<T> getNegativeTypes() {
            throw new UnsupportedOperationException();
        }

        @Override
        public TypeSet<T> complement() {
            return new ExcludedTypes<>( types );
        }

        @Override
        public TypeSet<T> intersection( TypeSet<T> other ) {
            // this ^ other == ! ( ! this | ! other )
            if ( isEmpty() ) {
                return this;
            }
            else if ( other instanceof OnlyTypes ) {
                if ( other.isEmpty() ) {
                    return other;
                }
                else {
                    return new OnlyTypes<>( SetUtils.intersection( types, ( (OnlyTypes<T>) other ).types ) );
                }
            }
            else if ( other.isAny() ) {
                return this;
            }
            // At this point other must be an ExcludedTypes that excludes something, so its
            // excluded elements are dropped from this set.
            return new OnlyTypes<>( SetUtils.remove( types, ( (ExcludedTypes<T>) other ).types ) );
        }

        @Override
        public TypeSet<T> union( TypeSet<T> other ) {
            if ( isEmpty() ) {
                // Empty is the identity for union, so other is returned as it is.
                return other;
            }
            else if ( other instanceof OnlyTypes ) {
                if ( other.isEmpty() ) {
                    return this;
                }
                else {
                    return new OnlyTypes<>( SetUtils.union( types, ( (OnlyTypes<T>) other ).types ) );
                }
            }
            else if ( other.isAny() ) {
                return other;
            }
            // The union with an exclusion stays an exclusion, minus the elements included here.
            // Example: {a} or not{a,b} gives not{b}.
            return new ExcludedTypes<>( SetUtils.remove( ( (ExcludedTypes<T>) other ).types, types ) );
        }
    }
}
