package com.hcl.onetest.results.log.fluent;

import com.hcl.onetest.results.log.client.IClientLog;
import com.hcl.onetest.results.log.fluent.internal.MultiApiScanner;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.stats.plan.StatsPlan;

import java.util.List;
import java.util.function.LongSupplier;

/**
 * A fluent logging API defined by a schema interface, and its metadata.
 *
 * @param <T> The interface type which defines the fluent logging API.
 */
public interface FluentLog<T> {
   /**
    * Gets the fluent logging API for an interface type.
    *
    * @param schemaInterface The type of the interface which defines the desired fluent logging API.
    * @param <T>             The interface type which defines the fluent logging API.
    *
    * @return The fluent API.
    */
   static <T> FluentLog<T> from(Class<T> schemaInterface) {
      // Delegates to a shared scanner instance, so every call for the same interface goes through
      // one lookup point rather than building a new scan here.
      return MultiApiScanner.INSTANCE.getFluentLog(schemaInterface);
   }

   /** @return The logger interface, which is used to create event/activity objects. */
   T newLogger(IClientLog clientLog);

   /** A variation where the time source is provided by the caller. */
   T newLogger(IClientLog clientLog, LongSupplier time);

   /** A variation where the class loader is provided by the caller. */
   T newLogger(IClientLog clientLog, ClassLoader classLoader);

   /**
    * A variation where both the class loader and time source are passed.
    */
   T newLogger(IClientLog clientLog, ClassLoader classLoader, LongSupplier time);

   /** @return The schema form of the API. */
   Schema schema();

   /** @return The type of the schema interface. */
   Class<?> schemaInterface();

   /** @return The statistics plan for the given profiles. */
   StatsPlan statsPlan(List<String> profiles);
}
