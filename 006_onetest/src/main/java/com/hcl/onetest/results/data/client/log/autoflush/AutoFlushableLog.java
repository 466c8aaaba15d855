/*
 * Decorates a log so that each write is followed by a flush: each method here delegates to the
 * destination, then calls flush on the separate flushable, then returns the destination's result.
 * The type parameter lets subclasses reach destination with its narrower type, as the distributed
 * variant does. No buffering or batching happens here, so each call costs one flush.
 */
package com.hcl.onetest.results.data.client.log.autoflush;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(makeFinal = true)
@AllArgsConstructor
public class AutoFlushableLog<L extends ILog> implements ILog {
	/**
	 * Kept with its declared type L so subclasses call L-specific methods without casting.
	 */
	protected final L destination;
	/**
	 * Flushed once after each delegated call. This class adds no locking around the pair of calls.
	 */
	protected final IFlushableCloseable flushable;

	@Override
	public void event(final IActivityHandle activity, final long time, final IEventTypeHandle eventType,
			final ILogProperties properties) {
		destination.event(activity, time, eventType, properties);
		// Flush follows the delegation, so an exception from the destination skips the flush.
		flushable.flush();
	}

	@Override
	public void end(final IActivityHandle activity, final long time, final IEventTypeHandle eventType,
			final ILogProperties properties) {
		destination.end(activity, time, eventType, properties);
		flushable.flush();
	}

	@Override
	public IActivityHandle startActivity(final IActivityHandle parent, final IActivityTypeHandle activityType,
			final ILogProperties activityProperties, final long time, final IEventTypeHandle eventType,
			final ILogProperties eventProperties) {
		final IActivityHandle ret = destination.startActivity(parent, activityType, activityProperties, time, eventType,
				eventProperties);
		flushable.flush();
		return ret;
	}

	@Override
	public ISchemaRegistration registerSchema(final ResolvedSchema schema) {
		// Registrations are flushed too, so the destination's registration has been flushed before
		// any event that uses the returned handle.
		final ISchemaRegistration ret = destination.registerSchema(schema);
		flushable.flush();
		return ret;
	}

	@Override
	public IActivityTypeHandle registerActivityType(final ISchemaHandle schema, final ResolvedActivityType type) {
		final IActivityTypeHandle ret = destination.registerActivityType(schema, type);
		flushable.flush();
		return ret;
	}

	@Override
	public IEventTypeHandle registerEventType(final ISchemaHandle schema, final ResolvedEventType type) {
		final IEventTypeHandle ret = destination.registerEventType(schema, type);
		flushable.flush();
		return ret;
	}
}
