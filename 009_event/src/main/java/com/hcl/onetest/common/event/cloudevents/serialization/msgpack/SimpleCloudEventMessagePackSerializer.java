package com.hcl.onetest.common.event.cloudevents.serialization.msgpack;

import com.hcl.onetest.common.event.cloudevents.SimpleCloudEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.springframework.core.serializer.Serializer;

/**
 * MessagePack serializer for {@link SimpleCloudEvent}
 *
 * @param <T> The type corresponding to the generic data blob - i.e., {@link SimpleCloudEvent#data()}
 */
public class SimpleCloudEventMessagePackSerializer<T> implements Serializer<SimpleCloudEvent<T>> {

    @Override
    public void serialize(SimpleCloudEvent<T> event, OutputStream os) {
        // MP requires "complete" CE, lest we get a nil pointer exception; so we verify & fail explicitly here
        // XXX perhaps we can check the spec version's correctness, too?
        Objects.requireNonNull(event.id(), "cannot serialize event w/ null ID");
        Objects.requireNonNull(event.type(), "cannot serialize event w/ null type");
        Objects.requireNonNull(event.time(), "cannot serialize event w/ null time");
        Objects.requireNonNull(event.source(), "cannot serialize event w/ null source");
        Objects.requireNonNull(event.specVersion(), "cannot serialize event w/ null spec version");

        // No map header is written. The output is a bare sequence of key/value pairs, which is the
        // layout the deserializer's loop reads.
        MessagePacker pack = MessagePack.newDefaultPacker(os);
        try {
            // "required" first
            pack.packString("id").packString(event.id())
            .packString("type").packString(event.type())
            .packString("time").packString(event.time().toString())
            .packString("source").packString(event.source().toString())
            .packString("specversion").packString(event.specVersion());

            // An empty subject is left out, but a blank one is still written. The content type and
            // schema checks below use isNotBlank instead.
            if (StringUtils.isNotEmpty(event.subject())) {
                pack.packString("subject").packString(event.subject());
            }
            if (StringUtils.isNotBlank(event.dataContentType())) {
                pack.packString("datacontenttype").packString(event.dataContentType());
            }
            if (StringUtils.isNotBlank(event.dataSchema())) {
                pack.packString("dataschema").packString(event.dataSchema());
            }

            // "data" is always written, even when the data is null. In that case it goes out as
            // nil, and the deserializer's deserializeData must handle that.
            packData(pack, event.data());

            serializeExtensions(pack, event.nonStandardProperties());

            pack.flush();
        }
        catch (IOException ioe) {
            throw new MessagePackSerializationException("failed to serialize event to MessagePack", ioe);
        }
    }

    /**
     * Serialize/pack the given extensions container to the given buffer.
     *
     * @param pack The output buffer; never {@code null}
     * @param extensions The extensions to serialize; never {@code null}, though may be an empty map
     *
     * @throws IOException If a problem occurs
     */
    protected void serializeExtensions(@NotNull MessagePacker pack, @NotNull Map<String, ?> extensions) throws IOException {
        // This check is redundant with the empty loop below. It only saves creating an iterator.
        if (extensions.isEmpty()) {
            return;
        }

        // TODO this is woefully inadequate in the face of extensions w/ nested data structures or even array values
        for (Map.Entry<String, ?> e : extensions.entrySet()) {
            // An extension whose key matches a standard field name would be read back as that
            // field rather than as an extension.
            pack.packString(e.getKey());
            packBasicType(pack, e.getValue());
        }
    }

    protected void packData(@NotNull MessagePacker pack, T d) throws IOException {
        pack.packString("data");

        // this is actually pretty limiting; we need to support arbitrary "object"s d/t are
        // natively serializable, but at the fundamental level only the basic data types are supported
        packBasicType(pack, d);
    }

    /**
     * Attempts to pack a single, "basic" Java type onto the given packer.
     *
     * @param pack The packer; never {@code null}
     * @param v The value to pack; may be {@code null}
     *
     * @throws IOException If a problem occurs
     */
    protected void packBasicType(@NotNull MessagePacker pack, Object v) throws IOException {
        if (v == null) {
            pack.packNil();
        }
        else if (v instanceof Boolean) {
            pack.packBoolean((Boolean) v);
        }
        else if (v instanceof Number) {
            // Other Number subclasses, such as BigInteger, are written as their toString text.
            if (v instanceof Byte) {
                pack.packByte((Byte) v);
            }
            else if (v instanceof Short ) {
                pack.packShort((Short) v);
            }
            else if (v instanceof Integer) {
                pack.packInt((Integer) v);
            }
            else if (v instanceof Long) {
                pack.packLong((Long) v);
            }
            else if (v instanceof Float) {
                pack.packFloat((Float) v);
            }
            else if (v instanceof Double) {
                pack.packDouble((Double) v);
            }
            else {
                pack.packString(Objects.toString(v));
            }
            // Java doesn't (yet) have and unsigned types, so these should never be populated
        }
        else if (v instanceof byte[]) {
            pack.packBinaryHeader(((byte[]) v).length);
            pack.writePayload((byte[]) v);
        }
        else {
            // Any other object is written as its toString text, so it comes back as a String
            // rather than its original type.
            pack.packString(Objects.toString(v));
        }
    }

    /**
     * {@link SimpleCloudEventMessagePackSerializer}-specific "wrapper" exception class
     */
    public static final class MessagePackSerializationException extends RuntimeException {

        private static final long serialVersionUID = 1L;


        public MessagePackSerializationException(Exception cause) {
            super(cause);
        }


        public MessagePackSerializationException(String msg) {
            super(msg);
        }


        public MessagePackSerializationException(String msg, Exception cause) {
            super(msg, cause);
        }

    }

}
