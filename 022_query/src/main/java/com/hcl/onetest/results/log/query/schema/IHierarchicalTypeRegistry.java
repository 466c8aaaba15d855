package com.hcl.onetest.results.log.query.schema;

import java.util.stream.Stream;

/**
 * Registry of hierarchical types like {@link IElementType} and {@link IEventType}. Concrete implementations must
 * implement most methods from {@link ISchemaTypeRegistry} plus the ones declared in here, enabling searching for types
 * which inherit a given type as well as returning the root types.
 *
 * @param <T> the type of the elements inside this registry. Usually, {@code T} derives from {@link IHierarchicalType},
 *            for example {@link IEventType} implements {@link IHierarchicalType}&lt;{@link IEventType}&gt; and a
 *            similar statement holds true for {@link IElementType}).
 */
public interface IHierarchicalTypeRegistry<T extends IHierarchicalType<T>> extends ISchemaTypeRegistry<T> {
    /**
     * Returns all the types (which must be known to this registry) which extend the provided type. The name can be a
     * simple name, {@code namespace.name} or {@code namespace:version.name}.
     * @param fullyQualifiedName extending type name
     * @return all types extending the type {@code fullyQualifiedName}
     */
    default Stream<T> getTypesExtending( String  fullyQualifiedName ) {
        // The last dot separates the type name from the namespace, so dots inside the namespace
        // stay with it. Example: "a.b:3.Step" gives namespace "a.b:3" and name "Step".
        int ld = fullyQualifiedName.lastIndexOf( '.' );
        // No dot at all, so the whole string is treated as an unqualified name.
        if ( ld < 0 ) { // Simple name without a namespace
            return getUnqualifiedTypesExtending( fullyQualifiedName );
        }

        String ns = fullyQualifiedName.substring( 0, ld );
        String id = fullyQualifiedName.substring( ld + 1 );
        // A colon is looked for only in the namespace part, so a colon after the last dot ends up
        // in the name.
        int lc = ns.lastIndexOf( ':' );
        if ( lc < 0 ) {
            return getQualifiedTypesExtending( ns, id );
        }

        // Namespace:version format
        int vs = Integer.parseInt( ns.substring( lc + 1 ) );
        // The version is parsed before the namespace is shortened. Example: "a.b:3" yields version
        // 3 and namespace "a.b". A non-numeric version throws NumberFormatException.
        ns = ns.substring( 0, lc );
        return getQualifiedTypesExtending( ns, vs, id );
    }

    /**
     * Returns all the root types known by this registry.
     * @return the root types
     */
    Stream<T> getRootTypes();

    /**
     * Returns the types extending the type defined in the namespace {@code namespace} with the given {@code name}.
     * @param namespace a non-null, non-empty {@link String} object denoting a namespace
     * @param name a non-null, non-empty {@link String} object denoting a type name
     * @return the matching {@code T} instances, as a {@link Stream}
     */
    Stream<T> getQualifiedTypesExtending( String namespace, String name );

    /**
     * Returns the types extending the type defined in the namespace {@code namespace} with the given {@code name} and
     * version {@code version}.
     * @param namespace a non-null, non-empty {@link String} object denoting a namespace
     * @param version an integer denoting the namespace version
     * @param fullyQualifiedName a non-null, non-empty {@link String} object denoting a type name
     * @return the matching {@code T} instances, as a {@link Stream}
     */
    Stream<T> getQualifiedTypesExtending( String namespace, int version, String fullyQualifiedName );

    /**
     * Returns the types extending the type with the given unqualified name.
     * @param fullyQualifiedName a non-null, non-empty {@link String} object denoting a type name
     * @return the matching {@code T} instances, as a {@link Stream}
     */
    Stream<T> getUnqualifiedTypesExtending( String fullyQualifiedName );
}
