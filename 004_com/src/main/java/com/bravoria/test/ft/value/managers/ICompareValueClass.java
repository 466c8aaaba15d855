package com.bravoria.test.ft.value.managers;

/** Compares two nested values (100 = equal, 0 = different). */
public interface ICompareValueClass {
	int compare(Object left, Object right);
}
