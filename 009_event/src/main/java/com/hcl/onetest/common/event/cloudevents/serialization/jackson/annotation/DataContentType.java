package com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.constraints.Pattern;

/**
 * Meta-annotation that collects together the following other annotations pertaining to the {@code datacontenttype}
 * property of a CloudEvent:
 * <ul>
 * <li>{@link Pattern @Pattern}, specifying the constraint on the field
 * <li>{@link JsonProperty}, specifying the name of the property within the JSON object representation (inherited)
 * </ul>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Pattern(regexp = DataContentType.VALIDATION_EXPR)
@JacksonAnnotationsInside
@JsonProperty("datacontenttype")
public @interface DataContentType {

    /** Twin-constant; kept in sync with {@link Pattern} */
    public static final String VALIDATION_EXPR = "^[-\\w]+\\/[-\\w+]+$";

}
