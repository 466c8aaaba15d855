package com.bravoria.test.ft.object;

import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContext.Reference;

import java.util.Vector;

/**
 * The reference of an object described by properties in another domain (an object of one domain
 * hosted inside a control of another, e.g. a browser inside a native window). It is resolved in
 * the test contexts that support the described object's target domain.
 */
public class TODescribedObjectReference extends TestObjectReference {

	public TODescribedObjectReference(DescribedObjectReference described) {
		super(described, -1);
	}

	public TODescribedObjectReference(HashtableEx properties) {
		this(new DescribedObjectReference(properties));
	}

	public boolean isDescribed() {
		return true;
	}

	public DescribedObjectReference getDescribedObject() {
		return (DescribedObjectReference) target;
	}

	/** The test contexts that support the target domain; null when none does. */
	public Reference[] getTestContext() {
		String domain = (String) getDescribedObject().getProperty(DescribedObjectReference.TARGET_DOMAIN);
		Vector<Reference> found = new Vector<Reference>();
		for (Reference ref : TestContext.getTestContexts())
			if (domain != null && ref.isValid() && ref.isDomainSupported(domain))
				found.add(ref);
		return found.isEmpty() ? null : found.toArray(new Reference[found.size()]);
	}

	/** The described object as a test object, from the first context that finds it. */
	public TestObject find() {
		Reference[] contexts = getTestContext();
		for (int i = 0; contexts != null && i < contexts.length; i++) {
			TestObject found = MarshallerAgent.find(contexts[i], new Object[] { getDescribedObject(), Long.valueOf(getScriptCommandFlags()) });
			if (found != null)
				return found;
		}
		throw new ObjectNotFoundException(String.valueOf(getDescribedObject()));
	}
}
