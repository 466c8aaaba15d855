/*
 * Reads the tracer's settings from a LogConfiguration and opens the matching log. The
 * configuration string picks the target: empty means standard output, a directory means a new file
 * named from the pattern option, and anything else is a file that is created right away if
 * missing. Options then select append or truncate, the distributed or plain log, strict misuse
 * handling and schema logging. createLog must be called later to open the stream.
 */
package com.hcl.onetest.results.data.client.tracer;

import com.hcl.onetest.results.log.factory.LogConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Type of a {@link LogConfiguration#getConfiguration() log configuration } for a {@link TracerLog}.
 */
public class TracerLogConfiguration {
    private static final String OPTION_PATTERN = "pattern";
    private static final String OPTION_APPEND = "append";
    private static final String OPTION_DISTRIBUTED = "distributed";
    private static final String OPTION_STRICT = "strict";
    private static final String OPTION_LOG_SCHEMA = "logSchema";

    private static final String PATTERN_TIMESTAMP = "__timestamp__";

    private static final String DEFAULT_PATTERN = "cisterna___timestamp__.log";
    private static final String DEFAULT_APPEND = "true";
    private static final String DEFAULT_DISTRIBUTED = "true";
    private static final String DEFAULT_STRICT = "true";
    private static final String DEFAULT_LOG_SCHEMA = "true";

    /**
     * Null when tracing goes to standard output.
     */
    final @Nullable Path output;
    final boolean append;
    final boolean distributed;
    final boolean strict;
    final boolean logSchema;

    TracerLogConfiguration(final LogConfiguration config) {
        if (!config.getConfiguration().isEmpty()) {
            final Path userOutput = Paths.get(config.getConfiguration());
            // For example, with the default pattern, a directory d gives d/cisterna_ followed by
            // the nanoTime value and .log.
            if (userOutput.toFile().isDirectory()) {
                final String name = generateFileName(config);
                output = userOutput.resolve(name);
            } else {
                if (!userOutput.toFile().exists()) {
                    try {
                        Files.createFile(userOutput);
                    } catch (IOException e) {
                        // Failing to create the file here rejects the configuration instead of
                        // failing later in createLog.
                        throw new IllegalArgumentException("File is not writable: " + userOutput, e);
                    }
                }
                output = userOutput;
            }

            // Boolean.parseBoolean accepts true in any case; every other value means false.
            append = Boolean.parseBoolean(config.getOptions().getOrDefault(OPTION_APPEND, DEFAULT_APPEND));
        } else {
            output = null;
            append = false;
        }
        // distributed ignores case, while strict and logSchema below require exactly lowercase
        // true, so TRUE turns them off.
        distributed = config.getOptions()
                .getOrDefault(OPTION_DISTRIBUTED, DEFAULT_DISTRIBUTED)
                .equalsIgnoreCase("true");
        strict = config.getOptions().getOrDefault(OPTION_STRICT, DEFAULT_STRICT).equals("true");
        logSchema =
                config.getOptions().getOrDefault(OPTION_LOG_SCHEMA, DEFAULT_LOG_SCHEMA).equals("true");
    }

    private static String generateFileName(final LogConfiguration config) {
        final String pattern = config.getOptions().getOrDefault(OPTION_PATTERN, DEFAULT_PATTERN);
        // System.nanoTime serves as a distinct stamp, not a clock time, and every __timestamp__
        // occurrence in the pattern is replaced.
        return pattern.replace(PATTERN_TIMESTAMP, Long.toString(System.nanoTime()));
    }

    TracerLog createLog() throws IOException {
        final OutputStream os;
        final Charset charset;
        if (output != null) {
            os = Files.newOutputStream(output, getOpenOptions(append));
            // Files are written as UTF-8, while standard output uses the platform default charset.
            charset = StandardCharsets.UTF_8;
        } else {
            os = System.out;
            charset = Charset.defaultCharset();
        }
        return distributed
                ? new TracerDistributedLog(os, charset, strict, logSchema)
                : new TracerLog(os, charset, strict, logSchema);
    }

    private static OpenOption[] getOpenOptions(final boolean append) {
        // CREATE is kept in both cases, so a file removed after configuration is recreated;
        // without append, an existing file is emptied.
        return append
                ? new OpenOption[] {StandardOpenOption.APPEND, StandardOpenOption.CREATE}
                : new OpenOption[] {StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE};
    }
}
