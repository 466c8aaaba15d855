package com.hcl.onetest.common.event.cloudevents.serialization.jackson.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.constraints.NotBlank;

/**
 * Meta-annotation that collects together the following other annotations pertaining to the {@code type} property of
 * a CloudEvent:
 * <ul>
 * <li>{@link NotBlank @NotBlank}, specifying the constraint on the field
 * <li>{@link JsonProperty}, specifying the name of the property within the JSON object representation (inherited)
 * </ul>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD})
@NotBlank
@JacksonAnnotationsInside
@JsonProperty("type")
public @interface Type {

}
