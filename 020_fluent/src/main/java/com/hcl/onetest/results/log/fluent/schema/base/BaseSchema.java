package com.hcl.onetest.results.log.fluent.schema.base;

import com.hcl.onetest.results.log.fluent.annotations.LogSchema;

/**
 * The base (i.e. core) log schema.
 */
@LogSchema(
	namespace = "com.hcl.log",
	version = 1,
	revision = 0,
	includes = Element.class
)
public interface BaseSchema {
}
