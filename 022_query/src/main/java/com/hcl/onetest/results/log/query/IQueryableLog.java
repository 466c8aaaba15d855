package com.hcl.onetest.results.log.query;

/**
 * A log that supports querying.
 */
public interface IQueryableLog {

   /**
    * Each call starts a new events query.
    */
   ILogEventsQuery newEventsQuery();

   /**
    * Each call starts a new elements query.
    */
   ILogElementsQuery newElementsQuery();

}
