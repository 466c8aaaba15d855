package com.hcl.onetest.results.log.fluent.annotations;

import com.hcl.onetest.results.stats.plan.StatType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a statistic computed from an event or property value.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(StatsMetricContainer.class)
public @interface StatsMetric {
   /**
    * The condition under which the stats are applied.
    */
   String condition() default "";

   /** Types of the stats measured. */
   StatType[] types();

   /**
    * The reference to which the stats are relative.
    */
   To relative() default @To(activity = Object.class, event = "");

   /**
    * Defines the partitions by which the statistic is computed.
    */
   Class<?>[] partitionBy() default {};

   /** Defines the partition stacks by which the statistic is computed. */
   StatsPartitionStack[] partitionStack() default {};

   /**
    * Defines the types by which the statistic is parameterized.
    */
   Class<?>[] parameterizeBy() default {};

   // Partition references that parameterize the statistic; none by default.
   StatsPartitionReference[] parameters() default {};

   // Metrics belong to the "default" profile unless profiles are given, so a plan built for other
   // profiles leaves them out.
   String[] profiles() default {"default"};
}
