package com.bravoria.test.ft.object.interfaces;

/** A test object that is a top-level window, which can be brought to the front. */
public interface ITopWindow {
	public void activate();
}
