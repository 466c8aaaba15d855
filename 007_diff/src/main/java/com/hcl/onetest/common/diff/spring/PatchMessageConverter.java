package com.hcl.onetest.common.diff.spring;

import com.hcl.onetest.common.diff.impl.NoCopyByteArrayOutputStream;
import com.hcl.onetest.common.diff.model.FilePatch;
import com.hcl.onetest.common.diff.model.MemoryPatch;
import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.Valid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;

/**
 * Message converter that allows for incoming HTTP request bodies that are delta-patches
 * to be bound to the Spring MVC method arguments, as well as writing {@link Patch}
 * return values of Spring methods to the response.
 * <p>
 * <u>Incoming Messages</u>
 *
 * <p>
 * Contents of incoming patch requests are either stored in memory, if the body is declared to be no larger than
 * the configured memory threshold, or are stored to a temporary file in the configured storage path. A method
 * argument typed {@link MemoryPatch} or {@link FilePatch} is always stored in memory or in a file, respectively.
 *
 * <p>
 * <u>Outgoing Messages</u>
 *
 * <p>
 * Any {@link Patch} that a method using this class returns will automatically be written to the
 * outgoing HTTP response, with the {@code Content-Type} set to that declared by the {@code contentType()}
 * value on the {@link Patch}.
 *
 */
public class PatchMessageConverter extends AbstractHttpMessageConverter<Patch> {
    /**
     * The default memory buffer threshold size.
     * <p>
     * This threshold determines at what point during buffering of the {@link HttpInputMessage}
     * would be better off storing parts of the body to disk rather than in memory.
     */
    public static final int DEFAULT_MEMORY_THRESHOLD = 8 * 1024 * 1024;

    /**
     * Validation annotation on the injected properties; the converter relies on afterPropertiesSet
     * having set path and threshold.
     */
    @Valid
    private final PatchMessageConverterProperties properties;

    public PatchMessageConverter(PatchMessageConverterProperties properties) {
        // Declares support for every media type; actual selection is by target class in
        // supports().
        super(MediaType.ALL);
        this.properties = properties;
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Only these exact classes match; other Patch subclasses are not accepted.
        return MemoryPatch.class.equals(clazz)
            || FilePatch.class.equals(clazz)
            || Patch.class.equals(clazz);
    }

    @Override
    protected Patch readInternal(Class<? extends Patch> clazz, HttpInputMessage inputMessage)
        throws IOException {
        HttpHeaders headers = inputMessage.getHeaders();
        boolean inMemory = false;
        long contentLength = headers.getContentLength();
        // 2 GB is 2147483648 bytes, one past Integer.MAX_VALUE, the largest size an in-memory byte
        // array can hold.
        long warningThreshold = 1024L * 1024L * 1024L * 2; // 2 GB
        // A negative length (header absent) forces disk buffering, since the size is unknown.
        if (contentLength < 0) {
            logger.info(String.format("Missing/invalid Content-Length (%d), will stream patch to disk", contentLength));
        } else {
            // A length equal to the threshold still goes to memory.
            inMemory = contentLength <= this.properties.getMemoryThreshold();
        }
        // A requested MemoryPatch or FilePatch fixes the storage; only a plain Patch goes by size.
        if (!Patch.class.equals(clazz)) {
            inMemory = MemoryPatch.class.equals(clazz);
        }
        // At 2 GB or more the length is dropped and disk is forced, so the int cast below can
        // never overflow.
        if (contentLength >= warningThreshold) {
            logger.warn("Patch was >= 2 GB; commons-diff may not work correctly!");
            contentLength = -1;
            inMemory = false;
        }
        logger.debug(String.format("Content-Length of %d was %s mem threshold (%d bytes), buffering to %s",
            contentLength, inMemory ? "under" : "over", this.properties.getMemoryThreshold(),
            inMemory ? "memory" : "disk"));
        MediaType mt = headers.getContentType();
        // A missing Content-Type falls back to application/octet-stream, so contentType is never
        // null.
        if (mt == null) {
            mt = MediaType.APPLICATION_OCTET_STREAM;
        }
        String name = null;
        if (this.properties.getUseContentDisposition()) {
            ContentDisposition cd = headers.getContentDisposition();
            // The filename is null when the header has no filename parameter; name() then returns
            // an empty Optional.
            name = cd.getFilename();
        }
        String contentType = mt.toString();
        if (inMemory) {
            byte[] backing = null;
            int len = 0;
            // Presized to the declared length to avoid regrowth; a zero length falls back to 1024
            // bytes.
            try (NoCopyByteArrayOutputStream os = new NoCopyByteArrayOutputStream(
                contentLength > 0 ? (int) contentLength : 1024)) {
                IOUtils.copy(inputMessage.getBody(), os);
                // The backing array may be larger than the data; only the first len bytes are
                // valid, so the patch is bounded by len.
                backing = os.backingArray();
                len = os.size();
            }
            return new MemoryPatch(name, contentType, backing, 0, len);
        } else {
            // The temp file lives in the configured storage directory; nothing here deletes it.
            Path file = Files.createTempFile(this.properties.getPath(), "patch-conversion", null);

            try (OutputStream os = IOUtils.buffer(FileUtils.openOutputStream(file.toFile()))) {
                // copyLarge is used because disk-bound bodies can exceed 2 GB, which the
                // int-returning copy cannot count.
                IOUtils.copyLarge(inputMessage.getBody(), os);
                os.flush();
            }

            return new FilePatch(name, file, contentType);
        }
    }

    @Override
    protected MediaType getDefaultContentType(Patch t) throws IOException {
        // Throws if the patch reports an unparseable content type.
        return MediaType.parseMediaType(t.contentType());
    }

    @Override
    protected void writeInternal(Patch t, HttpOutputMessage outputMessage) throws IOException {
        MediaType mt = getDefaultContentType(t);
        HttpHeaders headers = outputMessage.getHeaders();
        headers.setContentType(mt);

        Optional<String> name = t.name();
        String logName = name.orElse("<none>");
        logger.info(String.format("Converting patch (type=%s, name=%s, using-content-disposition=%s)",
            mt, logName, this.properties.getUseContentDisposition()));

        // Content-Disposition is set only when enabled and the patch has a name.
        if (this.properties.getUseContentDisposition() && name.isPresent()) {
            headers.setContentDisposition(ContentDisposition
                .builder("attachment")
                .filename(name.get())
                .build());
        }

        try (InputStream is = IOUtils.buffer(t.getInputStream())) {
            // copy returns -1 when more than Integer.MAX_VALUE bytes were copied, so the logged
            // count is then -1.
            int copied = IOUtils.copy(is, outputMessage.getBody());
            logger.debug(String.format("Copied %d bytes for patch (type=%s, name=%s)", copied, mt, logName));
        }
    }

    /**
     * The reported patch size becomes the Content-Length header.
     */
    @Override
    protected Long getContentLength(Patch t, MediaType contentType) throws IOException {
        return t.size();
    }

}
