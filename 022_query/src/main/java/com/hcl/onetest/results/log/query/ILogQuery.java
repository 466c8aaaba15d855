package com.hcl.onetest.results.log.query;

import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.Entities;
import com.hcl.onetest.results.log.query.type.EntityType;
import com.hcl.onetest.results.log.query.type.LogEntity;

import java.util.List;

/**
 * A query to an {@link IQueryableLog}, independently of its type (elements or events).
 *
 * Use {@link IQueryableLog#newElementsQuery()} to query log elements, and
 * {@link IQueryableLog#newEventsQuery()} to query log events.
 */
public interface ILogQuery<S extends ILogQuery<S, T, O>, T extends EntityType<T>, O>
extends ILogContent<O> {

   /**
    * Marker used for <code>maxDepth</code> to indicate no limit in scope depth.
    */
   int DEPTH_INFINITE = -1;

   /**
    * Entry point for building typed attributes used in orderBy and select.
    */
   Entities.RootEntity<T> getRootEntity();

   // Scope
   S scope(String elementId);
   S minDepth(int depth);
   /**
    * Pass DEPTH_INFINITE to remove the limit.
    */
   S maxDepth(int depth);

   // Filter
   S filter(LogCriterion<T> criterion);

   // Order
   S orderBy(List<LogEntity.EntityAttribute<T,?>> attributes);

   // Select
   ILogSelectQuery<T> select();

}
