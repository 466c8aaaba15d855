package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedProperty;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.aggregation.value.BooleanValue;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.PositiveIntegerValue;
import com.hcl.onetest.results.stats.aggregation.value.TextValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.client.PartitionProcessors.IPartitionNode;
import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

final class MetricProcessors {
  static final IMetricProcessor NOOP_PROCESSOR = (pa, la, t, p, pn, s) -> {};

  static IMetricProcessor wrap(final Stream<IMetricProcessor> processors) {
    final IMetricProcessor[] all =
        processors.filter(Objects::nonNull).toArray(IMetricProcessor[]::new);
    switch (all.length) {
      case 0:
        return NOOP_PROCESSOR;
      case 1:
        return all[0];
      default:
        return new CompoundMetricProcessor(all);
    }
  }

  static IMetricProcessor createLogCountProcessor(
      final MetricHandleSupplier handleSupplier, final AppliedPartition[] partitions) {
    return createVariadicProcessor(
        partitions, parts -> new LogCountMetricProcessor(handleSupplier.create(parts), parts));
  }

  static IMetricProcessor createLogPropertyProcessor(
      final MetricHandleSupplier handleSupplier,
      final AppliedPartition[] partitions,
      final ResolvedProperty property) {
    return createVariadicProcessor(
        partitions,
        parts ->
            new LogExtractedMetricProcessor(
                handleSupplier.create(parts), parts, propertyExtractor(property)));
  }

  static IMetricProcessor createStoreTimeProcessor(int variableIndex) {
    return new StoreMetricProcessor(variableIndex, EXTRACTOR_TIME);
  }

  static IMetricProcessor createStorePropertyProcessor(int variableIndex, final ValueExtractor extractor) {
    return new StoreMetricProcessor(variableIndex, extractor);
  }

  static IMetricProcessor createLogElapsedTimeProcessor(
    final MetricHandleSupplier handleSupplier, final AppliedPartition[] partitions, int variableIndex)
  {
    return createVariadicProcessor(
      partitions, parts -> new LogDiffMetricProcessor(variableIndex, handleSupplier.create(parts), parts, EXTRACTOR_TIME));
  }

  static IMetricProcessor createLogPropertyDiffProcessor(
      final MetricHandleSupplier handleSupplier,
      final AppliedPartition[] partitions, int variableIndex, final ValueExtractor extractor) {
    return createVariadicProcessor(
      partitions,
        parts -> new LogDiffMetricProcessor(variableIndex, handleSupplier.create(parts), parts, extractor));
  }

  static IMetricProcessor createParameterizedProcessor(
      final AppliedObservable template,
      final AppliedParameter[] parameters,
      final MetricProcessorSupplier processorSupplier) {
    return new ParameterizedMetricProcessor(template, parameters, processorSupplier);
  }

  private static IMetricProcessor createVariadicProcessor(
      final AppliedPartition[] partitions, final VariadicMetricProcessorSupplier processorSupplier) {
    if (Stream.of(partitions).anyMatch(AppliedPartition::isVariadic)) {
      AppliedPartition[] variadicPartitions =
          Stream.of(partitions).filter(p -> p.isVariadic()).toArray(AppliedPartition[]::new);
      AppliedPartition[] constantPartitions =
          Stream.of(partitions).filter(p -> ! p.isVariadic()).toArray(AppliedPartition[]::new);
      return new VariadicMetricProcessor(constantPartitions, variadicPartitions, processorSupplier);
    } else {
      return processorSupplier.create(partitions);
    }
  }

  interface IActivityState {
    void setVariable(int variableIndex, @Nullable Value value);
    @Nullable Value getVariable(int variableIndex);

    void serialize(StringBuilder sb);
  }

  interface MetricProcessorSupplier {
    IMetricProcessor create(AppliedObservable observable, IStatsOutput output);
  }

  private interface VariadicMetricProcessorSupplier {
    IMetricProcessor create(AppliedPartition[] partitions);
  }

  private static final ValueExtractor EXTRACTOR_TIME = new ValueExtractor() {
    @Override
    public Value extract(long time, ILogProperties properties) {
      return new LongValue(time);
    }

    @Override
    public boolean isDiffSupported() {
      return true;
    }

    @Override
    public @Nullable Value diff(final long time, final ILogProperties properties, final Value first) {
      if (first == null) {
        return null;
      }
      return new LongValue(time - ((LongValue) first).value());
    }
  };

  private static final class ConstantValueExtractor implements ValueExtractor {
    private final Value constantValue;
    private final ValueConverter converter;

    public ConstantValueExtractor(final Object constantValue, final ValueConverter converter) {
      this.constantValue = converter.convert(constantValue);
      this.converter = converter;
    }

    @Override
    public Value extract(long time, ILogProperties properties) {
      return constantValue;
    }

    @Override
    public boolean isDiffSupported() {
      return converter.isDiffSupported();
    }

    @Override
    public @Nullable Value diff(final long time, final ILogProperties properties, final Value first) {
      if (first == null) {
        return constantValue;
      }
      return converter.diff(constantValue, first);
    }
  }

  @RequiredArgsConstructor
  private static final class PropertyValueExtractor implements ValueExtractor {
    private final String propertyName;
    private final ValueConverter converter;

    @Override
    public Value extract(long time, ILogProperties properties) {
      Object v = properties.getValue(propertyName);
      return (v == null) ? null : converter.convert(v);
    }

    @Override
    public boolean isDiffSupported() {
      return converter.isDiffSupported();
    }

    @Override
    public @Nullable Value diff(final long time, final ILogProperties properties, final Value first) {
      Object v = properties.getValue(propertyName);
      if (v == null) {
        return null;
      }
      if (first == null) {
        return converter.convert(v);
      }
      return converter.diff(v, first);
    }
  }

  private interface ValueConverter {
    Value convert(Object value);

    default boolean isDiffSupported() {
      return false;
    }

    default Value diff(Object last, final Value first) {
      throw new UnsupportedOperationException();
    }

    default Value diff(Value last, final Value first) {
      throw new UnsupportedOperationException();
    }
  }

  private static abstract class ValueConverterDiffer implements ValueConverter {
    @Override
    public boolean isDiffSupported() {
      return true;
    }
  }

  private static final ValueConverter CONVERTER_INTEGER = new ValueConverterDiffer() {
    @Override
    public Value convert(Object value) {
      return new LongValue(((Number)value).longValue());
    }

    @Override
    public Value diff(Object last, final Value first) {
      return new LongValue(((Number)last).longValue() - ((LongValue) first).value());
    }

    @Override
    public Value diff(Value last, final Value first) {
      return new LongValue(((LongValue) last).value() - ((LongValue) first).value());
    }
  };

  private static final ValueConverter CONVERTER_FLOAT = new ValueConverterDiffer() {
    @Override
    public Value convert(Object value) {
      return new DoubleValue(((Number)value).doubleValue());
    }

    @Override
    public Value diff(Object last, final Value first) {
      return new DoubleValue(((Number)last).doubleValue() - ((DoubleValue) first).value());
    }

    @Override
    public Value diff(Value last, final Value first) {
      return new DoubleValue(((DoubleValue) last).value() - ((DoubleValue) first).value());
    }
  };

  private static final ValueConverter CONVERTER_DURATION = new ValueConverterDiffer() {
    @Override
    public Value convert(Object value) {
      return new LongValue(((Duration)value).toMillis());
    }

    @Override
    public Value diff(Object last, final Value first) {
      return new LongValue(((Duration)last).toMillis() - ((LongValue) first).value());
    }

    @Override
    public Value diff(Value last, final Value first) {
      return new LongValue(((LongValue) last).value() - ((LongValue) first).value());
    }
  };

  private static final ValueConverter CONVERTER_BOOLEAN = value -> BooleanValue.of((Boolean)value);

  private static final ValueConverter CONVERTER_STRING = value -> new TextValue((String)value);

  private static final ValueConverter CONVERTER_ENUM = value -> new PositiveIntegerValue((Integer) value);

  static ValueExtractor propertyExtractor(final ResolvedProperty property) {
    ValueConverter valueConverter = valueConverter(property.type().kind());
    if (property.constantValue() != null) {
      return new ConstantValueExtractor(property.constantValue(), valueConverter);
    } else {
      return new PropertyValueExtractor(property.name(), valueConverter);
    }
  }

  private static ValueConverter valueConverter(final PropertyType.Kind kind) {
    switch (kind) {
      case INTEGER:
        return CONVERTER_INTEGER;
      case FLOAT:
        return CONVERTER_FLOAT;
      case DURATION:
        return CONVERTER_DURATION;
      case BOOLEAN:
        return CONVERTER_BOOLEAN;
      case ENUM:
        return CONVERTER_ENUM;
      case STRING:
        return CONVERTER_STRING;
      default:
        throw new IllegalStateException();
    }
  }

  interface IMetricProcessor extends IActivityTypeHandle, IEventTypeHandle {
    void process(@Nullable IActivityState parentActivity,
                 IActivityState localActivity,
                 long time,
                 ILogProperties properties,
                 IPartitionNode partitionNode,
                 IRawStatsOutput<Value> out);
  }

  @RequiredArgsConstructor
  private static class CompoundMetricProcessor implements IMetricProcessor {
    private final IMetricProcessor[] processors;

    @Override
    public void process(
        @Nullable final IActivityState parentActivity,
        final IActivityState localActivity,
        final long time,
        final ILogProperties properties,
        final IPartitionNode partitionNode,
        final IRawStatsOutput<Value> out) {
      for (IMetricProcessor p : processors) {
        p.process(parentActivity, localActivity, time, properties, partitionNode, out);
      }
    }
  }

  @AllArgsConstructor(access = AccessLevel.PROTECTED)
  abstract static class LogMetricProcessor implements IMetricProcessor {
    private final AppliedPartition[] partitions;
    private final MetricWriter writer;
    private final IMetricHandle handle;

    protected LogMetricProcessor(final IMetricHandle handle, final AppliedPartition[] partitions) {
      this.handle = handle;
      this.partitions = partitions;
      this.writer = MetricWriter.createMetricWriter(partitions.length);
    }

    private ICounterHandle getCounterHandle(final AppliedTerm[] terms, final IStatsOutput output) {
      return writer.getCounterHandle(handle, terms, output);
    }

    final protected void logValue(
        final long time,
        final Value value,
        final IPartitionNode partitionNode,
        final IRawStatsOutput<Value> out) {
      final AppliedTerm[] terms = partitionNode.getTerms(partitions, out);
      final ICounterHandle counter = getCounterHandle(terms, out);
      out.addObservation(time, value, counter);
    }
  }

  private static class LogCountMetricProcessor extends LogMetricProcessor {
    public LogCountMetricProcessor(
        final IMetricHandle handle, final AppliedPartition[] partitions) {
      super(handle, partitions);
    }

    @Override
    public void process(
        @Nullable final IActivityState parentActivity,
        final IActivityState localActivity,
        final long time,
        final ILogProperties properties,
        final IPartitionNode partitionNode,
        final IRawStatsOutput<Value> out) {
      logValue(time, Value.TICK, partitionNode, out);
    }
  }

  private static class LogExtractedMetricProcessor extends LogMetricProcessor {
    protected final ValueExtractor extractor;

    public LogExtractedMetricProcessor(
        final IMetricHandle handle,
        final AppliedPartition[] partitions,
        final ValueExtractor extractor) {
      super(handle, partitions);
      this.extractor = extractor;
    }

    @Override
    public void process(
        @Nullable final IActivityState parentActivity,
        final IActivityState localActivity,
        final long time,
        final ILogProperties properties,
        final IPartitionNode partitionNode,
        final IRawStatsOutput<Value> out) {
      final Value value = extractor.extract(time, properties);
      if (value != null) {
        logValue(time, value, partitionNode, out);
      }
    }
  }

  @RequiredArgsConstructor
  static class StoreMetricProcessor implements IMetricProcessor {
    private final int variableIndex;
    private final ValueExtractor extractor;

    @Override
    public void process(
        @Nullable final IActivityState parentActivity,
        final IActivityState localActivity,
        final long time,
        final ILogProperties properties,
        final IPartitionNode partitionNode,
        final IRawStatsOutput<Value> out) {
      localActivity.setVariable(variableIndex, this.extractor.extract(time, properties));
    }
  }

  static class LogDiffMetricProcessor extends LogExtractedMetricProcessor {
    private final int variableIndex;

    public LogDiffMetricProcessor(
      final int variableIndex,
      final IMetricHandle handle,
      final AppliedPartition[] partitions,
      final ValueExtractor extractor)
    {
      super(handle, partitions, extractor);
      this.variableIndex = variableIndex;
    }

    @Override
    public void process(
      @Nullable final IActivityState parentActivity,
      final IActivityState localActivity,
      final long time,
      final ILogProperties properties,
      final IPartitionNode partitionNode,
      final IRawStatsOutput<Value> out) {
      Value first = localActivity.getVariable(variableIndex);
      final Value diff = extractor.diff(time, properties, first);
      if (diff != null) {
        logValue(time, diff, partitionNode, out);
      }
    }

  }

  @RequiredArgsConstructor
  private static class ParameterizedMetricProcessor implements IMetricProcessor {
    private final AppliedObservable template;
    private final AppliedParameter[] parameters;
    private final MetricProcessorSupplier processorSupplier;
    private final Map<List<String>, IMetricProcessor> processors = new ConcurrentHashMap<>();

    @Override
    public void process(
      @Nullable final IActivityState parentActivity,
      final IActivityState localActivity,
      final long time,
      final ILogProperties properties,
      final IPartitionNode partitionNode,
      final IRawStatsOutput<Value> out) {
      final List<String> args = partitionNode.getValues(parameters);
      processors.computeIfAbsent(args, a -> createMetricProcessor(a, out))
        .process(parentActivity,localActivity, time, properties, partitionNode, out);
    }

    private IMetricProcessor createMetricProcessor(List<String> args, IRawStatsOutput<Value> out) {
      AppliedObservable observable = template.createParameterized(args);
      return processorSupplier.create(observable, out);
    }
  }

  @RequiredArgsConstructor
  private static class VariadicMetricProcessor implements IMetricProcessor {
    private final AppliedPartition[] constantPartitions;
    private final AppliedPartition[] variadicPartitions;
    private final VariadicMetricProcessorSupplier processorSupplier;
    private final Map<List<AppliedPartition>, IMetricProcessor> processors = new ConcurrentHashMap<>();

    @Override
    public void process(
      @Nullable final IActivityState parentActivity,
      final IActivityState localActivity,
      final long time,
      final ILogProperties properties,
      final IPartitionNode partitionNode,
      final IRawStatsOutput<Value> out) {
      final List<AppliedPartition> variablePartitions = partitionNode.getVariablePartitions(variadicPartitions);
      processors.computeIfAbsent(variablePartitions, this::createProcessor)
        .process(parentActivity,localActivity, time, properties, partitionNode, out);
    }

    private IMetricProcessor createProcessor(List<AppliedPartition> variablePartitions) {
      final AppliedPartition[] actualPartitions;
      if (variablePartitions.isEmpty()) {
        actualPartitions = constantPartitions;
      } else {
        actualPartitions = new AppliedPartition[constantPartitions.length + variablePartitions.size()];
        System.arraycopy(constantPartitions, 0, actualPartitions, 0, constantPartitions.length);
        System.arraycopy(
          variablePartitions.toArray(new AppliedPartition[0]),
          0, actualPartitions, constantPartitions.length, variablePartitions.size());
      }
      return processorSupplier.create(actualPartitions);
    }
  }

  @RequiredArgsConstructor
  static class ConditionalMetricProcessor implements IMetricProcessor {
    private final IMetricProcessor destination;
    private final ConditionEvaluator evaluator;

    @Override
    public void process(
      @Nullable final IActivityState parentActivity,
      final IActivityState localActivity,
      final long time,
      final ILogProperties properties,
      final IPartitionNode partitionNode,
      final IRawStatsOutput<Value> out) {
      if (evaluator.matches(properties)) {
        destination.process(parentActivity, localActivity, time, properties, partitionNode, out);
      }
    }
  }

  interface MetricHandleSupplier {
    IMetricHandle create(final AppliedPartition[] partitions);
  }

  interface MetricWriter {
    ICounterHandle getCounterHandle(
        IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output);

    static MetricWriter createMetricWriter(int partitionsCount) {
      switch (partitionsCount) {
        case 0:
          return new UnpartitionedMetricWriter();
        case 1:
          return new SinglePartitionedMetricWriter();
        default:
          return new MultiPartitionedMetricWriter();
      }
    }
  }

  static class UnpartitionedMetricWriter implements  MetricWriter {
    private @MonotonicNonNull ICounterHandle handle;

    @Override
    public synchronized ICounterHandle getCounterHandle(IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output) {
      if (handle == null) {
        handle = output.addCounter(metric, terms);
      }
      return handle;
    }
  }

  static class SinglePartitionedMetricWriter implements MetricWriter {
    private final Map<ITermHandle, ICounterHandle> counters = new ConcurrentHashMap<>();

    @Override
    public ICounterHandle getCounterHandle(
        IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output) {
      return counters.computeIfAbsent(
          terms[0], t -> output.addCounter(metric, new ITermHandle[]{terms[0].getHandle()}));
    }
  }

  static class MultiPartitionedMetricWriter implements MetricWriter {
    private final Map<List<ITermHandle>, ICounterHandle> counters = new ConcurrentHashMap<>();

    @Override
    public ICounterHandle getCounterHandle(
        IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output) {
      return counters.computeIfAbsent(
          Arrays.asList(terms), t -> output.addCounter(metric, getHandles(terms)));
    }

    private static ITermHandle[] getHandles(AppliedTerm[] terms) {
      final ITermHandle[] ret = new ITermHandle[terms.length];
      for (int i = 0; i < terms.length; i++) {
        ret[i] = terms[i].getHandle();
      }
      return ret;
    }
  }

  interface ValueExtractor {
    Value extract(long time, ILogProperties properties);

    boolean isDiffSupported();
    @Nullable Value diff(long time, ILogProperties properties, Value first);
  }

  @Generated
  private MetricProcessors() {
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }
}
