/*
 * Implements the distributed log contract by passing each call, with its arguments unchanged, to
 * the wrapped destination log and returning whatever it returns. Subclasses override only the
 * operations they need to change and inherit plain forwarding for the rest. The activity, type and
 * schema handles returned are the destination's own objects, so callers hand them back into this
 * wrapper, which passes them straight on. Besides the activity, event and schema calls, it also
 * forwards the calls that share, transfer, look up and accept activities by id.
 */
package com.hcl.onetest.results.log.write.impl;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

import lombok.RequiredArgsConstructor;

/**
 * A forwarding distributed log, useful as a base to create adapters.
 */
@RequiredArgsConstructor
public class ForwardDistributedLog implements IDistributedLog {
  /**
   * The log wrapped by this object.
   */
  protected final IDistributedLog destination;

  @Override
  public IDistributedLog adapt(ILogAdapter adapter) {
    // The adapter is given this wrapper rather than destination, so any overrides in a subclass
    // stay in the adapted chain; passing destination instead would bypass them.
    return adapter.adapt( this );
  }

  @Override
  public IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long timestamp, IEventTypeHandle eventType, ILogProperties eventProperties) {
    // The parent and type handles and both property sets go through as given; any change to them
    // belongs in an overriding subclass.
    return destination.startActivity( parent, activityType, activityProperties, timestamp, eventType, eventProperties );
  }
  @Override
  public ISharedActivityHandle share(IPrivateActivityHandle activity) {
    // Returns the destination's shared handle as is, so a later getId or event call on it reaches
    // the destination through this wrapper.
    return destination.share( activity );
  }
  @Override
  public ITransferableActivity transfer(IPrivateActivityHandle activity) {
    return destination.transfer( activity );
  }
  @Override
  public ISharedActivityHandle getSharedActivity(String id) {
    return destination.getSharedActivity( id );
  }
  @Override
  public String getId(ISharedActivityHandle activity) {
    return destination.getId( activity );
  }
  @Override
  public IPrivateActivityHandle accept(String id) {
    // The id string is not checked here; resolving it, and failing on an unknown id, is left to
    // the destination.
    return destination.accept( id );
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
