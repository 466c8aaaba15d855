package com.hcl.onetest.results.log.attachment;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

/**
 * The content type of an attachment: either stated by the attachment (static) or implied by the
 * type of the property holding it, possibly with parameters.
 */
public interface IAttachmentContentType {

    enum Kind {
        STATIC, IMPLICIT, IMPLICIT_WITH_PARAMETERS
    }

    /** Content type given by the property type. */
    IImplicitAttachmentContentType IMPLICIT = new ImplicitContentType("");

    Kind kind();

    /**
     * @param contentType a media type, e.g. {@code image/png}
     */
    static IStaticAttachmentContentType of(String contentType) {
        return new StaticContentType(contentType);
    }

    /**
     * @param parameters media type parameters added to the type given by the property type, e.g.
     *            {@code charset=UTF-8}
     */
    static IImplicitAttachmentContentType implicit(String parameters) {
        return parameters.isEmpty() ? IMPLICIT : new ImplicitContentType(parameters);
    }

    interface IStaticAttachmentContentType extends IAttachmentContentType {
        String getContentType();

        @Override
        default Kind kind() {
            return Kind.STATIC;
        }
    }

    interface IImplicitAttachmentContentType extends IAttachmentContentType {
        String getParameters();

        @Override
        default Kind kind() {
            return getParameters().isEmpty() ? Kind.IMPLICIT : Kind.IMPLICIT_WITH_PARAMETERS;
        }
    }

    @RequiredArgsConstructor
    @EqualsAndHashCode
    final class StaticContentType implements IStaticAttachmentContentType {
        private final String contentType;

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String toString() {
            return contentType;
        }
    }

    @RequiredArgsConstructor
    @EqualsAndHashCode
    final class ImplicitContentType implements IImplicitAttachmentContentType {
        private final String parameters;

        @Override
        public String getParameters() {
            return parameters;
        }

        @Override
        public String toString() {
            return "implicit" + (parameters.isEmpty() ? "" : ";" + parameters);
        }
    }
}
