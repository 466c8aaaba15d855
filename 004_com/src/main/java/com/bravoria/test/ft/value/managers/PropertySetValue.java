package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.util.Enumeration;

/**
 * Value manager for property sets: a Prop (name) and Val (value) sub-area per property, in order.
 * Two sets compare as the mean score of the left set's values against the right set's values of
 * the same names. {@link Masked} does the same for masked property sets, with a Mask sub-area per
 * property, comparing only the left set's unmasked properties.
 */
public class PropertySetValue implements IManageValueClass, IReplace {
	protected static final String PROP = "Prop";
	protected static final String VAL = "Val";
	protected static final String MASK = "Mask";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		Enumeration e = ((PropertySet) theObject).getProperties();
		while (e.hasMoreElements()) {
			IProperty p = (IProperty) e.nextElement();
			persist.write(PROP, p.getProperty());
			persist.write(VAL, p.getValue());
		}
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		PropertySet set = new PropertySet();
		for (int i = 0; i + 1 < persist.getItemCount(); i += 2)
			set.addProperty(persist.read(i), persist.read(i + 1));
		return set;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		return persistIn((IPersistIn) persist, auxData);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		if (left == null || right == null)
			return left == right ? 100 : 0;
		if (!(right instanceof PropertySet))
			return 0;
		PropertySet l = (PropertySet) left;
		PropertySet r = (PropertySet) right;
		int count = 0, total = 0;
		for (Enumeration e = l.getProperties(); e.hasMoreElements(); count++) {
			IProperty p = (IProperty) e.nextElement();
			IProperty other = r.getProperty(p.getProperty());
			total += other == null ? 0 : nested.compare(p.getValue(), other.getValue());
		}
		return count == 0 ? 100 : total / count;
	}

	/** The left set with the values of the right set's properties of the same names. */
	public Object replace(Object left, Object right, IReplaceValueClass nested) {
		if (left == null || right == null)
			return right;
		PropertySet l = (PropertySet) left;
		PropertySet r = (PropertySet) right;
		PropertySet result = new PropertySet();
		for (Enumeration e = l.getProperties(); e.hasMoreElements();) {
			IProperty p = (IProperty) e.nextElement();
			IProperty other = r.getProperty(p.getProperty());
			result.addProperty(p.getProperty(), other == null ? p.getValue() : nested.replace(p.getValue(), other.getValue()));
		}
		return result;
	}

	public Object createValue(Object sourceToCopy) {
		PropertySet result = new PropertySet();
		if (sourceToCopy != null)
			for (Enumeration e = ((PropertySet) sourceToCopy).getProperties(); e.hasMoreElements();) {
				IProperty p = (IProperty) e.nextElement();
				result.addProperty(p.getProperty(), p.getValue());
			}
		return result;
	}

	public String getCanonicalName() {
		return ".PropertySet";
	}

	public String getClassName() {
		return "com.bravoria.test.ft.vp.impl.PropertySet";
	}

	/** Value manager for masked property sets. */
	public static class Masked implements IManageValueClass, IReplace {
		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
			Enumeration e = ((MaskedPropertySet) theObject).getProperties();
			while (e.hasMoreElements()) {
				IMaskedProperty p = (IMaskedProperty) e.nextElement();
				persist.write(PROP, p.getProperty());
				persist.write(VAL, p.getValue());
				persist.write(MASK, Boolean.valueOf(p.getMasked()));
			}
		}

		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
			MaskedPropertySet set = new MaskedPropertySet();
			for (int i = 0; i + 2 < persist.getItemCount(); i += 3)
				set.addProperty(persist.read(i), persist.read(i + 1), persist.readBoolean(i + 2));
			return set;
		}

		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
			return persistIn((IPersistIn) persist, auxData);
		}

		public int compare(Object left, Object right, ICompareValueClass nested) {
			if (left == null || right == null)
				return left == right ? 100 : 0;
			if (!(right instanceof MaskedPropertySet))
				return 0;
			MaskedPropertySet l = (MaskedPropertySet) left;
			MaskedPropertySet r = (MaskedPropertySet) right;
			int count = 0, total = 0;
			for (Enumeration e = l.getProperties(); e.hasMoreElements();) {
				IMaskedProperty p = (IMaskedProperty) e.nextElement();
				if (p.getMasked())
					continue;
				IMaskedProperty other = r.getProperty(p.getProperty());
				total += other == null ? 0 : nested.compare(p.getValue(), other.getValue());
				count++;
			}
			return count == 0 ? 100 : total / count;
		}

		/** The left set with the values of the right set's properties; the left masks stay. */
		public Object replace(Object left, Object right, IReplaceValueClass nested) {
			if (left == null || right == null)
				return right;
			MaskedPropertySet l = (MaskedPropertySet) left;
			MaskedPropertySet r = (MaskedPropertySet) right;
			MaskedPropertySet result = new MaskedPropertySet();
			for (Enumeration e = l.getProperties(); e.hasMoreElements();) {
				IMaskedProperty p = (IMaskedProperty) e.nextElement();
				IMaskedProperty other = r.getProperty(p.getProperty());
				Object value = other == null ? p.getValue() : nested.replace(p.getValue(), other.getValue());
				result.addProperty(p.getProperty(), value, p.getMasked());
			}
			return result;
		}

		public Object createValue(Object sourceToCopy) {
			MaskedPropertySet result = new MaskedPropertySet();
			result.append((MaskedPropertySet) sourceToCopy);
			return result;
		}

		public String getCanonicalName() {
			return ".MaskedPropertySet";
		}

		public String getClassName() {
			return "com.bravoria.test.ft.vp.impl.MaskedPropertySet";
		}
	}

	/** Value manager for the white space mode of a text VP: its name. */
	public static class WhiteSpaceMode implements IManageValueClass {
		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
			persist.write("Mode", theObject.toString());
		}

		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
			return com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode.valueOf((String) persist.read(0));
		}

		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
			return persistIn((IPersistIn) persist, auxData);
		}

		public int compare(Object left, Object right, ICompareValueClass nested) {
			return left == null ? (right == null ? 100 : 0) : left.equals(right) ? 100 : 0;
		}

		public Object createValue(Object sourceToCopy) {
			return sourceToCopy == null ? new com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode() : sourceToCopy;
		}

		public String getCanonicalName() {
			return ".TextWhiteSpaceMode";
		}

		public String getClassName() {
			return "com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode";
		}
	}
}
