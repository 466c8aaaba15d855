/*
 * Wraps a class together with its optional LogActivity annotation, which is read once when the
 * object is built. The activity name and the extended classes are derived from that annotation.
 * When the annotation is absent or its name is empty, the name falls back to the class's simple
 * name and the extended classes come back as an empty stream.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.LogActivity;

import java.lang.reflect.AnnotatedElement;
import java.util.stream.Stream;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

public class AnnotatedActivity {

    @Getter
    private final Class<?> type;

    /**
     * Null when the class has no LogActivity annotation; it is typed as Object so the instanceof
     * checks below also cover the null case.
     */
    private final @Nullable
    Object annotation;

    private static Object getAnnotation(AnnotatedElement annotated) {
        return annotated.getAnnotation(LogActivity.class);
    }

    public AnnotatedActivity(Class<?> type) {
        this.type = type;
        annotation = getAnnotation(type);
    }

    public boolean isExplicitlyAnnotated() {
        return annotation != null;
    }

    public String getName() {
        String nameOnAnnotation = getNameOnAnnotation();
        return nameOnAnnotation.isEmpty() ? type.getSimpleName() : nameOnAnnotation;
    }

    private String getNameOnAnnotation() {
        if (annotation instanceof LogActivity) {
            return ((LogActivity) annotation).value();
        } else {
            return "";
        }
    }

    public Stream<Class<?>> getExtended() {
        if (annotation instanceof LogActivity) {
            return Stream.of(((LogActivity) annotation).extend());
        } else {
            return Stream.empty();
        }
    }

    @Override
    public String toString() {
        return type.toString();
    }

}
