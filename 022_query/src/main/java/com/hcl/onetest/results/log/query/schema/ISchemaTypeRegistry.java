package com.hcl.onetest.results.log.query.schema;

import java.util.stream.Stream;

/**
 * Registry of schema types, representing the core interface to access canonical definitions of elements or
 * properties.
 *
 * @param <T> the type of the logical representations of schema type definitions
 */
public interface ISchemaTypeRegistry<T extends ISchemaType> {

    /**
     * Returns the types defined in the namespace {@code namespace} with the given {@code name}.
     * @param namespace a non-null, non-empty {@link String} object denoting a namespace
     * @param name a non-null, non-empty {@link String} object denoting a type name
     * @return the matching {@code T} instances, as a {@link Stream}
     */
    Stream<T> getQualifiedTypes( String namespace, String name );

    /**
     * Returns the types defined in the namespace {@code namespace} with the given {@code name} and version
     * {@code version}.
     * @param namespace a non-null, non-empty {@link String} object denoting a namespace
     * @param version an integer denoting the namespace version
     * @param fullyQualifiedName a non-null, non-empty {@link String} object denoting a type name
     * @return the matching {@code T} instances, as a {@link Stream}
     */
    Stream<T> getQualifiedTypes( String namespace, int version, String fullyQualifiedName );

    /**
     * Returns the types with the given unqualified name.
     * @param fullyQualifiedName a non-null, non-empty {@link String} object denoting a type name
     * @return the matching {@code T} instances, as a {@link Stream}
     */
    Stream<T> getUnqualifiedTypes( String fullyQualifiedName );

    /**
     * Returns all types known by this registry, filtered by the provided parameter.
     *
     * @param types an instance of the {@link TypeSet} interface, which will be used to do the actual filtering
     * @return a {@link Stream} of {@code T} objects based on the values included in {@code types}.
     */
    Stream<T> getTypes( TypeSet<T> types );

    /**
     * Returns all the types known to this type registry.
     * @return a {@link Stream} of types, which can be empty
     */
    Stream<T> getTypes();

    /**
     * Returns all the types which are known by this registry which match the given name. The name can be a simple
     * name, {@code namespace.name} or {@code namespace:version.name}.
     * @param fullyQualifiedName the type name
     * @return all matching types
     */
    default Stream<T> getTypes( String  fullyQualifiedName ) {
        // This is the same split as the extending-types lookup: the last dot ends the namespace.
        // Example: "ns.Type" gives namespace "ns" and name "Type".
        int ld = fullyQualifiedName.lastIndexOf( '.' );
        // A name with no dot goes straight to the unqualified lookup without further parsing.
        if ( ld < 0 ) { // Simple name without a namespace
            return getUnqualifiedTypes( fullyQualifiedName );
        }

        String ns = fullyQualifiedName.substring( 0, ld );
        String id = fullyQualifiedName.substring( ld + 1 );
        // The version separator is the last colon inside the namespace. Example: "ns:2" gives
        // namespace "ns" and version 2.
        int lc = ns.lastIndexOf( ':' );
        if ( lc < 0 ) {
            return getQualifiedTypes( ns, id );
        }

        // Namespace:version format
        int vs = Integer.parseInt( ns.substring( lc + 1 ) );
        // The version is read first and the namespace is then cut before the colon. Text after the
        // colon that is not an integer throws NumberFormatException.
        ns = ns.substring( 0, lc );
        return getQualifiedTypes( ns, vs, id );
    }

}
