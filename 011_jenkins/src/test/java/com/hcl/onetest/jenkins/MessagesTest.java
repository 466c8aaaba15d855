package com.hcl.onetest.jenkins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void everyAccessorGivesItsTextWithItsArgumentsFilledIn() throws Exception {
        assertEquals("Offline Token must be provided", Messages.Server_OfflineToken_Required());
        assertEquals("SSL error: handshake failed", Messages.Server_SSL_Error("handshake failed"));
        assertEquals("Trust Store file not found: a.jks", Messages._TrustStore_NotFound_Exec("a.jks").toString());

        long accessors = 0;
        for (Method m : Messages.class.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() != Messages.class) {
                continue;
            }
            Object[] args = new Object[m.getParameterCount()];
            Arrays.fill(args, "ARG");
            String text = m.invoke(null, args).toString();
            accessors++;
            assertFalse(text.isBlank() || text.contains("{"), m.getName() + " gave '" + text + "'");
            assertEquals(args.length > 0, text.contains("ARG"), m.getName() + " gave '" + text + "'");
        }
        assertEquals(2 * 43, accessors);
    }
}
