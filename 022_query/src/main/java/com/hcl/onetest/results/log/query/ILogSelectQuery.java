/*
 * Projects a query onto the attributes added through field, giving one List of values per result.
 */
package com.hcl.onetest.results.log.query;

import com.hcl.onetest.results.log.query.type.EntityType;
import com.hcl.onetest.results.log.query.type.LogEntity;

import java.util.List;

public interface ILogSelectQuery<T extends EntityType<T>>
   extends ILogContent<List<Object>> {

   ILogSelectQuery<T> field(LogEntity.EntityAttribute<T, ?> attribute);

}
