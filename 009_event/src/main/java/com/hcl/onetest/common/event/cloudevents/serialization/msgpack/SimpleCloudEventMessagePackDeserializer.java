package com.hcl.onetest.common.event.cloudevents.serialization.msgpack;

import com.hcl.onetest.common.event.cloudevents.CloudEventsConstants;
import com.hcl.onetest.common.event.cloudevents.SimpleCloudEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ValueType;
import org.springframework.core.serializer.Deserializer;

/**
 * Message pack de-serializer for {@link SimpleCloudEvent}
 *
 * @param <T> The type corresponding to the generic data blob - i.e., {@link SimpleCloudEvent#data()}
 */
@FunctionalInterface
public interface SimpleCloudEventMessagePackDeserializer<T> extends Deserializer<SimpleCloudEvent<T>> {

    /**
     *
     * {@inheritDoc}
     */
    @Override
    default SimpleCloudEvent<T> deserialize(InputStream in) {
        // The unpacker is not closed here, so the caller's input stream stays open.
        try {
            MessageUnpacker p = MessagePack.newDefaultUnpacker(in);
            String id = null, subject = null, type = null, dataContentType = null, dataSchema = null, version = null;
            URI source = null;
            Instant time = null;
            T data = null;
            Map<String, Object> extensions = new HashMap<>();

            // The loop reads flat key/value pairs. It stops at end of input or at the first
            // non-string token, so a trailing value of another type ends the event quietly without
            // raising an error.
            while (p.hasNext() && p.getNextFormat().getValueType().isStringType()) {
                String key = p.unpackString();
                // A key with no value after it means the input was cut short. This is reported as
                // an error, not treated as a missing field.
                if (p.hasNext()) {
                    switch (key) {
                    case "id":
                        id = p.unpackString();
                        break;
                    case "type":
                        type = p.unpackString();
                        break;
                    case "time":
                        // This expects ISO-8601 instant text such as "2020-01-01T00:00:00Z", the
                        // form Instant.toString writes on the serializer side. Anything else
                        // throws DateTimeParseException, which is not wrapped.
                        time = Instant.parse(p.unpackString());
                        break;
                    case "source":
                        source = URI.create(p.unpackString());
                        break;
                    case "subject":
                        subject = p.unpackString();
                        break;
                    case "specversion":
                        version = p.unpackString();
                        break;
                    case "datacontenttype":
                        dataContentType = p.unpackString();
                        break;
                    case "dataschema":
                        dataSchema = p.unpackString();
                        break;
                    case "data":
                        data = deserializeData(p);
                        break;
                    default:
                        // Any key not named above is kept as an extension. A repeated key
                        // overwrites the earlier value, for both extensions and standard fields.
                        Object v = deserializeExtension(key, p);
                        extensions.put(key, v);
                    }
                }
                else {
                    throw new MessagePackDeserializationException("ran out of \"keys\", last value was '" + key + "'");
                }
            }

            // just worry about basics for now
            if (!CloudEventsConstants.SPEC_VERSION.equals(version)) {
                // Only the exact string "1.0" is accepted. A missing specversion gives null and
                // also ends up here.
                throw new MessagePackDeserializationException("unknown/unsupported CloudEvents version: " + version);
            }

            return new SimpleCloudEvent.Builder<T>()
                    .withId(id)
                    .withType(type)
                    .withSource(source)
                    .withSubject(subject)
                    .withTime(time)
                    .withDataSchema(dataSchema)
                    .withDataContentType(dataContentType)
                    .withData(data)
                    .withExtensions(extensions)
                    .build();
        }
        catch (IOException ioe) {
            throw new MessagePackDeserializationException(ioe);
        }
    }

    /**
     * This reads exactly one value for the "data" key. It must consume the whole value, or the
     * next key will be read from the wrong position.
     */
    public T deserializeData(MessageUnpacker unpacker);

    /**
     * Attempts to read in and deserialize a single extension from the given {@link MessageUnpacker}.
     *
     * @param extensionName The extension name
     * @param unpacker The input buffer
     * @return The extension value
     * @throws IOException If a problem occurs
     */
    public default Object deserializeExtension(String extensionName, MessageUnpacker unpacker) throws IOException {
        return unpackBasicType(unpacker);
    }

    /**
     * This returns the narrowest boxed type that holds the value, so a Long written as 5 comes
     * back as a Byte. Maps, arrays, nil and extension types give null, and their contents are
     * skipped.
     */
    static Object unpackBasicType(MessageUnpacker unpacker) throws IOException {
        ValueType type = unpacker.getNextFormat().getValueType();
        if (type.isBooleanType()) {
            return unpacker.unpackBoolean();
        }
        else if (type.isNumberType()) {
            if (type.isIntegerType()) {
                // mp doesn't appear to have a means of checking the actual size of integer ...
                long l = unpacker.unpackLong();
                // Examples: 100 becomes a Byte, 1000 a Short, 100000 an Integer, and 5000000000
                // stays a Long.
                if (l <= Byte.MAX_VALUE && l >= Byte.MIN_VALUE) {
                    return (byte)l;
                }
                else if (l <= Short.MAX_VALUE && l >= Short.MIN_VALUE) {
                    return (short)l;
                }
                else if (l <= Integer.MAX_VALUE && l >= Integer.MIN_VALUE) {
                    return (int)l;
                }
                else {
                    return l;
                }
            }
            else if (type.isFloatType()) {
                // ... or floats
                double d = unpacker.unpackDouble();
                // Any finite double within the float range is narrowed, which may lose precision.
                // For example, 0.1 comes back as 0.1f.
                if (d <= Float.MAX_VALUE && d >= -Float.MAX_VALUE) {
                    return (float)d;
                }
                else {
                    return d;
                }
            }
        }
        else if (type.isBinaryType()) {
            int count = unpacker.unpackBinaryHeader();
            // A negative count can only come from a 32-bit length above Integer.MAX_VALUE. It is
            // rejected before any buffer is sized.
            if (count < 0) {
                throw new MessagePackDeserializationException("invalid binary length: " + count);
            }
            // read in chunks so that memory use follows the data actually present rather than the declared length
            byte[] chunk = new byte[Math.min(count, 8192)];
            ByteArrayOutputStream dst = new ByteArrayOutputStream(chunk.length);
            int remaining = count;
            // Each pass copies at most 8192 bytes. A truncated payload fails inside readPayload
            // before the whole declared length has been allocated.
            while (remaining > 0) {
                int n = Math.min(remaining, chunk.length);
                unpacker.readPayload(chunk, 0, n);
                dst.write(chunk, 0, n);
                remaining -= n;
            }
            return dst.toByteArray();
        }
        else if (type.isStringType()) {
            return unpacker.unpackString();
        }

        // Types not handled above fall through to here. The extension is then stored with a null
        // value.
        unpacker.skipValue();
        return null;
    }

    /**
     * {@link SimpleCloudEventMessagePackDeserializer}-specific "wrapper" exception class
     */
    static final class MessagePackDeserializationException extends RuntimeException {

        private static final long serialVersionUID = 1L;


        public MessagePackDeserializationException(Exception cause) {
            super(cause);
        }


        public MessagePackDeserializationException(String msg) {
            super(msg);
        }


        public MessagePackDeserializationException(String msg, Exception cause) {
            super(msg, cause);
        }

    }

}
