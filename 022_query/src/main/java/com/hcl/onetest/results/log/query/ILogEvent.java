package com.hcl.onetest.results.log.query;

import java.util.Map;

/**
 * Events returned from an {@link ILogEventsQuery} execution.
 */
public interface ILogEvent {

   String id();

   String type();

   /**
    * Timestamp of the event as a long.
    */
   long time();

   Map<String,Object> properties();

   /**
    * Element created by this event, if any.
    */
   ILogElement createdElement();

}
