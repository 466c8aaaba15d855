package com.bravoria.test.ft.sys;

import java.util.Collection;
import java.util.Vector;

/**
 * A vector kept in spy memory (the memory the runtime shares with the processes under test),
 * tagged with the transaction that made it. Here spy memory is this JVM's heap.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SpyVector extends Vector {
	private static final long serialVersionUID = 1L;
	private Object transactionId = null;

	public SpyVector() {
		super();
	}

	/** A copy of a collection, or an empty vector of a transaction (an id). */
	public SpyVector(Object contentsOrTransactionId) {
		super();
		if (contentsOrTransactionId instanceof Collection)
			addAll((Collection) contentsOrTransactionId);
		else
			transactionId = contentsOrTransactionId;
	}

	/** A vector of a transaction holding size elements (null), to be set in place. */
	public SpyVector(Object transactionId, int size) {
		super(Math.max(size, 1));
		setSize(size);
		this.transactionId = transactionId;
	}

	public Object getTransactionId() {
		return transactionId;
	}

	/** Releases the vector's contents from spy memory. */
	public void free() {
		removeAllElements();
	}
}
