package com.hcl.onetest.results.log.schema;

import com.hcl.onetest.results.log.util.AcceptableMediaTypes;

import lombok.EqualsAndHashCode;

/**
 * Type of an attachment property, with the media types its content may have.
 */
@EqualsAndHashCode
public final class BlobPropertyType implements PropertyType {

    private final AcceptableMediaTypes contentType;

    BlobPropertyType(AcceptableMediaTypes contentType) {
        this.contentType = contentType;
    }

    @Override
    public Kind kind() {
        return Kind.BLOB;
    }

    @Override
    public AcceptableMediaTypes contentType() {
        return contentType;
    }

    /**
     * @return true if the attachments must state their own content type
     */
    public boolean isGeneric() {
        return contentType.isGeneric();
    }

    @Override
    public String toString() {
        return "BLOB(" + contentType + ")";
    }
}
