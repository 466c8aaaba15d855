/*
 * Jackson serializer for Hierarchy whose serialize prints a fixed marker line to standard output
 * and writes no tokens to the generator.
 */
package com.hcl.onetest.ui.hierarchy.handlers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class HieraryCustomDeserializer extends StdSerializer<Hierarchy> {


    /**
     * Passing Hierarchy.class to StdSerializer records the type this serializer reports it
     * handles.
     */
    protected HieraryCustomDeserializer() {
        super( Hierarchy.class );
    }

    @Override
    public void serialize( Hierarchy value, JsonGenerator gen, SerializerProvider provider ) throws IOException {
        System.out.println( "aaaa...." );

    }
}
