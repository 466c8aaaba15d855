package com.bravoria.test.ft.script;

/** A datastore: the folder holding a test project's scripts, maps, verification points and datapools. */
public interface IDatastore {
}
