// Stand-in for the test workbench's web GUI serialization helpers (not served): Java serialization
// of packet data. A recorded packet's data is its list of action JSON texts; the recorded object is
// the first action.
package com.ibm.rational.test.rtw.webgui.recorder.util;

import com.ibm.rational.test.lt.models.moeb.packet.impl.MoebPacket;
import com.ibm.team.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.List;

public final class SerializationUtilities {

	private SerializationUtilities() {
	}

	public static byte[] serializable2ByteArray(Serializable object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** The first recorded action of the packet, or null when the packet has none. */
	public static JSONObject deSerializeFromRecorderPacket(MoebPacket packet) {
		if (packet.getData() == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(packet.getData()))) {
			List<?> actions = (List<?>) in.readObject();
			return actions.isEmpty() ? null : JSONObject.parse(new StringReader((String) actions.get(0)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
