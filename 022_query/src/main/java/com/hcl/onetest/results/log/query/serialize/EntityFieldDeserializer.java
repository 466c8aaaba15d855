package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.hcl.onetest.results.log.query.type.EntityType;

import java.io.IOException;

/**
 * Deserializer for event/element fields. This extends {@link StdDeserializer} as {@link EntityType.EntityField}
 * instances are read from the name of the field instead of a JSON object representation.
 *
 * @param <T> the type of the entity for which the field is being deserialized
 * @see EntityFieldSerializer EntityFieldSerializer: corresponding serializer class
 */
public class EntityFieldDeserializer<T extends EntityType<T>> extends StdDeserializer<EntityType.EntityField<T>> {

    /**
     * This reuses the same serialVersionUID as LogCriterionDeserializer.
     */
    private static final long serialVersionUID = -8625567614693187450L;
    /**
     * Entity type for which this instance is deserializing a field, used to resolve field names.
     */
    private final EntityType<T> entityType;

    /**
     * Constructs an instance of this field deserializer based on the entity type provided, with no value class.
     *
     * @param entityType an {@link EntityType} instance denoting the entity type which has this field as one of its
     *                   properties.
     */
    public EntityFieldDeserializer( EntityType<T> entityType ) {
        // A null value class is passed on to StdDeserializer.
        this( entityType, null );
    }

    /**
     * Constructs an instance of this field deserializer based on the entity type provided.
     *
     * @param entityType an {@link EntityType} instance denoting the entity type which has this field as one of its
     *                   properties.
     * @param vc         a {@link Class} object denoting the value class handled by this deserializer. Can be null.
     */
    public EntityFieldDeserializer( EntityType<T> entityType, Class<?> vc ) {
        super( vc );

        // Field names are resolved against this type, so each entity type needs its own
        // deserializer instance.
        this.entityType = entityType;
    }

    /**
     * {@inheritDoc}
     *
     * The field is resolved from the current text value of the parser.
     *
     * @param p an instance of the {@link JsonParser} interface positioned on the field name to parse
     */
    @Override
    public EntityType.EntityField<T> deserialize( JsonParser p, DeserializationContext ctxt ) throws IOException {
        // The parser's current token text is the field's name. An unknown name is handled by
        // fieldFromString, not here.
        return entityType.fieldFromString( p.getText() );
    }

}
