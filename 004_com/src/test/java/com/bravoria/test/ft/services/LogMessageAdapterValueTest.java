package com.bravoria.test.ft.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.bravoria.test.ft.sys.XmlPersist;

/** A log message persisted from a remote agent and read back. */
class LogMessageAdapterValueTest {

	private static LogMessageAdapter roundTrip(LogMessageAdapter msg) {
		XmlPersist persist = new XmlPersist();
		return (LogMessageAdapter) persist.persistFromString(persist.persistToString(msg));
	}

	@Test
	void maskedPropertyStaysMasked() {
		LogMessageAdapter msg = new LogMessageAdapter(ISimpleLog.LOG_INFORMATION, ISimpleLog.EVENT_GENERAL, "login");
		msg.setProperty("password", "secret");
		msg.maskProperty("password");
		assertTrue(roundTrip(msg).getProperties().firstElement().isMask());
	}

	@Test
	void eventSubTypeIsKept() {
		LogMessageAdapter msg = new LogMessageAdapter(ISimpleLog.LOG_INFORMATION, ISimpleLog.EVENT_GENERAL, "step");
		msg.setEventSubType("screenshot");
		assertEquals("screenshot", roundTrip(msg).getEventSubType());
	}

	@Test
	void messageWithoutHeadlineKeepsItsProperties() {
		LogMessageAdapter msg = new LogMessageAdapter();
		msg.setProperty("user", "bob");
		assertEquals("bob", roundTrip(msg).getPropertyValue("user"));
	}
}
