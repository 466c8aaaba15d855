package com.hcl.onetest.results.log.write.impl;

import java.util.Arrays;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

/**
 * A log that discards everything; every handle it returns is the same null handle.
 */
public class NullLog implements ILog {

    public static final NullLog INSTANCE = new NullLog();

    protected NullLog() {
    }

    /** The single handle of the null logs, usable as any kind of handle. */
    protected static final class NullHandle implements IPrivateActivityHandle, ISharedActivityHandle,
            ITransferableActivity, IActivityTypeHandle, IEventTypeHandle, ISchemaHandle {
        static final NullHandle INSTANCE = new NullHandle();

        @Override
        public boolean isDisposed() {
            return false;
        }

        @Override
        public boolean shareOrTransfer() {
            return true;
        }

        @Override
        public String getId() {
            return "";
        }

        @Override
        public String getToken() {
            return "";
        }

        @Override
        public String toString() {
            return "null";
        }
    }

    @Override
    public ISchemaRegistration registerSchema(ResolvedSchema schema) {
        return new BasicSchemaRegistration(NullHandle.INSTANCE,
                handles(new IActivityTypeHandle[schema.activityTypes().size()]),
                handles(new IEventTypeHandle[schema.eventTypes().size()]));
    }

    private static <T> T[] handles(T[] array) {
        Arrays.fill(array, NullHandle.INSTANCE);
        return array;
    }

    @Override
    public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType activityType) {
        return NullHandle.INSTANCE;
    }

    @Override
    public IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType eventType) {
        return NullHandle.INSTANCE;
    }

    @Override
    public IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
            ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
        return NullHandle.INSTANCE;
    }

    @Override
    public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        // Discarded
    }

    @Override
    public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        // Discarded
    }
}
