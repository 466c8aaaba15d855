/*
 * Models where a StatsKey's parent partition comes from, as one of three variants chosen from the
 * annotation: an explicit parent class, a stack of partition references, or the root. Each variant
 * hands the actual lookup to a PartitionResolver in resolve, and the root always resolves to null.
 * The variants define equality and hashing over their annotation data, so identical declarations
 * on different elements compare equal.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.StatsKey;
import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionReference;
import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionStack;
import com.hcl.onetest.results.log.fluent.internal.PartitionResolver;
import com.hcl.onetest.results.log.fluent.internal.Validation.SubValidation;
import com.hcl.onetest.results.stats.plan.Partition;

import java.util.Arrays;
import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

public interface ParentPartitionAnnotation {

    @Nullable
    Partition resolve(PartitionResolver resolver, SubValidation validation);

    static ParentPartitionAnnotation create(StatsKey annotation, SubValidation validation) {
        // Object.class is parent's default and means no parent class was given. If both parent and
        // parentStack are set, a problem is reported but parent is still used.
        if (annotation.parent() != Object.class) {
            if (annotation.parentStack().value().length != 0) {
                validation.addProblem("Annotation @{0} may not define both parent and parentStack properties", AnnotationNames.ANN_STATS_KEY);
            }
            return new DefaultPartition(annotation.parent());
        } else if (annotation.parentStack().value().length != 0) {
            return new PartitionStack(annotation.parentStack());
        } else {
            return ROOT;
        }
    }

    /**
     * Single shared instance for keys with neither parent nor parentStack; equality is by identity
     * and the hash is the constant 0.
     */
    ParentPartitionAnnotation ROOT = new ParentPartitionAnnotation() {

        @Override
        public String toString() {
            return "root partition";
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            return obj == ROOT;
        }

        @Override
        public @Nullable Partition resolve(PartitionResolver resolver, SubValidation validation) {
            return null;
        }
    };

    @RequiredArgsConstructor
    @Accessors(fluent = true)
    static final class DefaultPartition implements ParentPartitionAnnotation {

        @Getter
        private final Class<?> parent;

        @Override
        public String toString() {
            return "partition with parent:" + parent + " (default partition)";
        }

        @Override
        public int hashCode() {
            return parent.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof DefaultPartition)) {
                return false;
            }

            DefaultPartition other = (DefaultPartition) obj;
            // Classes are compared by identity, which matches Class objects being unique per class
            // loader.
            return parent == other.parent;
        }

        @Override
        public @Nullable Partition resolve(PartitionResolver resolver, SubValidation validation) {
            return resolver.resolveDefault(parent, AnnotationNames.ANNP_STATS_KEY_PARENT, validation);
        }

    }

    @RequiredArgsConstructor
    @Accessors(fluent = true)
    static final class PartitionStack implements ParentPartitionAnnotation {

        @Getter
        private final @Nullable StatsPartitionStack stack;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("partition with parent stack: ");

            boolean comma = false;
            for (StatsPartitionReference ref : stack.value()) {
                if (comma) {
                    sb.append(',');
                }

                sb.append(StatsPartitionReferenceAnnotation.create(ref, null));
                comma = true;
            }

            return sb.toString();
        }

        @Override
        public int hashCode() {
            return Objects.hash(stackAsArray());
        }

        /**
         * Flattens each reference into three consecutive slots (activity, event, property), so
         * equals and hashCode cover exactly those attributes in stack order. For example, two
         * references produce a six-element array.
         */
        private Object[] stackAsArray() {
            Object[] objs = new Object[stack.value().length * 3];
            int i = 0;
            for (StatsPartitionReference ref : stack.value()) {
                objs[i++] = ref.activity();
                objs[i++] = ref.event();
                objs[i++] = ref.property();
            }
            return objs;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof PartitionStack)) {
                return false;
            }

            PartitionStack other = (PartitionStack) obj;
            return Arrays.equals(stackAsArray(), other.stackAsArray());
        }

        @Override
        public @Nullable Partition resolve(PartitionResolver resolver, SubValidation validation) {
            // Stack lookup, including any problems found during it, is left entirely to the
            // resolver.
            return resolver.resolveStack(stack, validation);
        }
    }
}
