package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdNodeBasedDeserializer;
import com.hcl.onetest.results.log.query.filter.LogCriterion;
import com.hcl.onetest.results.log.query.type.EntityType;

import java.io.IOException;

/**
 * Deserializer used to recreate {@link LogCriterion} instances based on the serialized version provided in JSON,
 * delegating the conversion to {@link NodeToLogCriterion#convert(JsonNode)}.
 *
 * @param <T> the type of entity this deserializer is parsing for
 */
public class LogCriterionDeserializer<T extends EntityType<T>> extends StdNodeBasedDeserializer<LogCriterion<T>> {

    /**
     * This has the same value as EntityFieldDeserializer's serialVersionUID.
     */
    private static final long serialVersionUID = -8625567614693187450L;
    /**
     * Entity type for which this instance is deserializing expressions.
     */
    private final EntityType<T> entityType;

    /**
     * Constructs an instance of this expression deserializer based on the entity type provided.
     *
     * @param entityType an {@link EntityType} instance denoting the entity type the criteria apply to.
     */
    public LogCriterionDeserializer( EntityType<T> entityType ) {
        this( entityType, null );
    }

    /**
     * Constructs an instance of this expression deserializer based on the entity type provided.
     *
     * @param entityType an {@link EntityType} instance denoting the entity type the criteria apply to.
     * @param vc         a {@link Class} object denoting the value class handled by this deserializer. Can be null.
     */
    public LogCriterionDeserializer( EntityType<T> entityType, Class<LogCriterion<T>> vc ) {
        super( vc );

        // The entity type decides how field names inside the criterion JSON are resolved.
        this.entityType = entityType;
    }

    @Override
    public LogCriterion<T> convert( JsonNode root, DeserializationContext ctxt ) throws IOException {
        // A new converter is built for every call, so no parsing state is kept between documents.
        return new NodeToLogCriterion<>( entityType, ctxt ).convert( root );
    }

}
