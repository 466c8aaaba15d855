package com.bravoria.test.ft.sys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import com.bravoria.test.ft.value.managers.IManageValueClass;

/**
 * The value-manager registry: the value managers known by the class they manage and by their
 * canonical name. The product's own managers are listed in the resource ValueManagers.txt;
 * customization files add more. {@link #register()} makes a registry the one of the JVM.
 */
public class ValueManagerManager2 {
	private static ValueManagerManager2 registered = null;

	private final Vector<String> managerClassNames = new Vector<String>();
	private final Hashtable<String, IManageValueClass> byClass = new Hashtable<String, IManageValueClass>();
	private final Hashtable<String, IManageValueClass> byCanonical = new Hashtable<String, IManageValueClass>();

	public ValueManagerManager2() {}

	/** Adds a value manager by its class name (loaded with the test context class loader). */
	public void addManagerClassName(String className) {
		if (className != null && !managerClassNames.contains(className))
			managerClassNames.add(className);
	}

	public Vector<String> getManagerClassNames() {
		return managerClassNames;
	}

	public synchronized void add(IManageValueClass manager) {
		if (manager == null)
			return;
		if (manager.getClassName() != null)
			byClass.put(manager.getClassName(), manager);
		if (manager.getCanonicalName() != null)
			byCanonical.put(manager.getCanonicalName(), manager);
	}

	/** Adds the managers of another registry. */
	public synchronized void add(ValueManagerManager2 other) {
		if (other == null)
			return;
		for (String name : other.managerClassNames)
			addManagerClassName(name);
		for (IManageValueClass m : other.byClass.values())
			add(m);
	}

	/** Loads the listed managers and makes this the JVM's registry. */
	public synchronized void register() {
		if (managerClassNames.isEmpty())
			loadBuiltIns();
		for (String name : managerClassNames) {
			try {
				Class<?> c = Class.forName(name, true, TestContext.getClassLoader());
				add((IManageValueClass) c.getDeclaredConstructor().newInstance());
			} catch (Exception | LinkageError e) {
				// a manager that can't be made is left out
			}
		}
		registered = this;
	}

	private void loadBuiltIns() {
		try (InputStream in = ValueManagerManager2.class.getResourceAsStream("ValueManagers.txt")) {
			if (in == null)
				return;
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
					addManagerClassName(line);
			}
		} catch (IOException e) {
			// no built-in list
		}
	}

	/** The JVM's registry; made from the built-in list when none is registered yet. */
	public static synchronized ValueManagerManager2 getRegistered() {
		if (registered == null)
			new ValueManagerManager2().register();
		return registered;
	}

	/** The manager of a class (or of its nearest superclass that has one), or null. */
	public IManageValueClass getManagerForClass(Class<?> c) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			IManageValueClass m = byClass.get(k.getName());
			if (m != null)
				return m;
			// Some managers still name their class in the package it had before (util.JVM for
			// enabler.JVM): such a manager is found by its canonical name, ".<simple name>".
			m = byCanonical.get("." + k.getSimpleName());
			if (m != null && m.getClassName() != null && m.getClassName().endsWith("." + k.getSimpleName()))
				return m;
		}
		return null;
	}

	public IManageValueClass getManagerForClassName(String className) {
		return className == null ? null : byClass.get(className);
	}

	public IManageValueClass getManagerForCanonicalName(String canonicalName) {
		return canonicalName == null ? null : byCanonical.get(canonicalName);
	}
}
