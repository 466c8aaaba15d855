/*
 * Implements the basic log contract, with no sharing or transfer of activities, by passing each
 * call and its arguments unchanged to the wrapped destination log and returning its result.
 * Subclasses override only the calls they alter and inherit forwarding for the rest; returned
 * handles are the destination's own.
 */
package com.hcl.onetest.results.log.write.impl;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

import lombok.RequiredArgsConstructor;

/**
 * A forwarding log.
 */
@RequiredArgsConstructor
public class ForwardLog implements ILog {
  /**
   * The log wrapped by this object.
   */
  protected final ILog destination;

  @Override
  public ILog adapt(ILogAdapter adapter) {
    // Hands this wrapper, not destination, to the adapter, so a subclass's overrides are kept in
    // the adapted log.
    return adapter.adapt( this );
  }

  @Override
  public IActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long timestamp, IEventTypeHandle eventType, ILogProperties eventProperties) {
    // Properties and timestamp are passed as received; any translation or filtering belongs in an
    // overriding subclass.
    return destination.startActivity( parent, activityType, activityProperties, timestamp, eventType, eventProperties );
  }
  @Override
  public void event(IActivityHandle activity, long timestamp, IEventTypeHandle eventType, ILogProperties properties) {
    destination.event( activity, timestamp, eventType, properties );
  }
  @Override
  public void end(IActivityHandle activity, long timestamp, IEventTypeHandle eventType, ILogProperties properties) {
    destination.end( activity, timestamp, eventType, properties );
  }
  @Override
  public ISchemaRegistration registerSchema(ResolvedSchema schema) {
    // Schema registration is forwarded too, so the type handles later used in startActivity and
    // event come from the same destination.
    return destination.registerSchema( schema );
  }
  @Override
  public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType activityType) {
    return destination.registerActivityType( schema, activityType );
  }
  @Override
  public IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType eventType) {
    return destination.registerEventType( schema, eventType );
  }
}
