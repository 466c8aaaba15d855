package com.bravoria.test.ft.ui;

/**
 * Marks whether the content of an editor (such as the text comparator's) has unsaved changes.
 */
public class DirtyBit {
}
