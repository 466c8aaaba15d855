package com.hcl.onetest.results.log.schema;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.Accessors;
import lombok.experimental.NonFinal;

/**
 * Defines the type (i.e. the metadata) for a type of element. The type being referenced and the
 * properties associated to it.
 */
@Value
@NonFinal
@Accessors(fluent = true)
@AllArgsConstructor
@Builder
public class ElementType {
  /**
   * Identifier of this element type.
   */
  String id;

  /**
   * The element type from which properties will be inherited.
   */
  @Singular
  Set<TypeReference> inheritedElements;

  // TODO: validate that there isn't any cycle in inheritance tree...
  /**
   * Definition of the properties declared by this element type.
   */
  @Singular
  Set<Property> properties;

  /**
   * Extends the Lombok-generated builder with shortcuts for common cases.
   */
  public static class ElementTypeBuilder {

    /** Adds an inherited element type by its local id. */
    public ElementTypeBuilder inheritedElementId(String id) {
      // Wraps the id as a local TypeReference before adding it to the singular set.
      return inheritedElement(TypeReference.local(id));
    }

    public ElementTypeBuilder requiredProperty(String name, PropertyType type) {
      // Marked required: the third Property argument is true; optionalProperty passes false.
      return property(new Property(name, type, true));
    }

    public ElementTypeBuilder optionalProperty(String name, PropertyType type) {
      return property(new Property(name, type, false));
    }
  }
}
