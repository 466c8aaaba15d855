package com.hcl.onetest.common.error.feign.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.hcl.onetest.common.error.AutoMappingProblem;
import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.OTSProblemExtensions;

import org.zalando.problem.Status;
import org.zalando.problem.StatusType;

/**
 * A problem type of a service, found by the classpath scan of DefaultTypeMappingErrorDecoder.
 */
@AutoMappingProblem(type = CursorConflictException.TYPE)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CursorConflictException extends RuntimeException implements OTSProblem {
    static final String TYPE = "/datasets/cursor/conflict";
    private static final long serialVersionUID = 1L;

    private final String cursorId;
    private final OTSProblemExtensions extensions;

    @JsonCreator
    public CursorConflictException(@JsonProperty("cursorId") String cursorId,
            @JsonProperty("X-OneTest-Server") OTSProblemExtensions extensions) {
        super("Cursor " + cursorId + " exists");
        this.cursorId = cursorId;
        this.extensions = extensions;
    }

    public String getCursorId() {
        return cursorId;
    }

    @Override
    public Type getProblemType() {
        return Type.parse(TYPE);
    }

    @Override
    public String getTitle() {
        return "Cursor conflict";
    }

    @Override
    public String getDetail() {
        return getMessage();
    }

    @Override
    public StatusType getStatus() {
        return Status.CONFLICT;
    }

    @Override
    public OTSProblemExtensions extensions() {
        return extensions;
    }
}
