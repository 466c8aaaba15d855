/*
 * Narrows Consumer to OTSEvent subtypes so event handlers can be written as lambdas.
 */
package com.hcl.onetest.common.event.spring.messaging;

import com.hcl.onetest.common.event.onetest.OTSEvent;

import java.util.function.Consumer;

@FunctionalInterface
public interface EventConsumer<T extends OTSEvent<?, ?>> extends Consumer<T> {}
