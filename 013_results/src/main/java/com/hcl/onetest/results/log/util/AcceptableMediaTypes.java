package com.hcl.onetest.results.log.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import com.hcl.onetest.results.log.attachment.IAttachmentContentType;

import lombok.EqualsAndHashCode;

/**
 * A list of media types, e.g. {@code image/png,image/jpeg} or {@code image/*}, that the content
 * of an attachment may have. A type or subtype {@code *} accepts anything.
 */
@EqualsAndHashCode
public final class AcceptableMediaTypes {

    /** Accepts any media type. */
    public static final AcceptableMediaTypes UNIVERSAL = parse("*/*");

    private final List<String> types;

    private AcceptableMediaTypes(List<String> types) {
        this.types = types;
    }

    /**
     * @param mediaTypes comma separated media types
     * @throws IllegalArgumentException if a media type is not of the form {@code type/subtype}
     */
    public static AcceptableMediaTypes parse(String mediaTypes) {
        final List<String> types = Arrays.stream(mediaTypes.split(","))
                .map(t -> t.trim().toLowerCase(Locale.ROOT))
                .toList();
        for (String t : types) {
            checkMediaType(t);
        }
        return new AcceptableMediaTypes(types);
    }

    private static void checkMediaType(String type) {
        final int slash = type.indexOf('/');
        if (slash <= 0 || slash == type.length() - 1 || type.indexOf('/', slash + 1) != -1) {
            throw new IllegalArgumentException("Invalid media type: '" + type + "'");
        }
    }

    /**
     * @return true if more than one media type is acceptable, so that each attachment must state
     *         its own type
     */
    public boolean isGeneric() {
        return types.size() > 1 || types.get(0).contains("*");
    }

    /**
     * @return true if any media type is acceptable
     */
    public boolean isUniversal() {
        return types.contains("*/*");
    }

    /**
     * @param mediaType the media type of an attachment, possibly with parameters
     * @return the content type of the attachment
     * @throws IllegalArgumentException if the media type is not acceptable
     */
    public IAttachmentContentType.IStaticAttachmentContentType validate(String mediaType) {
        final String base = mediaType.split(";", 2)[0].trim().toLowerCase(Locale.ROOT);
        checkMediaType(base);
        if (types.stream().noneMatch(t -> matches(t, base))) {
            throw new IllegalArgumentException("Media type '" + mediaType + "' is not one of " + this);
        }
        return IAttachmentContentType.of(mediaType);
    }

    private static boolean matches(String acceptable, String type) {
        final String[] a = acceptable.split("/");
        final String[] t = type.split("/");
        return (a[0].equals("*") || a[0].equals(t[0])) && (a[1].equals("*") || a[1].equals(t[1]));
    }

    @Override
    public String toString() {
        return types.stream().collect(Collectors.joining(","));
    }
}
