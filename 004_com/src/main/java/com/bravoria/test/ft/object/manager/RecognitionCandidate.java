package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * A candidate of a find, in the record form the test contexts add to the candidate queues: the
 * score (lower is better), the level of the find path it matched up to, the context and the id of
 * the registered object, whether the object was in an incorrect state, and for a deferred
 * candidate the described object of another domain it stands for.
 */
public class RecognitionCandidate extends SpyVector {
	private static final long serialVersionUID = 1L;
	private static final int SCORE = 0, LEVEL = 1, TEST_CONTEXT = 2, OBJECT_ID = 3, INCORRECT_STATE = 4, DESCRIBED = 5, SIZE = 6;

	/** A candidate read from its record. */
	public RecognitionCandidate(SpyVector record) {
		super(record);
		setSize(SIZE);
	}

	/** The start of a search in a domain: nothing matched yet (level -1) at best score. */
	@SuppressWarnings("unchecked")
	public RecognitionCandidate(DomainTestObject domain, Object transactionId) {
		super(transactionId, SIZE);
		set(SCORE, Integer.valueOf(-1));
		set(LEVEL, Integer.valueOf(-1));
		set(TEST_CONTEXT, domain.getTestContextReference());
		set(OBJECT_ID, domain.getObjectReference().isBound() ? domain.getObjectReference().getRemoteProxyReference().getObjectId() : null);
		set(INCORRECT_STATE, Boolean.FALSE);
	}

	public int getScore() {
		return intAt(SCORE);
	}

	public int getLevel() {
		return intAt(LEVEL);
	}

	public Reference getTestContext() {
		return (Reference) get(TEST_CONTEXT);
	}

	public Object getRegisteredObjectId() {
		return get(OBJECT_ID);
	}

	public boolean isIncorrectState() {
		return Boolean.TRUE.equals(get(INCORRECT_STATE));
	}

	public DescribedObjectReference getDescribedObject() {
		Object d = get(DESCRIBED);
		return d instanceof HashtableEx ? new DescribedObjectReference((HashtableEx) d) : (DescribedObjectReference) d;
	}

	private int intAt(int index) {
		Object v = get(index);
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}
}
