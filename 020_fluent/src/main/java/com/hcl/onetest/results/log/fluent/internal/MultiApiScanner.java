package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.fluent.FluentLog;
import com.hcl.onetest.results.log.fluent.annotations.LogSchema;
import com.hcl.onetest.results.log.fluent.schema.base.BaseSchema;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * This class is responsible for scanning multiple schema interfaces, managing their dependencies, and building
 * {@link FluentLog} instances for their respective schema interfaces.
 */
public class MultiApiScanner {
    /**
     * Keyed by schema interface; access goes through synchronized getFluentLog, because the
     * HashMap is not thread-safe.
     */
    private final Map<Class<?>, FluentLogImpl<?>> fluentLogs = new HashMap<>();

    /**
     * Get the global instance of this class
     */
    public static final MultiApiScanner INSTANCE = new MultiApiScanner();

    /**
     * BaseSchema is registered first, because every other schema adds it as a dependency and must
     * find it cached.
     */
    private MultiApiScanner() {
        this.fluentLogs.put(BaseSchema.class, new ApiScanner<>(BaseSchema.class, Collections.emptyList()).validate());
    }

    /**
     * @return an api instance for the given schema interface.
     */
    public synchronized <T> FluentLog<T> getFluentLog(Class<T> schemaInterface) {
        // A fresh chain per top-level call roots cycle detection at the requested schema.
        DependencyChain chain = new DependencyChain(schemaInterface);
        return getCachedFluentLog(schemaInterface, chain);
    }

    /**
     * Get or parse a fluent log for the given schema interface.
     */
    protected <T> FluentLogImpl<T> getCachedFluentLog(Class<T> schemaInterface, DependencyChain chain) {
        // A schema reached through several dependency paths is parsed once and its instance is
        // shared.
        FluentLogImpl<T> log = (FluentLogImpl<T>) this.fluentLogs.get(schemaInterface);
        if (log != null) {
            return log;
        }
        log = parseFluentLog(schemaInterface, chain);
        // Cached only after all dependencies have parsed; a failure throws and leaves nothing in
        // the cache for this schema.
        this.fluentLogs.put(schemaInterface, log);
        return log;
    }

    /**
     * Build a fluent log for the given factory interface
     */
    private <T> FluentLogImpl<T> parseFluentLog(Class<T> schemaInterface, DependencyChain chain) {
        LogSchema annotation = schemaInterface.getAnnotation(LogSchema.class);
        if (annotation == null) {

            // create a validation just to meet the invariant that getFluentLog throws IllegalArgumentException
            Validation validation = new Validation();
            validation.addProblem(schemaInterface,
                    "factory must be annotated with @" + LogSchema.class.getSimpleName());
            throw new IllegalArgumentException("There are errors: " + validation);
        }
        return parseFluentLog(schemaInterface, annotation, chain);
    }

    /**
     * @return a fluent log for the given factory interface; uses the given LogSchema annotation
     */
    private <T> FluentLogImpl<T> parseFluentLog(
            final Class<T> schemaInterface,
            final LogSchema annotation,
            DependencyChain chain) {
        Validation validation = new Validation();
        // The constructor does all the work, resolving dependencies recursively and recording
        // problems into the validation.
        var dependencies = new DependencyProcessor(schemaInterface, annotation, chain, validation);

        if (validation.hasErrors()) {
            throw new IllegalArgumentException("There are errors: " + validation);
        }

        // Dependencies are listed with BaseSchema first, then annotation dependencies, then member
        // types, then getter return types.
        return new ApiScanner<>(schemaInterface, dependencies.getDependencies()).validate();
    }

    /**
     * This class is responsible for processing the dependencies of a schema interface and preparing the fluent logs
     * for each dependency.
     */
    private class DependencyProcessor {
        @Getter
        private final List<FluentLogImpl<?>> dependencies = new ArrayList<>();
        private final Class<?> schemaInterface;
        private final DependencyChain chain;
        private final Validation validation;

        public DependencyProcessor(
                final Class<?> schemaInterface,
                LogSchema annotation,
                final DependencyChain chain,
                final Validation validation) {
            this.schemaInterface = schemaInterface;
            this.validation = validation;
            this.chain = chain;
            // Added through the normal path so that it appears in the dependency list; it is
            // already cached, so nothing is parsed again.
            addDependency(BaseSchema.class);
            processAnnotation(annotation);
            processContent();
        }

        private void addDependency(Class<?> dependency) {
            // A cycle is recorded as a problem rather than recursing, which would otherwise never
            // terminate.
            DependencyChain newChain = this.chain.add(dependency);
            if (newChain.isCycle()) {

                validation.addProblem(schemaInterface,
                        "There is a cycle in factory dependencies: {0}",
                        newChain.toString());
            } else {
                // Recursion may throw IllegalArgumentException for a faulty dependency, aborting
                // the whole parse.
                dependencies.add(getCachedFluentLog(dependency, newChain));
            }
        }

        /**
         * Add all dependencies listed in the annotation
         */
        private void processAnnotation(final LogSchema annotation) {
            for (var c : annotation.dependencies()) {
                LogSchema depAnn = c.getAnnotation(LogSchema.class);
                if (depAnn == null) {
                    validation.addProblem(schemaInterface,
                            "LogSchema.dependencies refers to type {0} that is not annotated with @LogSchema", c);
                } else {
                    addDependency(c);
                }
            }
        }

        /**
         * Add dependencies based on the types in the interface
         */
        private void processContent() {
            // look at factory types and methods
            for (var memberType : schemaInterface.getClasses()) {
                processFactoryType(memberType);
            }
            // Default and static methods are skipped; only abstract methods can be getters of
            // dependencies.
            for (var m : schemaInterface.getMethods()) {
                if (!m.isDefault()) {
                    if (!Modifier.isStatic(m.getModifiers())) {
                        processFactoryMethod(m);
                    }
                }
            }
        }

        /**
         * Add a factory interface type as a dependency if it is annotated as a LogSchema.
         */
        private void processFactoryType(final Class<?> memberType) {
            if (memberType.isAnnotationPresent(LogSchema.class)) {
                addDependency(memberType);
            }
        }

        /**
         * Add a factory method as a dependency if it returns a LogSchema annotated interface, meaning it is a dependency
         * getter
         */
        private void processFactoryMethod(final Method method) {
            // A repeated dependency is added again and shows up twice in the list, but it is
            // served from the cache.
            if (method.getReturnType().isAnnotationPresent(LogSchema.class)) {
                // detect factory getters and add them as dependencies
                if (method.getParameterCount() == 0) {
                    addDependency(method.getReturnType());
                } else {
                    // we don't know what to do with non-getter methods that return factories
                    validation.addProblem(method,
                            "Methods that return a factory interface must be getters, i.e. they should have 0 parameters");
                }
            }
        }

    }

    /**
     * This is a linked list used to track dependencies and make sure they remain acyclic.
     */
    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    private static class DependencyChain {
        private final DependencyChain upward;
        private final Class<?> factory;

        public DependencyChain(Class<?> factory) {
            this(null, factory);
        }

        /**
         * Chains are immutable; each branch extends its parent without affecting sibling branches.
         */
        public DependencyChain add(Class<?> dependency) {
            return new DependencyChain(this, dependency);
        }

        /**
         * A cycle exists when the newest factory already appears higher up the chain; a
         * single-node chain never forms one.
         */
        public boolean isCycle() {
            if (upward == null) {
                return false;
            }
            return upward.contains(factory);
        }

        private boolean contains(Class<?> dependency) {
            if (factory == dependency) {
                return true;
            } else if (upward != null) {
                return upward.contains(dependency);
            }
            return false;
        }

        /**
         * Prints from the root down, for example "A -> B -> A".
         */
        private void toString(StringBuilder sb) {
            if (upward != null) {
                upward.toString(sb);
                sb.append(" -> ");
            }
            sb.append(factory);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            toString(sb);
            return sb.toString();
        }
    }
}
