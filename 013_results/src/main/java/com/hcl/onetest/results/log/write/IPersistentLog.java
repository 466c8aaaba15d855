package com.hcl.onetest.results.log.write;

/**
 * Combines persistent handles with ability to write events.
 */
public interface IPersistentLog extends ILog, IPersistent {

  /**
   * Create an event that can be referenced by an end event.
   */
  IEventHandle referenceableEvent( IActivityHandle activity, long inactiveTime, IEventTypeHandle type, ILogProperties properties );

  /**
   * Create an end activity that can be referenced by another end activity.
   */
  IEventHandle referenceableEnd( IActivityHandle activity, long inactiveTime, IEventTypeHandle type, ILogProperties properties );

}
