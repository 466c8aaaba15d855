package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.hcl.onetest.results.log.query.type.EntityType;

import java.io.IOException;

/**
 * Serializer for event/element fields. This extends {@link StdSerializer} as {@link EntityType.EntityField} instances
 * are written as their string form instead of a JSON object representation.
 *
 * @see EntityFieldDeserializer EntityFieldDeserializer: corresponding deserializer class
 */
public class EntityFieldSerializer extends StdSerializer<EntityType.EntityField<?>> {

    private static final long serialVersionUID = -7495654497078420177L;

    /**
     * Instantiates this field serializer with no handled type.
     */
    public EntityFieldSerializer() {
        // With no handled type, the null is passed to StdSerializer as it is.
        this( null );
    }

    /**
     * Instantiates this serializer based on the type of the fields to serialize.
     *
     * @param t a {@link Class} object, denoting the type of the fields to serialize. Can be null.
     */
    public EntityFieldSerializer( Class<EntityType.EntityField<?>> t ) {
        super( t );
    }

    @Override
    public void serialize( EntityType.EntityField<?> field, JsonGenerator gen, SerializerProvider provider ) throws IOException {
        // The output is the field's toString(), so this must stay in step with what
        // fieldFromString accepts on deserialization.
        gen.writeString( field.toString() );
    }

}
