/*
 * Contract for a chunk of buffered log and stats writes that a data sink fills and later sends.
 * Schema, activity-type and event-type registrations return handles used by later events and
 * activities. registerStatsOwner and writeStats add stats per owner. In this package
 * BinaryLogChunk buffers the data, and ErrorChunk throws on every write.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.RelativePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import java.util.function.Consumer;

public interface ILogChunk {

    SchemaRegistration addRegisterSchema(Schema schema);

    ActivityTypeHandle addRegisterActivityType(SchemaHandle schema, ActivityType type);

    EventTypeHandle addRegisterEventType(SchemaHandle schema, EventType type);

    void addEvent(ActivityHandle activity, long time, EventTypeHandle eventType, ILogProperties properties,
                         boolean isEnd);

    RelativePrivateActivityHandle addStartActivity(ActivityHandle parent, ActivityTypeHandle activityType,
                                                          ILogProperties activityProperties, long time, EventTypeHandle eventType,
                                                          ILogProperties eventProperties);
    
    SharedActivityHandle share(IBufferPrivateActivityHandle activity);

    void registerStatsOwner(String owner, PaceTimeReference timeRef, boolean strict);

    /**
     * The source is called with the stats writer and writes its values into it under the given
     * owner.
     */
    void writeStats(String owner, Consumer<IRawStatsOutput<StatValue>> source);

    /**
     * Bytes currently buffered, used for pending-data accounting. BinaryLogChunk sums its log and
     * stats buffers, and ErrorChunk returns zero.
     */
    int getSize();

    /**
     * Throws if the chunk holds a fatal problem: ErrorChunk throws FatalLogException, while
     * BinaryLogChunk does nothing.
     */
    void checkSanity();

}
