package com.bravoria.test.ft.script;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;

import org.junit.jupiter.api.Test;

/**
 * A new script's name is checked against the words its language reserves (ScriptDefinition.verifyScriptName).
 */
class ScriptNamesTest {

	private static String refusal(String name, String language) {
		return assertThrows(RationalTestException.class, () -> ScriptDefinition.verifyScriptName(name, language)).getMessage();
	}

	@Test
	void keywordsOfTheScriptLanguageAreRefused() {
		assertEquals(Message.fmt("scriptdef.script_name_is_keyword", "class"), refusal("tests.class", "java"));
		// Visual Basic ignores case, Java and C# do not.
		assertEquals(Message.fmt("scriptdef.script_name_is_keyword", "CLASS"), refusal("CLASS", "vb"));
		assertDoesNotThrow(() -> ScriptDefinition.verifyScriptName("Class", "java"));
		assertEquals(Message.fmt("scriptdef.script_name_is_keyword", "string"), refusal("string", "cs"));
	}

	@Test
	void namesTakenByTheScriptBaseClassAreReserved() {
		assertEquals(Message.fmt("scriptdef.script_name_is_reserved", "callScript"), refusal("callScript", "java"));
		assertEquals(Message.fmt("scriptdef.script_name_is_reserved", "RationalTestScript"), refusal("RationalTestScript", "java"));
		assertEquals(Message.fmt("scriptdef.script_name_is_reserved", "GETROOTTESTOBJECT"), refusal("GETROOTTESTOBJECT", "vb"));
	}
}
