/*
 * Lets metric processing turn activity classes, partition stacks and partition references into
 * partitions, without knowing how activities are stored. Each resolve method may return null;
 * MetricsCollector skips a null partition, and a null activity leads to a recorded problem.
 */
package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionReference;
import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionStack;
import com.hcl.onetest.results.stats.plan.Partition;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * This class centralizes logic for resolving keys and partitions across an Api scan.
 */
public interface PartitionResolver {

    @Nullable
    Partition resolveDefault(Class<?> activityClass, String referrerName, Validation.SubValidation validation);

    @Nullable
    Partition resolveStack(StatsPartitionStack annotation, Validation.SubValidation validation);

    @Nullable
    Partition resolveReference(StatsPartitionReference ref, Validation.SubValidation validation);

    FluentLogImpl.@Nullable ApiActivity resolveActivity(Class<?> activityClass);

    String getDefaultNamespace();
}
