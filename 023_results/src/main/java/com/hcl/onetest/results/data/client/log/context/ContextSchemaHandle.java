package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Schema handle that also knows the activity types of its schema, so that activity type references can be resolved
 * against the schema and its dependencies.
 */
public class ContextSchemaHandle<D extends ContextSchemaHandle<D>> extends MinimalContextSchemaHandle<D> {

    /**
     * List of known activity type
     */
    private final List<ActivityType> activityTypes;

    /**
     * Creates an internal representation of the schema
     *
     * @param schema the schema description
     */
    public ContextSchemaHandle(Schema schema, SchemasContext<?> schemasContext) {
        super(schema, schemasContext);
        // Copied into a mutable list so that registerActivityType can add types without touching
        // the schema's own list.
        activityTypes = new ArrayList<>(schema.activityTypes());
    }

    /**
     * Registers an activity type in this schema for later use.
     *
     * @param activityType the activity type to register
     */
    public void registerActivityType(ActivityType activityType) {
        activityTypes.add(activityType);
    }

    /**
     * Throws NoSuchElementException when no registered activity type has this id.
     */
    private ActivityType getActivityType(String typeId) {
        return activityTypes
                .stream()
                .filter(e -> e.id().equals(typeId))
                .findAny()
                .orElseThrow(NoSuchElementException::new);
    }

    @Override
    public IActivityTypeContext createActivityTypeContext(TypeReference typeReference) {
        // The reference's schema index picks this schema (-1) or one of its dependencies, and the
        // type is then looked up in that handle's own activity types.
        return getDependency(typeReference.schemaIndex()).createLocalActivityType(typeReference.type());
    }

    protected final IActivityTypeContext createLocalActivityType(String typeId) {
        return createActivityTypeContext(getActivityType(typeId));
    }

}
