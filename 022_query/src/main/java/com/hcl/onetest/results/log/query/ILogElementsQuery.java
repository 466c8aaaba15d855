/*
 * Fixes a query to log elements, returning ILogElement results, and narrows its root entity to the
 * element form.
 */
package com.hcl.onetest.results.log.query;

import com.hcl.onetest.results.log.query.type.Entities;
import com.hcl.onetest.results.log.query.type.LogElement;

/**
 * A query for log <b>elements</b>.
 */
public interface ILogElementsQuery extends ILogQuery<ILogElementsQuery, LogElement, ILogElement> {

   @Override
   Entities.RootElementEntity getRootEntity();

}
