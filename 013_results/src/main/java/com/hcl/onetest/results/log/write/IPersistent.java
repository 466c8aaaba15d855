package com.hcl.onetest.results.log.write;

import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * A "persistent" is a part of the log that is in charge of handling handles.
 * <p>
 * It will recreate handles from the basic types like integers and strings.
 * <p>
 * Ultimately, this class will exchange basic types with a buffer that can use
 * them and check their validity.
 */
public interface IPersistent {

    // activity handles

    String getLocalId( IActivityHandle activity );

    String getId( IActivityHandle activity );

    // event handles

    String getLocalId( IEventHandle event );

    String getId( IEventHandle event );

    // building handles

    ISharedActivityHandle getSharedActivity( String id );

    /**
     * Accept a transfer token produced by another log.
     * <p>
     * This token can indicate that this log will have to
     * wait before receiving enough data to start writing into it.
     *
     * @param privateId IActivityTransferToken token created by another log
     *
     * @return a private activity that can be used immediately in this log
     */
    default IPrivateActivityHandle accept( String privateId ) {
        // Parsing of the token is delegated; the resulting coordinates go through
        // getPrivateActivity so implementations validate them.
        return IdUtils.acceptTransferToken(privateId, this::getPrivateActivity);
    }

    /**
     * Get a private activity from the log file id and last known local id.
     *
     * @param id identifier of the log file of the private activity
     * @param nextLocalId next local id of the private activity
     * @return the private activity handle
     */
    IPrivateActivityHandle getPrivateActivity(String id, long nextLocalId);

    // coordinates from types handles

    int getSchemaId( ISchemaHandle schema );

    int getActivityTypeIndex( IActivityTypeHandle activityType );

    int getEventTypeIndex( IEventTypeHandle eventType );

    // recreate types handles

    ISchemaHandle getSchemaHandle( int schemaId );

    /**
     * Type handles are rebuilt from a schema handle plus index; the index is meaningful only
     * within that schema.
     */
    IActivityTypeHandle getActivityTypeHandle( ISchemaHandle schema, int index );

    IEventTypeHandle getEventTypeHandle( ISchemaHandle schema, int index );

}
