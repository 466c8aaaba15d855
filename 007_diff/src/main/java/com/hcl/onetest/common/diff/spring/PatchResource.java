package com.hcl.onetest.common.diff.spring;

import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.AbstractResource;
import org.springframework.http.MediaType;
import org.springframework.util.InvalidMimeTypeException;
import org.springframework.util.MimeType;

/**
 * A {@link org.springframework.core.io.Resource Resource} backed by a {@link Patch}.
 *
 */
public class PatchResource extends AbstractResource {
    /**
     * If no media type can be detected for some reason, this is the fallback.
     */
    public static final MimeType DEFAULT_MEDIA_TYPE = MediaType.APPLICATION_OCTET_STREAM;
    /**
     * Used only to report unparseable media types in parse().
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PatchResource.class);

    private final MimeType mediaType;

    @Valid
    private final Patch patch;

    /**
     * Convenience constructor that uses the media type on the Patch.
     *
     * @param patch the patch to wrap as a resource
     *
     * @see #PatchResource(Patch, MimeType)
     */
    public PatchResource(@NotNull Patch patch) {
        // A null patch gets past this to the other constructor, which then rejects it with
        // requireNonNull.
        this(patch, parse((patch == null) ? null : patch.contentType(), DEFAULT_MEDIA_TYPE));
    }

    /**
     * Constructor with override on output media type.
     * <p>
     * Allows for different media type than what is reported on the {@link Patch} object.
     *
     * @param patch             the patch to wrap as a resource
     * @param overrideMimeType  the MimeType to use for the resource
     *
     * @see #PatchResource(Patch)
     */
    public PatchResource(@NotNull Patch patch, MimeType overrideMimeType) {
        Objects.requireNonNull(patch, "patch to wrap in resource must not be null");
        Objects.requireNonNull(overrideMimeType, "override media type must not be null");

        this.patch = patch;
        this.mediaType = overrideMimeType;
    }

    @Override
    public boolean isReadable() {
        return this.patch.canRead();
    }

    /**
     * Yields "patch" or "patch('name')"; equals and hashCode depend on it.
     */
    @Override
    public String getDescription() {
        String name = patch.name().orElse("");
        return "patch" + (name.isEmpty() ? "" : "('" + name + "')");
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.patch.getInputStream();
    }

    /**
     * Returns null for patches not backed by a file, such as in-memory ones.
     */
    @Override
    public String getFilename() {
        return this.patch.getFile().map(p -> p.getFileName().toString()).orElse(null);
    }

    @Override
    public File getFile() throws IOException {
        Optional<Path> po = this.patch.getFile();
        if (po.isPresent()) {
            return po.get().toFile();
        } else {
            // With no file present, the superclass behavior applies.
            return super.getFile();
        }
    }

    @Override
    public long contentLength() throws IOException {
        return this.patch.size();
    }

    /**
     * Gets the media type of this response.
     *
     * @return the media type
     */
    public final MimeType getMimeType() {
        return this.mediaType;
    }

    /**
     * A malformed type is logged and replaced with the fallback instead of failing construction.
     */
    private static final MimeType parse(String mediaType, MimeType fallback) {
        try {
            return MimeType.valueOf(mediaType);
        } catch (InvalidMimeTypeException e) {
            LOGGER.warn("couldn't parse type '{}', falling back to '{}'", mediaType, fallback, e);
            return fallback;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Instances of a different class, subclasses included, are compared by the superclass
        // rule.
        if (obj.getClass() != this.getClass()) {
            return super.equals(obj);
        }
        PatchResource other = (PatchResource) obj;
        // The patch content is not compared; two in-memory patches with equal name and type are
        // equal even if their bytes differ.
        return Objects.equals(this.mediaType, other.mediaType)
            && Objects.equals(this.patch.name(), other.patch.name())
            && Objects.equals(this.getDescription(), other.getDescription())
            && Objects.equals(this.patch.getFile(), other.patch.getFile());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping the two consistent.
        return Objects.hash(this.mediaType, this.patch.name(), this.getDescription(), this.patch.getFile());
    }

}
