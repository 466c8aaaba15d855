/*
 * Holds the builder state that log queries share: the scope element, the depth range, the filter,
 * the root entity and the ordering. Each setter stores its argument as given and returns the query
 * cast to its own type S, so calls chain without casts. Getters expose the same fields to the
 * subclass that runs the query.
 */
package com.hcl.onetest.results.log.query;

import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.Entities;
import com.hcl.onetest.results.log.query.type.EntityType;
import com.hcl.onetest.results.log.query.type.LogEntity;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public abstract class AbstractLogQuery<S extends ILogQuery<S,T,O>, T extends EntityType<T>, O>
   implements ILogQuery<S,T,O> {

   //---- Scope ----//

   private String scopeElementId;

   @Getter
   private int minDepth = 0;

   @Getter
   private int maxDepth = DEPTH_INFINITE;

   //---- Restrictions / selection ----//

   @Getter
   private LogCriterion<T> filter;

   /**
    * Set during field initialization, before any subclass field has a value. Overrides of
    * createRootEntity and getDefaultOrderBy must therefore not depend on subclass fields.
    */
   @Getter
   Entities.RootEntity<T> rootEntity = createRootEntity();

   @Getter
   private List<LogEntity.EntityAttribute<T,?>> orderBy = getDefaultOrderBy();

   @SuppressWarnings("unchecked")
   private S self() { return (S)this; }

   protected abstract Entities.RootEntity<T> createRootEntity();

   @Override
   public S scope(String elementId) {
      this.scopeElementId = elementId;
      return self();
   }

   @Override
   public S minDepth(int depth) {
      minDepth = depth;
      return self();
   }

   @Override
   public S maxDepth(int depth) {
      maxDepth = depth;
      return self();
   }

   @Override
   public S filter(LogCriterion<T> criterion) {
      this.filter = criterion;
      return self();
   }

   @SuppressWarnings("SameReturnValue")
   protected List<LogEntity.EntityAttribute<T,?>> getDefaultOrderBy() { return Collections.emptyList(); }

   @Override
   public final S orderBy(List<LogEntity.EntityAttribute<T,?>> attributes) {
      orderBy = attributes;
      return self();
   }

   //---- Implementation ----//

   public String getScope() {
      return scopeElementId;
   }

   /**
    * True once any scope setting leaves its default. For example, maxDepth(3) on its own gives
    * true, while no scope element, minDepth 0 and DEPTH_INFINITE give false.
    */
   protected boolean hasScopeCondition() {
      return ((scopeElementId != null) || (minDepth > 0) || (maxDepth != DEPTH_INFINITE));
   }

}
