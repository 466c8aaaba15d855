// Stands in for the native client that queues calls into another process's mailslot: each call
// goes through the Mailslot stand-in (a loopback socket) to the registered object of the process
// that serves the mailslot.
package com.bravoria.test.ft.sys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.bravoria.test.ft.RationalTestException;

public class QueuedMessageClient {
	private final String mailslotName;

	public QueuedMessageClient() {
		this(null);
	}

	public QueuedMessageClient(String mailslotName) {
		this.mailslotName = mailslotName;
	}

	/** Whether the mailslot is served. */
	public boolean isValid() {
		return Mailslot.get(mailslotName) != null;
	}

	/** Calls the method of the registered object and answers its result; its exception is thrown here. */
	public Object invoke(String objectName, String method, String signature, Object[] args) {
		return call(objectName, method, signature, args, false);
	}

	/** Queues the call without waiting for it. */
	public Object asyncInvoke(String objectName, String method, String signature, Object[] args) {
		return call(objectName, method, signature, args, true);
	}

	private Object call(String objectName, String method, String signature, Object[] args, boolean async) {
		Mailslot slot = Mailslot.get(mailslotName);
		if (slot == null)
			throw new RationalTestException("mailslot " + mailslotName + " is not served");
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), slot.getPort()));
			if (slot.getInvocationTimeoutValue() > 0)
				socket.setSoTimeout((int) slot.getInvocationTimeoutValue());
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new Object[] { objectName, method, signature, args, Boolean.valueOf(async) });
			out.flush();
			if (async)
				return null;
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			Object[] answer = (Object[]) in.readObject();
			Throwable error = (Throwable) answer[1];
			if (error instanceof RuntimeException)
				throw (RuntimeException) error;
			if (error instanceof Error)
				throw (Error) error;
			if (error != null)
				throw new RationalTestException(error.toString(), error);
			return answer[0];
		} catch (IOException | ClassNotFoundException e) {
			throw new RationalTestException("mailslot " + mailslotName + ": " + e, e);
		}
	}
}
