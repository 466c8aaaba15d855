/*
 * Models where an event should be delivered as one of seven immutable routing intents, each a
 * nested subclass that fixes a RoutingMode and holds at most one target value (a user, a user
 * list, a project or a space ID). Callers build instances through the static factories. Jackson
 * serializes them as JSON objects whose "routingMode" property carries the subtype name.
 * asHeaderValue turns them into a semicolon-separated string, and fromHeaderValue parses that
 * string back. Parsing dispatches on the first field to each subclass's fromFields, which goes
 * through the same constructors, so JSON, header and factory paths all enforce the same non-empty
 * checks.
 */
package com.hcl.onetest.common.event.onetest.routing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Arrays;
import java.util.Set;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.Validate;

/**
 * Defines the intent to route an event of type <tt>OTSEvent</tt> to a more or less narrow audience.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "routingMode")
@JsonSubTypes({             //
        // Each listed subtype's @JsonTypeName supplies the routingMode value Jackson writes and
        // uses to choose the class when reading.
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventPublicRouting.class),         //
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventUserRouting.class),           //
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventUsersRouting.class),          //
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventProjectMembersRouting.class), //
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventProjectOwnersRouting.class),  //
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventSpaceMembersRouting.class),   //
        @JsonSubTypes.Type(OTSEventRoutingIntent.OTSEventSpaceOwnersRouting.class),    //
})  //
@JsonInclude(JsonInclude.Include.NON_ABSENT)
public class OTSEventRoutingIntent {
    public static final String LIVE_UPDATE_ROUTING_INTENT_HEADER = "com.hcl.onetest.live.update.routing.intent";

    // Ignored by Jackson so the JSON "routingMode" property comes only from the type id; on
    // reading, the subclass constructor sets this field instead.
    @JsonIgnore
    private final RoutingMode routingMode;

    // Each constant's name string equals its Names constant, which is also the matching subclass's
    // @JsonTypeName and the first header field.
    public static enum RoutingMode {
        PUBLIC(Names.PUBLIC), //
        USER(Names.USER), //
        USERS(Names.USERS), //
        PROJECT_MEMBERS(Names.PROJECT_MEMBERS), //
        PROJECT_OWNERS(Names.PROJECT_OWNERS), //
        SPACE_MEMBERS(Names.SPACE_MEMBERS), //
        SPACE_OWNERS(Names.SPACE_OWNERS); //

        private final String name;
        
        private RoutingMode(final String name) {
            this.name = name;
        }
        
        public String getName() {
            return name;
        }
        
        /**
         * Holds the mode names as compile-time constants because annotation values and switch case
         * labels need constant expressions, which getName() is not.
         */
        public static final class Names {
            public static final String PUBLIC = "PUBLIC";
            public static final String USER = "USER";
            public static final String USERS = "USERS";
            public static final String PROJECT_MEMBERS = "PROJECT_MEMBERS";
            public static final String PROJECT_OWNERS = "PROJECT_OWNERS";
            public static final String SPACE_MEMBERS = "SPACE_MEMBERS";
            public static final String SPACE_OWNERS = "SPACE_OWNERS";
            public static final String REMOTE_CLIENT = "REMOTE_CLIENT";
            
            private Names() {}
        }
    }

    // Protected so that only the nested subclasses create intents; a null mode makes
    // Validate.notNull throw NullPointerException.
    protected OTSEventRoutingIntent(@NotNull final RoutingMode routingPolicy) {
        Validate.notNull(routingPolicy);
        this.routingMode = routingPolicy;
    }

    public RoutingMode getRoutingMode() {
        return routingMode;
    }

    public static OTSEventPublicRouting publicWide() {
        return new OTSEventPublicRouting();
    }

    public static OTSEventUserRouting toUser(final String userId) {
        return new OTSEventUserRouting(userId);
    }

    // With no arguments the array is empty and the constructor throws IllegalArgumentException.
    public static OTSEventUsersRouting toUsers(final String... userIds) {
        return new OTSEventUsersRouting(userIds);
    }

    // The order of the IDs follows the set's iteration order, which also sets their order in the
    // header string.
    public static OTSEventUsersRouting toUsers(final Set<String> userIds) {
        return new OTSEventUsersRouting(userIds);
    }

    public static OTSEventProjectMembersRouting toProjectMembers(final String projectId) {
        return new OTSEventProjectMembersRouting(projectId);
    }

    public static OTSEventProjectOwnersRouting toProjectOwners(final String projectId) {
        return new OTSEventProjectOwnersRouting(projectId);
    }

    public static OTSEventSpaceMembersRouting toSpaceMembers(final String spaceId) {
        return new OTSEventSpaceMembersRouting(spaceId);
    }

    public static OTSEventSpaceOwnersRouting toSpaceOwners(final String spaceId) {
        return new OTSEventSpaceOwnersRouting(spaceId);
    }

    @Override
    public String toString() {
        // With no target fields this gives just the mode, for example "PUBLIC;".
        return toString(new String[] {});
    }

    // Appends the mode name, then each field, each followed by ';'; for example toString("p1") on
    // a project-members intent gives "PROJECT_MEMBERS;p1;". Values are appended as they are, so a
    // value containing ';' would parse back as extra fields.
    protected String toString(final String... fields) {
        final StringBuilder sb = new StringBuilder(routingMode.getName());
        sb.append(";");
        for (final String field : fields) {
            sb.append(field);
            sb.append(";");
        }

        return sb.toString();
    }

    // Inverse of asHeaderValue. String.split drops trailing empty strings, so "USER;u1;" becomes
    // ["USER","u1"] and "PUBLIC;" becomes ["PUBLIC"]. Null, empty or unknown modes throw
    // IllegalArgumentException; a mode that needs a target but has none, like "USER;", leaves one
    // element and fromFields throws ArrayIndexOutOfBoundsException.
    public static OTSEventRoutingIntent fromHeaderValue(final String headerValue) {
        if ((headerValue == null) || (headerValue.isEmpty())) {
            throw new IllegalArgumentException("headerValue");
        }

        final String[] fields = headerValue.split(";");
        final String routingMode = fields[0];

        switch (routingMode) {
        case RoutingMode.Names.PUBLIC:
            return OTSEventPublicRouting.fromFields(fields, 1);
        case RoutingMode.Names.USER:
            return OTSEventUserRouting.fromFields(fields, 1);
        case RoutingMode.Names.USERS:
            return OTSEventUsersRouting.fromFields(fields, 1);
        case RoutingMode.Names.PROJECT_MEMBERS:
            return OTSEventProjectMembersRouting.fromFields(fields, 1);
        case RoutingMode.Names.PROJECT_OWNERS:
            return OTSEventProjectOwnersRouting.fromFields(fields, 1);
        case RoutingMode.Names.SPACE_MEMBERS:
            return OTSEventSpaceMembersRouting.fromFields(fields, 1);
        case RoutingMode.Names.SPACE_OWNERS:
            return OTSEventSpaceOwnersRouting.fromFields(fields, 1);
        default:
            throw new IllegalArgumentException("headerValue");
        }
    }

    // The header form is the toString output, so changing a subclass's toString changes its header
    // format too.
    public String asHeaderValue() {
        return toString();
    }

    /**
     * Event routed publicly in environment.
     */
    @JsonTypeName(RoutingMode.Names.PUBLIC)
    @SuppressWarnings("java:S2160")
    public static class OTSEventPublicRouting extends OTSEventRoutingIntent {
        private OTSEventPublicRouting() {
            super(RoutingMode.PUBLIC);
        }

        /**
         * Public routing has no target, so any fields after the mode are ignored.
         */
        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            return new OTSEventPublicRouting();
        }
    }

    /**
     * Event routed only to a specific user.
     */
    @JsonTypeName(RoutingMode.Names.USER)
    @SuppressWarnings("java:S2160")
    public static class OTSEventUserRouting extends OTSEventRoutingIntent {
        private final String userId;

        /**
         * Used by toUser and by Jackson as the creator for a JSON "userId" property; a null ID
         * throws NullPointerException and an empty one throws IllegalArgumentException.
         */
        private OTSEventUserRouting(@JsonProperty("userId") @NotEmpty final String userId) {
            super(RoutingMode.USER);

            Validate.notEmpty(userId);
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            return super.toString(userId);
        }

        /**
         * Reads only the field at startingIndex and ignores any later ones; the constructor does
         * the validation.
         */
        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            return new OTSEventUserRouting(fields[startingIndex]);
        }
    }

    /**
     * Event routed only to a specific set of users.
     */
    @JsonTypeName(RoutingMode.Names.USERS)
    @SuppressWarnings("java:S2160")
    public static class OTSEventUsersRouting extends OTSEventRoutingIntent {
        private final String[] userIds;

        /**
         * Copies the array so later changes to the caller's array can't alter this intent. Only
         * the array's emptiness is checked, not its elements.
         */
        private OTSEventUsersRouting(@JsonProperty("userIds") @NotEmpty String... userIds) {
            super(RoutingMode.USERS);

            Validate.notEmpty(userIds);
            this.userIds = Arrays.copyOf(userIds, userIds.length);
        }

        private OTSEventUsersRouting(@NotEmpty final Set<String> userIds) {
            // Converts the set and delegates to the varargs constructor for validation and
            // copying; a null set throws NullPointerException.
            this(userIds.toArray(new String[userIds.size()]));
        }

        /**
         * Returns a copy so callers can't change the stored IDs.
         */
        public String[] getUserIds() {
            return Arrays.copyOf(userIds, userIds.length);
        }

        @Override
        public String toString() {
            // Joins the IDs with ',' inside one ';' field, for example {"a","b"} gives
            // "USERS;a,b;".
            return super.toString(String.join(",", userIds));
        }

        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            // Splits the comma list back into IDs: "a,b" gives ["a","b"]. A list that splits to
            // nothing, such as ",", yields an empty array, so the constructor throws
            // IllegalArgumentException.
            return new OTSEventUsersRouting(fields[startingIndex].split(","));
        }
    }

    /**
     * Event routed to members of a specific project.
     */
    @JsonTypeName(RoutingMode.Names.PROJECT_MEMBERS)
    @SuppressWarnings("java:S2160")
    public static class OTSEventProjectMembersRouting extends OTSEventRoutingIntent {
        private final String projectId;

        /**
         * Same checks as the user constructor: a null projectId throws NullPointerException and an
         * empty one throws IllegalArgumentException; Jackson also uses it as the creator for a
         * "projectId" property.
         */
        private OTSEventProjectMembersRouting( //
                @JsonProperty("projectId") @NotEmpty final String projectId //
        ) {
            super(RoutingMode.PROJECT_MEMBERS);

            Validate.notEmpty(projectId);
            this.projectId = projectId;
        }

        public String getProjectId() {
            return projectId;
        }

        @Override
        public String toString() {
            return super.toString(projectId);
        }

        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            return new OTSEventProjectMembersRouting(fields[startingIndex]);
        }
    }

    /**
     * Event routed to owner(s) of a specific project.
     */
    @JsonTypeName(RoutingMode.Names.PROJECT_OWNERS)
    @SuppressWarnings("java:S2160")
    public static class OTSEventProjectOwnersRouting extends OTSEventRoutingIntent {
        private final String projectId;

        /**
         * Uses the same "projectId" JSON property and header layout as the members variant, so
         * only the routingMode value tells the two apart.
         */
        private OTSEventProjectOwnersRouting( //
                @JsonProperty("projectId") @NotEmpty final String projectId // 
        ) {
            super(RoutingMode.PROJECT_OWNERS);

            Validate.notEmpty(projectId);
            this.projectId = projectId;
        }

        public String getProjectId() {
            return projectId;
        }

        @Override
        public String toString() {
            return super.toString(projectId);
        }

        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            return new OTSEventProjectOwnersRouting(fields[startingIndex]);
        }
    }

    /**
     * Event routed to members of a specific space.
     */
    @JsonTypeName(RoutingMode.Names.SPACE_MEMBERS)
    @SuppressWarnings("java:S2160")
    public static class OTSEventSpaceMembersRouting extends OTSEventRoutingIntent {
        private final String spaceId;

        /**
         * Validates like the project constructors; Jackson reads the target from a "spaceId"
         * property.
         */
        private OTSEventSpaceMembersRouting( //
                @JsonProperty("spaceId") @NotEmpty final String spaceId //
        ) {
            super(RoutingMode.SPACE_MEMBERS);

            Validate.notEmpty(spaceId);
            this.spaceId = spaceId;
        }

        public String getSpaceId() {
            return spaceId;
        }

        @Override
        public String toString() {
            return super.toString(spaceId);
        }

        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            return new OTSEventSpaceMembersRouting(fields[startingIndex]);
        }
    }

    /**
     * Event routed only to owner(s) of a specific space.
     */
    @JsonTypeName(RoutingMode.Names.SPACE_OWNERS)
    @SuppressWarnings("java:S2160")
    public static class OTSEventSpaceOwnersRouting extends OTSEventRoutingIntent {
        private final String spaceId;

        /**
         * Shares "spaceId" and the header layout with the space-members variant, so routingMode
         * alone separates them.
         */
        private OTSEventSpaceOwnersRouting( //
                @JsonProperty("spaceId") @NotEmpty final String spaceId // 
        ) {
            super(RoutingMode.SPACE_OWNERS);

            Validate.notEmpty(spaceId);
            this.spaceId = spaceId;
        }

        public String getSpaceId() {
            return spaceId;
        }

        @Override
        public String toString() {
            return super.toString(spaceId);
        }

        static OTSEventRoutingIntent fromFields(final String[] fields, final int startingIndex) {
            // Like the other single-target parsers, reads one field and relies on the constructor
            // to reject an empty ID.
            return new OTSEventSpaceOwnersRouting(fields[startingIndex]);
        }
    }
}
