/*
 * Jackson module that maps the schema model classes to JSON without changing them: mix-in classes
 * lend creator and property annotations to each schema class, and a custom serializer and
 * deserializer handle PropertyType. It has to be registered on the ObjectMapper before a
 * LogChunkSchemaRequest is read or written, so that schemas, element, event and enumeration types,
 * properties and type references can be built. The mix-ins carry annotations only; their bodies
 * never run. A PropertyType is written either as a kind name string or as a nested type reference
 * object.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.hcl.onetest.results.log.schema.ElementType;
import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.EventTypeReference;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class SchemaModule extends SimpleModule {
    
    /**
     * Generated
     */
    private static final long serialVersionUID = -7425975291912633267L;
    
    /**
     * Every mapping is set up here, so a new module needs nothing more before it is registered.
     */
    public SchemaModule() {
        // Each call names the target schema class first and the annotation source second; Jackson
        // merges the mix-in's annotations onto the target's constructor and methods with the same
        // signatures.
        setMixInAnnotation(SchemaCoordinates.class, SchemaCoordinatesMixIn.class);
        setMixInAnnotation(Schema.class, SchemaMixIn.class);
        setMixInAnnotation(ElementType.class, ElementTypeMixIn.class);
        setMixInAnnotation(EventType.class, EventTypeMixIn.class);
        setMixInAnnotation(EnumerationType.class, EnumerationTypeMixIn.class);
        setMixInAnnotation(Property.class, PropertyMixIn.class);
        setMixInAnnotation(TypeReference.class, TypeReferenceMixIn.class);
        setMixInAnnotation(EventTypeReference.class, EventTypeReferenceMixIn.class);
        
        // These are inner, non-static classes, so they are created with this.new and bound to this
        // module instance.
        addSerializer(PropertyType.class, this.new PropertyTypeSerializer());
        addDeserializer(PropertyType.class, this.new PropertyTypeDeserializer());
    }
    
    @SuppressWarnings("unused")
    private static abstract class SchemaCoordinatesMixIn {
        
        /**
         * The parameter types must match a SchemaCoordinates constructor, since Jackson attaches
         * the creator annotations by signature; the JSON names bind each value to its parameter.
         */
        @JsonCreator
        public SchemaCoordinatesMixIn( @JsonProperty("namespace") final String namespace
                      , @JsonProperty("majorVersion") final int majorVersion
                      , @JsonProperty("minorVersion") final int minorVersion 
                      ) {
            
            
        }
        
        /**
         * The accessors have no get prefix, so Jackson sees them as properties only through these
         * annotations.
         */
        @JsonProperty("namespace")
        public abstract String namespace();
        
        @JsonProperty("majorVersion")
        public abstract int majorVersion();
        
        @JsonProperty("minorVersion")
        public abstract int minorVersion();
        
        
        /**
         * Keeps the derived namespace-plus-major-version value out of the JSON; no creator
         * parameter would read it back.
         */
        @JsonIgnore
        public abstract String getNamespaceWithMajorVersion();
    }
    
    @SuppressWarnings("unused")
    private static abstract class SchemaMixIn  {
        
        /**
         * Coordinates and dependencies are read through SchemaCoordinatesMixIn and the type lists
         * through the mix-ins below, so a whole schema is built from its nested parts first.
         */
        @JsonCreator
        public SchemaMixIn( @JsonProperty("coordinates") final SchemaCoordinates coordinates
              , @JsonProperty("dependencies") final List<SchemaCoordinates> dependencies
              , @JsonProperty("elementTypes") final List<ElementType> elementTypes
              , @JsonProperty("eventTypes") final List<EventType> eventTypes
              , @JsonProperty("enumerationTypes") final List<EnumerationType> enumerationTypes
              ) {
            
            
        }
        
        @JsonProperty("coordinates")
        public abstract SchemaCoordinates coordinates();
        
        @JsonProperty("dependencies")
        public abstract List<SchemaCoordinates> dependencies();
        
        @JsonProperty("elementTypes")
        public abstract List<ElementType> elementTypes();
        
        @JsonProperty("eventTypes")
        public abstract List<EventType> eventTypes();
        
        @JsonProperty("enumerationTypes")
        public abstract List<EnumerationType> enumerationTypes();
        
    }
    
    @SuppressWarnings("unused")
    private static abstract class ElementTypeMixIn {
        
        /**
         * Inherited elements and properties are read into sets, so entries equal to one another
         * are kept once.
         */
        @JsonCreator
        public ElementTypeMixIn( @JsonProperty("id") final String id
               , @JsonProperty("inheritedElements") final Set<TypeReference> inheritedElements
               , @JsonProperty("properties") final Set<Property> properties
               ) {
            
            
        }
        
        @JsonProperty("id")
        public abstract String id();
        
        @JsonProperty("inheritedElements")
        public abstract Set<TypeReference> inheritedElements();
        
        @JsonProperty("properties")
        public abstract Set<Property> properties();
        
    }
    
    /**
     * The names kind, startEvent and abstract are kept out of the output and skipped when present
     * in input, since the creator has no parameter for them.
     */
    @SuppressWarnings("unused")
    @JsonIgnoreProperties( {"kind", "startEvent", "abstract"} )
    private static abstract class EventTypeMixIn {

        // The JSON name "endEvent" binds both the creator flag and the isEndEvent accessor, so the
        // flag is written and read under one key.
        @JsonCreator
        public EventTypeMixIn( @JsonProperty("id") final String id
                , @JsonProperty("parentElement") final TypeReference parentElement
                , @JsonProperty("createdElement") final TypeReference createdElement
                , @JsonProperty("inheritedEvents") final Set<EventTypeReference> inheritedEvents
                , @JsonProperty("endEvent") final boolean isEndEvent 
                , @JsonProperty("properties") final Set<Property> properties
                ) {
            
        }
        
        @JsonProperty("id")
        public abstract String id();
        
        @JsonProperty("parentElement")
        public abstract TypeReference parentElement();
        
        @JsonProperty("createdElement")
        public abstract TypeReference createdElement();
        
        @JsonProperty("inheritedEvents")
        public abstract Set<EventTypeReference> inheritedEvents();
        
        @JsonProperty("endEvent")
        public abstract boolean isEndEvent();
        
        @JsonProperty("properties")
        public abstract Set<Property> properties();

    }
    
    @SuppressWarnings("unused")
    private static abstract class EnumerationTypeMixIn {
        
        @JsonCreator
        public EnumerationTypeMixIn( @JsonProperty("id") final String id
                   , @JsonProperty("values") final List<String> values
                   ) {
            
        }

        @JsonProperty("id")
        public abstract String id();
        
        @JsonProperty("values")
        public abstract List<String> values();
        
        
    }
    
    @SuppressWarnings("unused")
    private static abstract class PropertyMixIn {
        
        /**
         * The type value is handled by the PropertyType serializer and deserializer added in the
         * module constructor, not by a mix-in.
         */
        @JsonCreator
        public PropertyMixIn( @JsonProperty("name") final String name
                , @JsonProperty("type") final PropertyType type
                , @JsonProperty("required") final boolean required 
                ) {
            
        }

        @JsonProperty("name")
        public abstract String name();
        
        @JsonProperty("type")
        public abstract PropertyType type();
        
        @JsonProperty("required")
        public abstract boolean required();
        
    }
    
    /**
     * "local" is ignored both ways, so a reference is written with just schemaIndex and type.
     */
    @SuppressWarnings("unused")
    @JsonIgnoreProperties("local")
    private static abstract class TypeReferenceMixIn {
        
        @JsonCreator
        public TypeReferenceMixIn( @JsonProperty("schemaIndex") final int schemaIndex 
                 , @JsonProperty("type") final String type
                 ) {
            
        }

        @JsonProperty("schemaIndex")
        public abstract int schemaIndex();
        
        @JsonProperty("type")
        public abstract String type();
        
    }
    
    @SuppressWarnings("unused")
    @JsonIgnoreProperties("local")
    private static abstract class EventTypeReferenceMixIn {

        /**
         * An event type reference also carries its parent element reference, which is read again
         * through TypeReferenceMixIn.
         */
        @JsonCreator
        public EventTypeReferenceMixIn( @JsonProperty("parent") final TypeReference parent
                       , @JsonProperty("schemaIndex") final int schemaIndex 
                       , @JsonProperty("type") final String type 
                       ) {
            
        }

        @JsonProperty("parent")
        public abstract TypeReference parent();
        
        @JsonProperty("schemaIndex")
        public abstract int schemaIndex();
        
        @JsonProperty("type")
        public abstract String type();
            
    }
    
    
    
    /**
     * Writes a PropertyType as a bare kind string when it has no enumeration type, and otherwise
     * as the enumeration's type reference object.
     */
    private class PropertyTypeSerializer extends StdSerializer<PropertyType> {

        /**
         * Generated
         */
        private static final long serialVersionUID = 1361315945318437095L;
        
        /**
         * The no-argument form passes a null handled type; the target class comes from the
         * addSerializer call instead.
         */
        public PropertyTypeSerializer() {
            this(null);
        }
        
        public PropertyTypeSerializer( final Class<PropertyType> t ) {
            super(t);
        }

        @Override
        public void serialize(final PropertyType value, final JsonGenerator gen, final SerializerProvider provider) throws IOException {
            // This branch must stay in step with PropertyTypeDeserializer: a string goes back
            // through Kind.valueOf and an object through TypeReference, so the written kind text
            // has to be a constant name.
            if( value.enumType() == null ) 
                gen.writeString(value.kind().toString());
            else 
                gen.writeObject(value.enumType());
        }

    }
      

    private class PropertyTypeDeserializer extends StdDeserializer<PropertyType> { 

        /**
         * Generated
         */
        private static final long serialVersionUID = -4893941521780234198L;

        public PropertyTypeDeserializer() { 
            this(null); 
        } 

        public PropertyTypeDeserializer(Class<?> vc) { 
            super(vc); 
        }

        @Override
        public PropertyType deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException {
            final JsonToken token = p.currentToken();
            // An object token means an enumeration type; it is read as a TypeReference through the
            // same context, so TypeReferenceMixIn applies.
            if( token == JsonToken.START_OBJECT ) {
                final TypeReference ref = ctxt.readValue(p, TypeReference.class);
                return PropertyType.enumType(ref);
            }
            else {
                // Any other token is taken as text and looked up with Kind.valueOf, which throws
                // IllegalArgumentException when the text names no constant, for example a
                // misspelled kind or a number.
                return PropertyType.simpleType(PropertyType.Kind.valueOf(p.getText()));
            }
        }
        
    }  
    
}
