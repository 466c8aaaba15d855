package com.hcl.onetest.common.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.api.i18n.I18NextMessage;
import com.hcl.onetest.common.api.i18n.MalformedMessageException;
import com.hcl.onetest.common.api.i18n.ParameterizedMessage;

import java.net.URI;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.zalando.problem.Status;

class ProblemsAndMessagesTest {

    // A strict reader: a member written twice is refused.
    private final ObjectMapper mapper = new ObjectMapper().enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    @Test
    void typeParsesAndBuilds() {
        OTSProblem.Type type = OTSProblem.Type.parse("/datasets/cursor/conflict");
        assertEquals("datasets", type.api());
        assertEquals("cursor", type.component());
        assertEquals("conflict", type.error());
        assertEquals(type, OTSProblem.Type.forAPI("datasets").in("cursor").error("conflict"));
        assertEquals(URI.create("/datasets/cursor/conflict"), type.toURI());

        assertSame(OTSProblem.Type.NONE, OTSProblem.Type.parse("about:blank"));
        assertThrows(IllegalArgumentException.class, () -> OTSProblem.Type.parse("/datasets/cursor"));
        assertThrows(IllegalArgumentException.class, () -> OTSProblem.Type.forAPI(" "));
    }

    @Test
    void builtProblemGoesThroughJsonUnchanged() throws Exception {
        OTSProblem problem = OTSProblem.builder()
                .withType(OTSProblem.Type.forAPI("datasets").in("cursor").error("conflict"))
                .withTitle("Conflict")
                .withStatus(409)
                .withDetail("Cursor c1 exists")
                .with("cursorId", "c1")
                .withExtensions(OTSProblemExtensions.create(RetrySpec.DISALLOWED, "e-1"))
                .build();

        String json = mapper.writeValueAsString(problem);
        JsonNode tree = mapper.readTree(json);
        assertEquals("/datasets/cursor/conflict", tree.get("type").asText());
        assertEquals(409, tree.get("status").asInt());
        assertEquals("DISALLOWED", tree.get("X-OneTest-Server").get("retry").asText());
        assertEquals("c1", tree.get("cursorId").asText());

        OTSProblem back = mapper.readValue(json, OTSProblem.class);
        assertTrue(OTSProblem.equals(problem, back), json);
        assertEquals(Status.CONFLICT, back.getStatus());
        assertEquals("/datasets/cursor/conflict", back.id().get());
    }

    @Test
    void throwableKeepsProblem() {
        OTSThrowableProblem thrown = OTSProblem.builder().withTitle("Gone").withStatus(410).buildThrowable();
        assertEquals("Gone", thrown.getMessage());
        assertSame(OTSProblem.Type.NONE, thrown.getProblemType());
        // no extensions given: retry is allowed by default
        assertEquals(RetrySpec.ALLOWED, OTSProblemExtensions.create(null).retry());
    }

    @Test
    void i18nextMessageInterpolates() throws Exception {
        I18NextMessage msg = I18NextMessage.positional("rows.added", "{{0}} added {{1}} rows", "Ann", 3);
        assertEquals("Ann added 3 rows", msg.interpolate());

        JsonNode tree = mapper.readTree(mapper.writeValueAsString(msg));
        assertEquals("rows.added", tree.get("id").asText());
        assertEquals("i18next", tree.get("type").asText());
        assertEquals("Ann", tree.get("parameters").get("0").asText());
    }

    @Test
    void messageWithoutParametersReadsBack() throws Exception {
        ParameterizedMessage msg = mapper.readValue("{\"id\":\"m\",\"defaultMessage\":\"Hi\"}", ParameterizedMessage.class);
        assertEquals(Collections.emptyMap(), msg.parameters());
    }

    @Test
    void malformedMessageRefused() {
        MalformedMessageException e = assertThrows(MalformedMessageException.class,
                () -> new I18NextMessage("m", "Hi {{user name}}", Collections.singletonMap("user name", "Ann")));
        assertEquals("parameter names must not contain whitespace", e.getMessage());
    }
}
