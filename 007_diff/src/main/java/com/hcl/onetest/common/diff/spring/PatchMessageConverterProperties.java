/*
 * Holds the converter settings bound under the prefix
 * onetest.commons.diff.spring.patch-message-converter: storage directory, default content type,
 * Content-Disposition use and memory threshold. Spring binds the setters first, then calls
 * afterPropertiesSet. That method supplies and checks the storage directory and replaces a
 * too-small threshold. The getters return checked values only after that call.
 */
package com.hcl.onetest.common.diff.spring;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.MimeType;
import org.springframework.validation.annotation.Validated;

/**
 * Properties to configure the {@link PatchMessageConverter}.
 *
 */
@Validated
@ConfigurationProperties(PatchMessageConverterProperties.CONFIG_PREFIX)
public class PatchMessageConverterProperties implements InitializingBean {
    /**
     * Prefix used for Spring properties pertaining to the patch message converter.
     */
    static final String CONFIG_PREFIX = ConfigConstants.CONFIG_PREFIX + ".patch-message-converter";

    private static final Logger LOGGER = LoggerFactory.getLogger(PatchMessageConverterProperties.class);

    /**
     * Directory where the converter creates temporary patch files; it stays null until
     * afterPropertiesSet fills it in.
     */
    private Path path;
    private MimeType defaultContentType;
    private boolean useContentDisposition;
    /**
     * Size in bytes: a request body whose declared length is at or below this value is buffered in
     * memory rather than on disk.
     */
    private int memoryThreshold;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * afterPropertiesSet never sets this field, so a missing value is caught only by validation of
     * this constraint.
     */
    @NotNull
    public MimeType getDefaultContentType() {
        return this.defaultContentType;
    }

    public void setDefaultContentType(@NotNull MimeType defaultContentType) {
        this.defaultContentType = defaultContentType;
    }

    public int getMemoryThreshold() {
        return memoryThreshold;
    }

    public void setMemoryThreshold(@Min(0) int memoryThreshold) {
        this.memoryThreshold = memoryThreshold;
    }

    public boolean getUseContentDisposition() {
        return useContentDisposition;
    }

    public void setUseContentDisposition(boolean useContentDisposition) {
        this.useContentDisposition = useContentDisposition;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Initialize temporary path for diff storage if necessary
        if (this.path == null) {
            // With no configured path, a fresh directory whose name starts with "patch-conversion"
            // is created in the system temporary directory.
            this.path = Files.createTempDirectory("patch-conversion");
        }

        if (!this.path.toFile().exists()) {
            LOGGER.info("Patch converter storage path {} did not exist, creating", this.path);
            // Files.createDirectory creates only the last path element, so a missing parent
            // directory makes startup fail with an IOException.
            Files.createDirectory(this.path);
        }

        // A path that exists but is a file, or that cannot be written, stops context startup with
        // IllegalArgumentException.
        if (!this.path.toFile().isDirectory()) {
            String msg = String.format("Patch converter storage path '%s' existed, but was not directory", this.path.toString());
            LOGGER.error(msg);
            throw new IllegalArgumentException(msg);
        }

        if (!Files.isWritable(this.path)) {
            String msg = String.format("Patch converter storage path '%s' existed, but was not writable", this.path.toString());
            LOGGER.error(msg);
            throw new IllegalArgumentException(msg);
        }

        // For example, a threshold of 100, or 0 when the property is unset, becomes 4194304 (4
        // MB). A threshold of 512 is kept as is.
        if (this.memoryThreshold < ConfigConstants.MIN_MEM_THRESHOLD) {
            LOGGER.warn("Memory threshold set to {}; this is lower than the required value of {}.  Default value of {} will be used instead.", this.memoryThreshold, ConfigConstants.MIN_MEM_THRESHOLD, ConfigConstants.DEFAULT_MEM_THRESHOLD);
            this.memoryThreshold = ConfigConstants.DEFAULT_MEM_THRESHOLD;
        }
    }
}
