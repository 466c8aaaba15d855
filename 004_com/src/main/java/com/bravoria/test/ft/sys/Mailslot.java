// Stands in for the native Windows mailslots through which the runtime's processes queue calls to
// each other: here a mailslot is a loopback socket of the process that created it, published under
// its name as a file of the machine's mailslot folder (<java.io.tmpdir>/ft-mailslots-<user>) holding
// the port. A call names a registered object of that process (TestContext's registered objects),
// a method, its signature and its arguments; the answer is the method's result or its exception.
package com.bravoria.test.ft.sys;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

public class Mailslot {
	private static final ConcurrentHashMap<String, Mailslot> OWN = new ConcurrentHashMap<String, Mailslot>();

	private final String name;
	private final int port;
	private long invocationTimeout = -1;

	private Mailslot(String name, int port) {
		this.name = name;
		this.port = port;
	}

	static File folder() {
		return new File(System.getProperty("java.io.tmpdir"), "ft-mailslots-" + System.getProperty("user.name"));
	}

	/** The mailslot of the name if some process serves it, else null. */
	public static Mailslot get(String name) {
		if (name == null)
			return null;
		Mailslot own = OWN.get(name);
		if (own != null)
			return own;
		File f = new File(folder(), name);
		try {
			int port = Integer.parseInt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
			}
			return new Mailslot(name, port);
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	/** Creates the mailslot of this process and serves the calls queued to it. */
	public static synchronized Mailslot create(String name) {
		Mailslot own = OWN.get(name);
		if (own != null)
			return own;
		try {
			final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Mailslot slot = new Mailslot(name, server.getLocalPort());
			File dir = folder();
			dir.mkdirs();
			final File f = new File(dir, name);
			Files.write(f.toPath(), String.valueOf(slot.port).getBytes(StandardCharsets.UTF_8));
			f.deleteOnExit();
			Thread t = new Thread(() -> {
				while (!server.isClosed()) {
					try {
						Socket s = server.accept();
						Thread call = new Thread(() -> serve(s), "mailslot " + name + " call");
						call.setDaemon(true);
						call.start();
					} catch (IOException e) {
						return;
					}
				}
			}, "mailslot " + name);
			t.setDaemon(true);
			t.start();
			OWN.put(name, slot);
			return slot;
		} catch (IOException e) {
			throw new com.bravoria.test.ft.RationalTestException("mailslot " + name + ": " + e.getMessage(), e);
		}
	}

	/** One call: {registered object name, method, signature, arguments, asynchronous}. */
	private static void serve(Socket s) {
		try (Socket socket = s;
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream())) {
			Object[] call = (Object[]) in.readObject();
			Object result = null;
			Throwable error = null;
			try {
				result = dispatch((String) call[0], (String) call[1], (Object[]) call[3]);
			} catch (InvocationTargetException e) {
				error = e.getCause();
			} catch (Exception e) {
				error = e;
			}
			if (!Boolean.TRUE.equals(call[4])) {
				out.writeObject(new Object[] { result, error });
				out.flush();
			}
		} catch (IOException | ClassNotFoundException e) {
			// the caller went away
		}
	}

	private static Object dispatch(String objectName, String methodName, Object[] args) throws Exception {
		Object target = TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(objectName);
		if (target == null)
			throw new com.bravoria.test.ft.RationalTestException("No registered object " + objectName);
		int count = args == null ? 0 : args.length;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == count && accepts(m.getParameterTypes(), args))
				return m.invoke(target, args == null ? new Object[0] : args);
		}
		throw new com.bravoria.test.ft.MethodNotFoundException(objectName + "." + methodName);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			Object a = args[i];
			Class<?> t = types[i];
			if (a == null)
				continue;
			if (t.isPrimitive()) {
				if (t == boolean.class ? !(a instanceof Boolean) : t == char.class ? !(a instanceof Character) : !(a instanceof Number))
					return false;
			} else if (!t.isInstance(a))
				return false;
		}
		return true;
	}

	String getName() {
		return name;
	}

	int getPort() {
		return port;
	}

	/** The time in milliseconds a call through this mailslot waits for its answer; -1 waits on. */
	public void setInvocationTimeoutValue(long timeout) {
		invocationTimeout = timeout;
	}

	long getInvocationTimeoutValue() {
		return invocationTimeout;
	}
}
