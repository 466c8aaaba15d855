package com.bravoria.test.ft.sys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Persists objects as XML through their value managers. Each field is an element named after
 * the field; its L attribute names the value's type: absent for text, a primitive wrapper name
 * (Integer, Boolean, ...), .Vector, .Hashtable, .HashtableEx, .Array (with the component class in
 * C), .Null for null, or the canonical name of the value manager whose fields are the child
 * elements.
 */
public class XmlPersist {
	private static final String ROOT = "Obj";
	private static final String TYPE = "L";
	private static final String COMPONENT = "C";
	private static final String[] WRAPPERS = { "Integer", "Boolean", "Long", "Double", "Float", "Short", "Byte", "Character" };

	private final IManageValueClass[] managers;

	public XmlPersist() {
		this(null);
	}

	/** Uses the given managers before the registry's. */
	public XmlPersist(IManageValueClass[] managers) {
		this.managers = managers == null ? new IManageValueClass[0] : managers;
	}

	// ---------------------------------------------------------------- writing

	public void persistOut(Object value, String fileName, IAuxiliaryDataManager auxData) {
		persistOut(value, fileName, auxData, true);
	}

	/** Writes the value to a file; format indents the XML. */
	public void persistOut(Object value, String fileName, IAuxiliaryDataManager auxData, boolean format) {
		Document doc = newDocument();
		doc.appendChild(toElement(doc, ROOT, value, auxData));
		File file = new File(fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			transform(doc, new StreamResult(out), format);
		} catch (IOException e) {
			throw new RationalTestException(e.getMessage(), e);
		}
	}

	public String persistToString(Object value) {
		Document doc = newDocument();
		doc.appendChild(toElement(doc, ROOT, value, null));
		StringWriter sw = new StringWriter();
		transform(doc, new StreamResult(sw), false);
		return sw.toString();
	}

	private Element toElement(Document doc, String name, Object value, IAuxiliaryDataManager auxData) {
		Element e = doc.createElement(name);
		if (value == null) {
			e.setAttribute(TYPE, ".Null");
			return e;
		}
		if (value instanceof String) {
			e.setTextContent((String) value);
			return e;
		}
		String simple = value.getClass().getSimpleName();
		for (String w : WRAPPERS) {
			if (w.equals(simple) && value.getClass().getName().startsWith("java.lang.")) {
				e.setAttribute(TYPE, w);
				e.setTextContent(value.toString());
				return e;
			}
		}
		IManageValueClass manager = findManagerForClass(value.getClass());
		if (manager != null) {
			e.setAttribute(TYPE, manager.getCanonicalName());
			manager.persistOut(value, new Out(doc, e, auxData), auxData);
			return e;
		}
		if (value instanceof Map) {
			e.setAttribute(TYPE, value instanceof HashtableEx ? ".HashtableEx" : ".Hashtable");
			for (Object o : ((Map<?, ?>) value).entrySet()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
				e.appendChild(toElement(doc, "Key", entry.getKey(), auxData));
				e.appendChild(toElement(doc, "Value", entry.getValue(), auxData));
			}
			return e;
		}
		if (value instanceof Vector) {
			e.setAttribute(TYPE, ".Vector");
			for (Object item : (Vector<?>) value)
				e.appendChild(toElement(doc, ROOT, item, auxData));
			return e;
		}
		if (value.getClass().isArray()) {
			e.setAttribute(TYPE, ".Array");
			e.setAttribute(COMPONENT, value.getClass().getComponentType().getName());
			for (int i = 0; i < Array.getLength(value); i++)
				e.appendChild(toElement(doc, ROOT, Array.get(value, i), auxData));
			return e;
		}
		throw new RationalTestXmlFormatException("No value manager for " + value.getClass().getName());
	}

	/** Writes fields as child elements. */
	private class Out implements IPersistOut {
		private final Document doc;
		private final Element parent;
		private final IAuxiliaryDataManager auxData;

		Out(Document doc, Element parent, IAuxiliaryDataManager auxData) {
			this.doc = doc;
			this.parent = parent;
			this.auxData = auxData;
		}

		public void write(String name, Object value) {
			parent.appendChild(toElement(doc, name, value, auxData));
		}

		public void write(String name, Object value, boolean skipIfNull) {
			if (value != null || !skipIfNull)
				write(name, value);
		}
	}

	// ---------------------------------------------------------------- reading

	public Object persistIn(String fileName, IAuxiliaryDataManager auxData) {
		File file = new File(fileName);
		if (!file.exists())
			throw new RationalTestException("File not found: " + fileName);
		Document doc;
		try {
			doc = newBuilder().parse(file);
		} catch (SAXException e) {
			throw new RationalTestXmlException(fileName + ": " + e.getMessage());
		} catch (IOException e) {
			throw new RationalTestException(e.getMessage(), e);
		}
		return fromElement(doc.getDocumentElement(), fileName, auxData);
	}

	public Object persistFromString(String xml) {
		Document doc;
		try {
			doc = newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (SAXException | IOException e) {
			throw new RationalTestXmlException(e.getMessage());
		}
		return fromElement(doc.getDocumentElement(), null, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object fromElement(Element e, String fileName, IAuxiliaryDataManager auxData) {
		String type = e.getAttribute(TYPE);
		String text = e.getTextContent();
		if (type.length() == 0)
			return text;
		switch (type) {
		case ".Null": return null;
		case "Integer": return Integer.valueOf(text.trim());
		case "Boolean": return Boolean.valueOf(text.trim());
		case "Long": return Long.valueOf(text.trim());
		case "Double": return Double.valueOf(text.trim());
		case "Float": return Float.valueOf(text.trim());
		case "Short": return Short.valueOf(text.trim());
		case "Byte": return Byte.valueOf(text.trim());
		case "Character": return Character.valueOf(text.length() > 0 ? text.charAt(0) : ' ');
		default: break;
		}
		Vector<Element> children = children(e);
		if (type.equals(".Vector")) {
			Vector v = new Vector(children.size());
			for (Element c : children)
				v.add(fromElement(c, fileName, auxData));
			return v;
		}
		if (type.equals(".Hashtable") || type.equals(".HashtableEx")) {
			Hashtable h = type.equals(".HashtableEx") ? new HashtableEx() : new Hashtable();
			for (int i = 0; i + 1 < children.size(); i += 2) {
				Object value = fromElement(children.get(i + 1), fileName, auxData);
				if (value != null)
					h.put(fromElement(children.get(i), fileName, auxData), value);
			}
			return h;
		}
		if (type.equals(".Array")) {
			Class<?> component;
			try {
				component = Class.forName(e.getAttribute(COMPONENT), false, TestContext.getClassLoader());
			} catch (ClassNotFoundException x) {
				component = Object.class;
			}
			Object array = Array.newInstance(component, children.size());
			for (int i = 0; i < children.size(); i++)
				Array.set(array, i, fromElement(children.get(i), fileName, auxData));
			return array;
		}
		IManageValueClass manager = findManagerForCanonicalName(type);
		if (manager == null)
			throw new RationalTestXmlFormatException("No value manager for " + type);
		return manager.persistIn(new In(children, fileName, auxData), auxData);
	}

	private static Vector<Element> children(Element e) {
		Vector<Element> result = new Vector<Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) nodes.item(i));
		return result;
	}

	/** The fields of one object; reading past the last field is a format error. */
	private class In implements IPersistInNamed {
		private final Vector<Element> fields;
		private final String fileName;
		private final IAuxiliaryDataManager auxData;

		In(Vector<Element> fields, String fileName, IAuxiliaryDataManager auxData) {
			this.fields = fields;
			this.fileName = fileName;
			this.auxData = auxData;
		}

		public int getItemCount() {
			return fields.size();
		}

		public String getName(int index) {
			return element(index).getTagName();
		}

		private Element element(int index) {
			if (index < 0 || index >= fields.size())
				throw new RationalTestXmlFormatException("No field " + index);
			return fields.get(index);
		}

		public Object read(int index) {
			return fromElement(element(index), fileName, auxData);
		}

		public Object read(String name) {
			for (Element f : fields)
				if (f.getTagName().equals(name))
					return fromElement(f, fileName, auxData);
			return null;
		}

		public int readInt(int index) {
			return toInt(read(index));
		}

		public int readInt(String name) {
			return toInt(read(name));
		}

		public boolean readBoolean(int index) {
			return toBoolean(read(index));
		}

		public boolean readBoolean(String name) {
			return toBoolean(read(name));
		}

		public String getFileName() {
			return fileName;
		}
	}

	private static int toInt(Object value) {
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value == null || value.toString().trim().length() == 0)
			return 0;
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new RationalTestXmlFormatException("Not a number: " + value);
		}
	}

	private static boolean toBoolean(Object value) {
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : value != null && Boolean.parseBoolean(value.toString().trim());
	}

	// ---------------------------------------------------------------- managers

	private IManageValueClass findManagerForClass(Class<?> c) {
		for (Class<?> k = c; k != null; k = k.getSuperclass())
			for (IManageValueClass m : managers)
				if (k.getName().equals(m.getClassName()))
					return m;
		return ValueManagerManager2.getRegistered().getManagerForClass(c);
	}

	private IManageValueClass findManagerForCanonicalName(String canonical) {
		for (IManageValueClass m : managers)
			if (canonical.equals(m.getCanonicalName()))
				return m;
		return ValueManagerManager2.getRegistered().getManagerForCanonicalName(canonical);
	}

	/** The canonical name for a class name, or null when no value manager handles the class. */
	public static String getSimpleName(String className) {
		IManageValueClass m = ValueManagerManager2.getRegistered().getManagerForClassName(className);
		return m != null ? m.getCanonicalName() : null;
	}

	/** The class name for a canonical name, or null when no value manager has it. */
	public static String getFullName(String canonicalName) {
		IManageValueClass m = ValueManagerManager2.getRegistered().getManagerForCanonicalName(canonicalName);
		return m != null ? m.getClassName() : null;
	}

	// ---------------------------------------------------------------- XML plumbing

	private static DocumentBuilder newBuilder() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RationalTestException(e.getMessage(), e);
		}
	}

	private static Document newDocument() {
		return newBuilder().newDocument();
	}

	private static void transform(Document doc, StreamResult result, boolean format) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (format) {
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			t.transform(new DOMSource(doc), result);
		} catch (Exception e) {
			throw new RationalTestException(e.getMessage(), e);
		}
	}

	/** The XML of a file is not well-formed. */
	public static class RationalTestXmlException extends RationalTestException {
		private static final long serialVersionUID = 1L;
		public RationalTestXmlException() { super(); }
		public RationalTestXmlException(String m) { super(m); }
	}

	/** The XML is well-formed but does not have the fields expected. */
	public static class RationalTestXmlFormatException extends RationalTestException {
		private static final long serialVersionUID = 1L;
		public RationalTestXmlFormatException() { super(); }
		public RationalTestXmlFormatException(String m) { super(m); }
	}
}
