package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode;
import com.bravoria.test.util.ServiceBroker;

import java.util.regex.Pattern;

/**
 * Value manager for text test data. The left (expected) text decides how the two compare: its
 * ignoreCase and whiteSpaceMode settings apply, a regular expression must match the whole actual
 * text, and a datapool reference is compared by the value of its column in the current record.
 */
public class TestDataTextValue extends AbstractTestDataValue {
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataText";
	private static final String CANONICALNAME = ".TestDataText";

	/**
	 * Gives the cells of the datapool record of a running VP; provided in the service broker
	 * under this interface's name while the VP compares.
	 */
	public interface DatapoolReferenceOperation {
		Object getCellValue(String columnName);
	}

	protected TestData createTestData(MaskedPropertySet properties) {
		return new TestDataText(properties);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		if (left == null || right == null)
			return left == right ? 100 : 0;
		if (!(left instanceof TestDataText) || !(right instanceof TestDataText))
			return 0;
		TestDataText exp = (TestDataText) left;
		Object expText = exp.getData();
		String actText = ((TestDataText) right).getText();
		if (expText instanceof DatapoolReference) {
			DatapoolReference ref = (DatapoolReference) expText;
			DatapoolReferenceOperation record = (DatapoolReferenceOperation) ServiceBroker.getServiceBroker()
					.findService(DatapoolReferenceOperation.class.getName());
			if (record != null)
				ref.setActiveValue(record.getCellValue(ref.getColumn()));
			expText = ref.getActiveValue();
		}
		if (expText == null || actText == null)
			return expText == actText ? 100 : 0;
		TextWhiteSpaceMode mode = exp.getWhiteSpaceMode();
		if (expText instanceof RegularExpression)
			return Pattern.matches(((RegularExpression) expText).getPattern(), normalize(actText, mode)) ? 100 : 0;
		String e = normalize(expText.toString(), mode);
		String a = normalize(actText, mode);
		boolean equal = exp.getIgnoreCase() ? e.equalsIgnoreCase(a) : e.equals(a);
		return equal ? 100 : 0;
	}

	/** The text as the white space mode compares it. */
	private static String normalize(String text, TextWhiteSpaceMode mode) {
		if (mode.equals(new TextWhiteSpaceMode(TextWhiteSpaceMode.EXACT)))
			return text;
		boolean ignore = mode.equals(new TextWhiteSpaceMode(TextWhiteSpaceMode.IGNORE));
		return text.trim().replaceAll("\\s+", ignore ? "" : " ");
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
