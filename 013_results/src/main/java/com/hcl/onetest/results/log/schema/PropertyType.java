package com.hcl.onetest.results.log.schema;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.log.util.AcceptableMediaTypes;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

/**
 * Type of a property value.
 */
public interface PropertyType {

    enum Kind {
        STRING, INTEGER, FLOAT, DURATION, BOOLEAN, ENUM, BLOB, LIST, MAP, JSON
    }

    PropertyType STRING = simpleType(Kind.STRING);
    PropertyType INTEGER = simpleType(Kind.INTEGER);
    PropertyType FLOAT = simpleType(Kind.FLOAT);
    PropertyType DURATION = simpleType(Kind.DURATION);
    PropertyType BOOLEAN = simpleType(Kind.BOOLEAN);
    PropertyType JSON_GENERIC = simpleType(Kind.JSON);
    PropertyType BLOB_GENERIC = blobType(AcceptableMediaTypes.UNIVERSAL);

    Kind kind();

    /**
     * @return the referenced enumeration of an ENUM type, otherwise null
     */
    default @Nullable TypeReference enumType() {
        return null;
    }

    /**
     * @return the type of the items of a LIST or MAP type, otherwise null
     */
    default @Nullable PropertyType itemType() {
        return null;
    }

    /**
     * @return the acceptable media types of a BLOB type, otherwise null
     */
    default @Nullable AcceptableMediaTypes contentType() {
        return null;
    }

    /**
     * @param kind a kind that needs no further parameter
     */
    static PropertyType simpleType(Kind kind) {
        switch (kind) {
            case ENUM:
            case LIST:
            case MAP:
            case BLOB:
                throw new IllegalArgumentException("Not a simple type: " + kind);
            default:
                return new SimplePropertyType(kind);
        }
    }

    static PropertyType enumType(TypeReference enumeration) {
        return new EnumPropertyType(enumeration);
    }

    static PropertyType list(PropertyType itemType) {
        return new ContainerPropertyType(Kind.LIST, itemType);
    }

    static PropertyType map(PropertyType itemType) {
        return new ContainerPropertyType(Kind.MAP, itemType);
    }

    static BlobPropertyType blobType(AcceptableMediaTypes contentType) {
        return new BlobPropertyType(contentType);
    }

    @RequiredArgsConstructor
    @EqualsAndHashCode
    final class SimplePropertyType implements PropertyType {
        private final Kind kind;

        @Override
        public Kind kind() {
            return kind;
        }

        @Override
        public String toString() {
            return kind.toString();
        }
    }

    @RequiredArgsConstructor
    @EqualsAndHashCode
    final class EnumPropertyType implements PropertyType {
        private final TypeReference enumType;

        @Override
        public Kind kind() {
            return Kind.ENUM;
        }

        @Override
        public TypeReference enumType() {
            return enumType;
        }

        @Override
        public String toString() {
            return "ENUM(" + enumType + ")";
        }
    }

    @RequiredArgsConstructor
    @EqualsAndHashCode
    final class ContainerPropertyType implements PropertyType {
        private final Kind kind;
        private final PropertyType itemType;

        @Override
        public Kind kind() {
            return kind;
        }

        @Override
        public PropertyType itemType() {
            return itemType;
        }

        @Override
        public String toString() {
            return kind + "(" + itemType + ")";
        }
    }
}
