/*
 * Jackson module that adds no serializers when registered and only logs a deprecation warning. It
 * reports a fixed module name and a version read from Maven metadata through the current thread's
 * context class loader. The two nested classes stand alone: they turn a problem status type into
 * its numeric code and back, wrapping codes the status enum lacks instead of failing.
 */
package com.hcl.onetest.common.error.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.VersionUtil;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hcl.onetest.common.error.feign.UnsupportedStatus;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zalando.problem.Status;
import org.zalando.problem.StatusType;

/**
 * Deprecated Jackson module.  Method {@link #setupModule(SetupContext)} registers
 * nothing and only logs a deprecation warning.
 */
public final class OTSProblemModule extends Module {
    /**
     * Maven coordinates passed to the version lookup below.
     */
    public static final String GROUP_ID = "com.hcl.onetest";
    public static final String ARTIFACT_ID = "onetest-common";
    private static final Logger LOGGER = LoggerFactory.getLogger(OTSProblemModule.class);

    @Override
    public String getModuleName() {
        return "OneTest Server - Enhanced Problem Module";
    }

    @Override
    public Version version() {
        return VersionUtil.mavenVersionFor(Thread.currentThread().getContextClassLoader(), GROUP_ID, ARTIFACT_ID);
    }

    @Override
    public void setupModule(SetupContext context) {
      LOGGER.warn("OTSProblemModule is DEPRECATED!  It's no longer required, so please remove it.");
    }


    /**
     * Writes a status type as its numeric status code.
     */
    public static final class StatusTypeSerializer extends JsonSerializer<StatusType> {
        @Override
        public void serialize(StatusType value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            // Writes only the code, so a not-found status becomes the bare JSON number 404 rather
            // than an object.
            gen.writeNumber(value.getStatusCode());
        }
    }

    /**
     * Reads a numeric status code, falling back to {@link UnsupportedStatus} for unknown codes.
     */
    public static final class StatusTypeDeserializer extends JsonDeserializer<StatusType> {
        @Override
        public StatusType deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // Reads the current token as an int, so the status must appear as a number such as
            // 404.
            int val = p.getIntValue();
            StatusType s = null;
            try {
                // Gives the matching enum constant for known codes, for example 404 maps to
                // NOT_FOUND.
                s = Status.valueOf(val);
            } catch (IllegalArgumentException iae) {
                // Status.valueOf throws for codes with no constant, so the raw code is kept in a
                // wrapper instead.
                s = new UnsupportedStatus(val);
            }
            return s;
        }
    }

}
