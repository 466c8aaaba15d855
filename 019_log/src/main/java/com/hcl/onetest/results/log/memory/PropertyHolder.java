/*
 * Base for memory entities that keep a property map, offering Hamcrest assertions that return the
 * subclass type S so calls can be chained. S must be the subclass's own type, since self() casts
 * this to S without a check.
 */
package com.hcl.onetest.results.log.memory;

import java.util.Map;
import java.util.Set;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;

public class PropertyHolder<S> {

	private final Map<String, Object> properties;

	/**
	 * The cast is unchecked, so a wrong S shows up only as a ClassCastException where the result
	 * is used.
	 */
	private S self() {
		@SuppressWarnings("unchecked")
		S thiz = (S) this;
		return thiz;
	}

	/**
	 * Builtin function to increase readability in assertion (<code>checkThat()</code> simply returns <code>this</code>)
	 */
	public S checkThat() {
		return self();
	}


	@SuppressWarnings("unchecked")
	public <T> S property(String name, Matcher<T> matcher) {
		// A missing property gives null to the matcher, and the unchecked cast to T is not checked
		// at run time.
		MatcherAssert.assertThat("property[" + name + "]", (T) properties.get(name), matcher);
		return self();
	}

	public S propertyNames(Matcher<? super Set<String>> matcher) {
		MatcherAssert.assertThat("propertyNames", properties.keySet(), matcher);
		return self();
	}

	public S properties(Matcher<Map<? extends String, ? extends Object>> matcher) {
		MatcherAssert.assertThat("properties", properties, matcher);
		return self();
	}

	@Override
	public String toString() {
		return properties.toString();
	}

	public PropertyHolder(Map<String, Object> properties) {
		// Keeps the given map itself rather than a copy; with a null map every assertion method
		// throws NullPointerException.
		this.properties = properties;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
