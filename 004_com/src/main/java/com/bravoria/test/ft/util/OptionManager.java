package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.util.ServiceBroker;
import com.ibm.rational.test.ft.client.IClientOptionValidater;

/**
 * The values of the options. A value set for the datastore is kept in the datastore's option file
 * (resources/ftoptions.properties) and in the test context's client options; an option without
 * a value has its default. Options are checked against their definitions ({@link OptionDefinitions}).
 */
public class OptionManager {
	static final String OPTIONS_FILE = "ftoptions.properties";

	private static String datastore = null;
	private static boolean runFromTestManager = false;

	public OptionManager() {}

	/** Loads the option values kept for the datastore into the client options. */
	@SuppressWarnings("unchecked")
	public void init(String datastoreDir) {
		datastore = datastoreDir;
		HashtableEx options = TestContext.getCurrentClientOptions();
		options.removeAll();
		Properties stored = load();
		for (Enumeration<?> names = stored.propertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			OptionDefinition def = OptionDefinitions.getOption(name);
			if (def == null)
				continue;
			try {
				options.put(name, def.convert(stored.getProperty(name)));
			} catch (NumberFormatException e) {
				// a bad stored value falls back to the default
			}
		}
		OptionDefaults.valuesLoaded();
	}

	/** Switches to another datastore's option values. */
	public static void resetDatastore(String datastoreDir) {
		new OptionManager().init(datastoreDir);
	}

	private static File optionsFile() {
		return datastore == null ? null
				: new File(new File(datastore, FileManager.getFileDataStoreLocation(FileManager.RESOURCES)), OPTIONS_FILE);
	}

	private static Properties load() {
		Properties p = new Properties();
		File f = optionsFile();
		if (f != null && f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				throw new RationalTestException(e.getMessage(), e);
			}
		}
		return p;
	}

	private static void store() {
		File f = optionsFile();
		if (f == null || !new File(datastore).isDirectory())
			return;
		Properties p = new Properties();
		for (Object o : TestContext.getCurrentClientOptions().entrySet()) {
			java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) o;
			p.setProperty(e.getKey().toString(), String.valueOf(e.getValue()));
		}
		FileManager.ensurePath(f);
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, "Option values of this datastore");
		} catch (IOException e) {
			throw new RationalTestException(e.getMessage(), e);
		}
	}

	private static OptionDefinition definition(String name) {
		OptionDefinition def = OptionDefinitions.getOption(name);
		if (def == null)
			throw new OptionNotFoundException(Message.fmt("option.option_not_found", name));
		return def;
	}

	/** The value of an option: the value set, else its default. */
	public static Object get(String name) {
		OptionDefinition def = definition(name);
		Object value = TestContext.getCurrentClientOptions().get(name);
		// rt.datastore answers the datastore of the session (the scripts find their definitions by it).
		if (value == null && "rt.datastore".equals(name))
			value = datastore;
		return value != null ? value : def.getDefaultValue();
	}

	public static String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public static int getInteger(String name) {
		Object v = get(name);
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
	}

	public static boolean getBoolean(String name) {
		Object v = get(name);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : Boolean.parseBoolean(String.valueOf(v).trim());
	}

	public static double getDouble(String name) {
		Object v = get(name);
		return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
	}

	/**
	 * Checks a value for an option: the option must exist and be changeable, the value must have
	 * its type and be one of its legal values or within its range. A client validator may accept a
	 * value the definition does not list (such as a log format an installed logger provides).
	 */
	public static void validate(String name, Object value) {
		OptionDefinition def = definition(name);
		if (def.isReadOnly())
			throw new OptionException(Message.fmt("option.read_only", name));
		if (value == null || !def.isOfType(value))
			throw new OptionException(Message.fmt("option.invalid_value", name, String.valueOf(value)));
		SpyVector legal = def.getLegalValues();
		if (legal != null && !legal.contains(value.toString())) {
			Object service = ServiceBroker.getServiceBroker().findService(IClientOptionValidater.class.getName());
			if (!(service instanceof IClientOptionValidater) || !((IClientOptionValidater) service).isValidClientOption(name, value))
				throw new OptionException(Message.fmt("option.invalid_value", name, String.valueOf(value)));
		}
		if (value instanceof Number) {
			double v = ((Number) value).doubleValue();
			Object min = def.getMinimumValue();
			Object max = def.getMaximumValue();
			if ((min instanceof Number && v < ((Number) min).doubleValue()) || (max instanceof Number && v > ((Number) max).doubleValue()))
				throw new OptionException(Message.fmt("option.out_of_range", name, String.valueOf(value), String.valueOf(min), String.valueOf(max)));
		}
	}

	/** Sets an option's value for the datastore. */
	@SuppressWarnings("unchecked")
	public static void set(String name, Object value) {
		OptionDefinition def = definition(name);
		if (value instanceof String && def.getOptionType() != OptionDefinition.STRING)
			value = def.convert((String) value);
		TestContext.getCurrentClientOptions().put(name, value);
		store();
	}

	/** Returns an option to its default value. */
	public static void reset(String name) {
		definition(name);
		TestContext.getCurrentClientOptions().remove(name);
		store();
	}

	/** Returns every option to its default value. */
	public static void resetAll() {
		TestContext.getCurrentClientOptions().removeAll();
		store();
	}

	/** Notes that the run was started by a test manager. */
	public static void notifyRunFromTestManager() {
		runFromTestManager = true;
	}

	public static boolean isRunFromTestManager() {
		return runFromTestManager;
	}
}
