package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * A priority queue in spy memory: elements in ascending priority, an element added ahead of those
 * whose priority is the same or higher (so the lowest priority, and among equals the newest, comes
 * first).
 */
public class SpyPriorityQueue {
	private final SpyVector elements;
	private final Vector<Integer> priorities = new Vector<Integer>();

	public SpyPriorityQueue() {
		this(Integer.valueOf(0), 16, 16);
	}

	public SpyPriorityQueue(Object transactionId, int initialCapacity, int capacityIncrement) {
		elements = new SpyVector(transactionId);
	}

	@SuppressWarnings("unchecked")
	public synchronized void addElement(int priority, Object element) {
		int i = 0;
		while (i < priorities.size() && priorities.get(i).intValue() < priority)
			i++;
		priorities.add(i, Integer.valueOf(priority));
		elements.add(i, element);
	}

	public synchronized Object valueAt(int index) {
		return elements.get(index);
	}

	public synchronized int priorityAt(int index) {
		return priorities.get(index).intValue();
	}

	public synchronized void removeElementAt(int index) {
		elements.remove(index);
		priorities.remove(index);
	}

	public synchronized int size() {
		return elements.size();
	}

	public synchronized boolean isEmpty() {
		return elements.isEmpty();
	}

	public synchronized void removeAllElements() {
		elements.clear();
		priorities.clear();
	}

	/** The elements in queue order. */
	public SpyVector getVector() {
		return elements;
	}
}
