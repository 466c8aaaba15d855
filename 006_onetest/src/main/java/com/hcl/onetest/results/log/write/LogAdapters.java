package com.hcl.onetest.results.log.write;

import com.hcl.onetest.results.data.client.log.adapters.AssetIdResolverLogAdapter;
import com.hcl.onetest.results.data.client.log.adapters.CopyLogAdapter;
import com.hcl.onetest.results.data.client.log.adapters.EnumNameLogAdapter;
import com.hcl.onetest.results.data.client.log.adapters.FailsafeLogAdapter;
import com.hcl.onetest.results.data.client.log.adapters.PropertyTranslatingLogAdapter;
import com.hcl.onetest.results.data.client.log.adapters.SynchronizerLogAdapter;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

/**
 * Utility to get standard adapters for {@link ILog} instances.
 */
@SuppressWarnings("java:S1214")
public interface LogAdapters {

  /**
   * Creates an adapter that translates properties through a given
   * translator function.
   *
   * @param translator the function used to translate the properties.
   * @return the log adapter.
   */
  static ILogAdapter propertyTranslator(UnaryOperator<ILogProperties> translator) {
    // A new adapter is built per call; the translator is applied to property sets handed to the
    // wrapped log.
    return new PropertyTranslatingLogAdapter( translator );
  }

  /**
   * Creates an adapter that synchronizes all calls to the log.
   *
   * @return the log adapter.
   */
  static ILogAdapter synchronizer() {
    // The same shared instance is returned on every call, so identity comparison of two
    // synchronizer adapters always holds.
    return SynchronizerLogAdapter.INSTANCE;
  }

  /**
   * Creates an adapter that swallows exceptions from the underlying log,
   * sending them to the given exception logger.
   *
   * @param logger the logger receiving the swallowed exceptions.
   * @return the fail-safe adapter.
   */
  static ILogAdapter failsafe(Consumer<Throwable> logger) {
    // Each call creates a separate adapter bound to its own exception consumer.
    return new FailsafeLogAdapter(logger);
  }

  /**
   * Creates an adapter that duplicates log operations to additional
   * logs.
   *
   * @param logs the additional logs used for duplication; at least one is required.
   * @return the duplicating adapter.
   */
  static ILogAdapter duplicator(ILog... logs) {
    // An empty varargs array is rejected up front, so a duplicator always has at least one extra
    // target; a null array would throw NullPointerException here instead.
    if (logs.length == 0)
      throw new IllegalArgumentException("At least one additional log must be specified");

    return new CopyLogAdapter(logs);
  }

  /**
   * Creates an adapter that resolves the names of Enum values automatically.
   *
   * @return the Enum name resolver adapter.
   */
  static ILogAdapter enumNameResolver() {
    // Shared singleton, like the synchronizer; callers must not rely on getting a fresh object.
    return EnumNameLogAdapter.INSTANCE;
  }

  /**
   * Creates an adapter that resolves the asset identifiers automatically.
   *
   * @return the asset id resolver adapter.
   */
  static ILogAdapter assetIdResolver() {
    // Shared singleton returned on every call.
    return AssetIdResolverLogAdapter.INSTANCE;
  }

}
