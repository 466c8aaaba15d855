/*
 * Event counterpart, returning ILogEvent results and narrowing the root entity to the event form.
 */
package com.hcl.onetest.results.log.query;

import com.hcl.onetest.results.log.query.type.Entities;
import com.hcl.onetest.results.log.query.type.LogEvent;

public interface ILogEventsQuery extends ILogQuery<ILogEventsQuery, LogEvent, ILogEvent> {

   @Override
   Entities.RootEventEntity getRootEntity();

}
