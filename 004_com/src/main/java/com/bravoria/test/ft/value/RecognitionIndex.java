package com.bravoria.test.ft.value;

/**
 * A subitem that picks a test object by its index among the candidates that match the
 * recognition properties (see SubitemFactory.atRecognitionIndex).
 */
public class RecognitionIndex {
	private final int index;

	public RecognitionIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public boolean equals(Object o) {
		return o instanceof RecognitionIndex && ((RecognitionIndex) o).index == index;
	}

	public int hashCode() {
		return index;
	}

	public String toString() {
		return "RecognitionIndex(" + index + ")";
	}
}
