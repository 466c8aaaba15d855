/*
 * Persists a datapool suggested type as its type code, a short canonical form of its suggested
 * class name and, for ENUMERATION, its literals. Class names are shortened on write and expanded
 * on read through the same three lookups: a fixed case for String, then XmlPersist's name table,
 * then a mapper found through the ServiceBroker. If none of these matches, the name is used
 * unchanged. For ENUMERATION, both read paths set java.lang.Enumeration whatever class name was
 * stored.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.ft.value.converters.IMapTypeToCanonicalName;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.util.ServiceBroker;

/**
 Class Converter for DatapoolSuggestedType objects.
**/

public class DatapoolSuggestedTypeValue implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolSuggestedType";
	private static final String CANONICALNAME = "DatapoolSuggestedType";
	private static final String TYPECODE = "TypeCode";
	private static final String SUGGESTEDCLASSNAME = "SuggestedClassName";
	private static final String COMPLEXCLASSNAME = "ComplexClassName";
	private static final String ENUM = "Enum";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		DatapoolSuggestedType type = (DatapoolSuggestedType)theObject;
		int t = type.getSuggestedType();
		persist.write(TYPECODE, t);
		// getSuggestedClassName supplies a default for codes 0 to 3 when none was set. Example:
		// NUMBER with no class name writes the short form of java.lang.Long.
		String cl = getCanonicalNameFromClassName(type.getSuggestedClassName());
		persist.write(SUGGESTEDCLASSNAME, cl, true);

		// type code 3 is ENUMERATION
		if (t == 3) {
			// Reached only for code 3, since getEnumerationLiterals throws for any other type
			// code.
			String[] enums = type.getEnumerationLiterals();
			int len = (enums != null) ? enums.length : 0;
			for(int i = 0; i < len; i++) {
				persist.write(ENUM, enums[i]);
			}
		}

	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		// Positional layout: item 0 is the type code, item 1 the class name and items 2 onward the
		// literals, in the order persistOut writes them.
		int typeCode = persist.readInt(0);
		DatapoolSuggestedType type = new DatapoolSuggestedType(typeCode);
		Object cl = persist.read(1);
		if (cl != null) {
			cl = getClassNameFromCanonicalName((String) cl);
		} else {
			// A missing class name defaults to java.lang.String without going through the
			// canonical-name mapping.
			cl = "java.lang.String";		//default value.
		}
		
		type.setSuggestedClassName((String)cl);

		// type code 3 is ENUMERATION
		if (typeCode == 3) {
			type.setSuggestedClassName("java.lang.Enumeration");

			// Example: code 3 with three literals gives five items, so len is 3 and items 2, 3 and
			// 4 become the literals.
			int len = persist.getItemCount() - 2;
			String[] enums = new String[len];
			for(int i = 0; i < len; i++) {
				enums[i] = (String)persist.read(i+2);
			}
			// The type code is already 3 here, so the ENUMERATION check inside
			// setEnumerationLiterals passes.
			type.setEnumerationLiterals(enums);
		}

		return type;

	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		int typeCode = persist.readInt(TYPECODE);
		DatapoolSuggestedType type = new DatapoolSuggestedType(typeCode);
		Object cl = persist.read(SUGGESTEDCLASSNAME);
		if (cl == null) {
			// Falls back to a ComplexClassName entry when SuggestedClassName is absent, and to
			// java.lang.String when both are absent.
			cl = persist.read(COMPLEXCLASSNAME);
			if (cl == null) {
				cl = "java.lang.String";
			}
		}
		cl = getClassNameFromCanonicalName((String) cl);
		type.setSuggestedClassName((String)cl);

		// type code 3 is ENUMERATION
		if (typeCode == 3) {
			type.setSuggestedClassName("java.lang.Enumeration");

			int len = persist.getItemCount();
			String[] enums = new String[len - 2];
			int index = 0;
			// Only items named Enum are copied, in stream order, so the literals keep the order in
			// which they were written.
			for(int i = 0; i < len; i++) {
				if (persist.getName(i).equals(ENUM))
					enums[index++] = (String)persist.read(i);
			}
			type.setEnumerationLiterals(enums);
		}

		return type;
	}
	
	/**
	 * Expands a canonical name by trying .String first, then XmlPersist's short-name table, then
	 * the mapper located through the ServiceBroker. A name that none of these matches is returned
	 * as it is.
	 */
	private String getClassNameFromCanonicalName(String cl) {
		
		if (".String".equals(cl)) {
			return "java.lang.String";
		}
		String fromShort = XmlPersist.getFullName(cl);
		if (fromShort != null) {
			return fromShort;
		}
		//try with IMapCanonicalNameToType
		IMapCanonicalNameToType mapper = (IMapCanonicalNameToType) ServiceBroker
				.getServiceBroker().findService(
						IMapCanonicalNameToType.class.getName());
		String clName = mapper.getTypeNameForCanonicalName(cl);
		if (clName != null) {
			return clName;
		}
		
		return cl;
	}
	
	/**
	 * Mirror of getClassNameFromCanonicalName, trying the matching sources in the same order. A
	 * name that none of them matches is written unchanged.
	 */
	private String getCanonicalNameFromClassName(String cl) {
		if ("java.lang.String".equals(cl)) {
			return ".String";
		}
		String fromShort = XmlPersist.getSimpleName(cl);
		if (fromShort != null) {
			return fromShort;
		}
		//try with IMapTypeToCanonicalName
		IMapTypeToCanonicalName mapper = (IMapTypeToCanonicalName) ServiceBroker
				.getServiceBroker().findService(
						IMapTypeToCanonicalName.class.getName());
		String clName = mapper.getCanonicalNameForTypeName(cl);
		if (clName != null) {
			return clName;
		}
		
		return cl;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

}
