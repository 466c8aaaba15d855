/*
 * Part of the results server stand-in (see ResultsServer): decodes the chunks of one log, as the
 * request writers of 015_client write them, and builds the answers its response processors read.
 */
package local.testautomation.stubs.results;

import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.StatValueType;
import com.hcl.test.serialization.binary.BinaryFlexInputStream;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * What one log received, in order, and the state needed to decode its next chunks: registered
 * schemas, activities with the count of their children, attachments being received, stats
 * handles.
 * <p>
 * A chunk is a log section (handle declarations, then records, then byte 255), a stats section
 * (declarations, records, byte 254; a lone 254 when the chunk has no stats), then attachment
 * pieces up to byte 255. Handles declared in the chunk take indexes 0, 1 ...; handles of earlier
 * chunks are declared again at the start of the section and take -1, -2 ...; activity 0 is the
 * root.
 * <p>
 * Children of a private activity, or of an activity shared in the same chunk, get their ids from
 * the writer, which counts them as this server does. Children of the root and of activities shared
 * before get their ids from this server: those that the writer keeps a handle of (activities, and
 * events with attachments) are in the answer.
 */
public final class ReceivedLog {

    private static final int ATTACHMENT_PIECE = 64 * 1024;

    private final List<Record> records = new ArrayList<>();

    private final List<SchemaInfo> schemas = new ArrayList<>();
    private final ActivityInfo root = new ActivityInfo(null);
    private final Map<String, ActivityInfo> activities = new HashMap<>();
    private final Map<String, AttachmentInfo> attachments = new HashMap<>();

    private long nextObservableId;
    private long nextPartitionId;
    private long nextTermId;
    private long nextMetricId;
    private long nextCounterId;
    private final Map<Long, MetricInfo> metrics = new HashMap<>();
    /** Counters by id; a counter is described by the aggregation and terms count of its metric. */
    private final Map<Long, MetricInfo> counters = new HashMap<>();

    /**
     * @return a copy of the records received so far, in order
     */
    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /**
     * @return the content of a completely received attachment, or null
     * @param key the id of the activity or event holding it, {@code '#'} and its index there
     */
    public synchronized byte[] getAttachment(String key) {
        final AttachmentInfo a = attachments.get(key);
        return a == null || !a.complete ? null : a.content.toByteArray();
    }

    synchronized String dump() {
        return records.stream().map(Record::toString).collect(Collectors.joining("\n", "", "\n"));
    }

    /**
     * Decodes one chunk.
     *
     * @return the answer
     */
    synchronized byte[] receive(InputStream body) throws IOException {
        return new Chunk(new BinaryFlexInputStream(body)).read();
    }

    private void record(String kind, String id, Object... fields) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        records.add(new Record(kind, id, map));
    }

    private static final class SchemaInfo {
        final int id;
        final String namespace;
        final List<String> activityTypes = new ArrayList<>();
        final List<String> eventTypes = new ArrayList<>();

        SchemaInfo(int id, String namespace) {
            this.id = id;
            this.namespace = namespace;
        }
    }

    /** A type: its schema and index there. */
    private static final class TypeRef {
        final SchemaInfo schema;
        final int index;
        final boolean activity;

        TypeRef(SchemaInfo schema, int index, boolean activity) {
            this.schema = schema;
            this.index = index;
            this.activity = activity;
        }

        @Override
        public String toString() {
            return schema.namespace + ":" + (activity ? schema.activityTypes : schema.eventTypes).get(index);
        }
    }

    private static final class ActivityInfo {
        /** Null for the root. */
        final String id;
        long nextLocalId;

        ActivityInfo(String id) {
            this.id = id;
        }

        /** Same encoding as the writer's ids: a number in base 36. */
        String nextChild() {
            return Long.toString(nextLocalId++, Character.MAX_RADIX);
        }

        String childId(String localId) {
            return id == null ? localId : id + "." + localId;
        }
    }

    /** An activity as one chunk refers to it. */
    private static final class ChunkActivity {
        final ActivityInfo activity;
        /** True when the writer counts the children of the activity in this chunk. */
        final boolean countedByWriter;

        ChunkActivity(ActivityInfo activity, boolean countedByWriter) {
            this.activity = activity;
            this.countedByWriter = countedByWriter;
        }
    }

    private static final class AttachmentInfo {
        final String contentType;
        String key;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        boolean complete;

        AttachmentInfo(String contentType) {
            this.contentType = contentType;
        }

        @Override
        public String toString() {
            return "attachment " + key;
        }
    }

    private static final class MetricInfo {
        final long id;
        final String aggregation;
        final int termsCount;

        MetricInfo(long id, String aggregation, int termsCount) {
            this.id = id;
            this.aggregation = aggregation;
            this.termsCount = termsCount;
        }
    }

    /** Handles of one chunk: indexes 0, 1 ... declared in it; -1, -2 ... declared again. */
    private static final class Table<T> {
        final List<T> local = new ArrayList<>();
        final List<T> external = new ArrayList<>();

        T get(int index) throws IOException {
            final List<T> list = index >= 0 ? local : external;
            final int i = index >= 0 ? index : -index - 1;
            if (i >= list.size()) {
                throw new IOException("Unknown handle index " + index);
            }
            return list.get(i);
        }
    }

    /** Attachments of a property set, given to their anchor once its id is known. */
    private final class Attachments {
        private final List<AttachmentInfo> list = new ArrayList<>();
        private final List<AttachmentInfo> chunkAttachments;

        Attachments(List<AttachmentInfo> chunkAttachments) {
            this.chunkAttachments = chunkAttachments;
        }

        AttachmentInfo add(String contentType) {
            final AttachmentInfo a = new AttachmentInfo(contentType);
            list.add(a);
            chunkAttachments.add(a);
            return a;
        }

        /** Activity properties count their attachments -1, -2 ...; events 0, 1 ... */
        void bind(String anchorId, boolean negative) {
            for (int i = 0; i < list.size(); i++) {
                final AttachmentInfo a = list.get(i);
                a.key = anchorId + "#" + (negative ? -(i + 1) : i);
                attachments.put(a.key, a);
            }
        }
    }

    private final class Chunk {
        private final BinaryFlexInputStream in;

        private final Table<SchemaInfo> schemaTable = new Table<>();
        private final Table<TypeRef> activityTypeTable = new Table<>();
        private final Table<TypeRef> eventTypeTable = new Table<>();
        private final Table<ChunkActivity> activityTable = new Table<>();
        private final List<AttachmentInfo> chunkAttachments = new ArrayList<>();
        private long logTime;

        private final Table<Long> observableTable = new Table<>();
        private final Table<Long> partitionTable = new Table<>();
        private final Table<Long> termTable = new Table<>();
        private final Table<MetricInfo> metricTable = new Table<>();
        private final Table<MetricInfo> counterTable = new Table<>();
        private String owner;
        private long statsTime;
        private boolean hasStats;

        private final ByteArrayOutputStream answer = new ByteArrayOutputStream();
        private final BinaryFlexOutputStream out = new BinaryFlexOutputStream(answer);
        private final List<int[]> schemaAnswers = new ArrayList<>();
        private final List<Integer> activityTypeAnswers = new ArrayList<>();
        private final List<Integer> eventTypeAnswers = new ArrayList<>();
        private final List<String> childAnswers = new ArrayList<>();

        Chunk(BinaryFlexInputStream in) {
            this.in = in;
        }

        byte[] read() throws IOException {
            readLog();
            readStats();
            readAttachments();
            // The stats answer comes first, and only for a chunk that had stats records.
            if (hasStats) {
                for (Table<?> t : List.of(observableTable, partitionTable, termTable, metricTable, counterTable)) {
                    for (Object o : t.local) {
                        out.writeFlexLong(o instanceof MetricInfo ? ((MetricInfo) o).id : (Long) o);
                    }
                }
            }
            for (int[] schema : schemaAnswers) {
                for (int v : schema) {
                    out.writeFlexInt(v);
                }
            }
            for (int v : activityTypeAnswers) {
                out.writeFlexInt(v);
            }
            for (int v : eventTypeAnswers) {
                out.writeFlexInt(v);
            }
            for (String id : childAnswers) {
                out.writeFlexString(id);
            }
            return answer.toByteArray();
        }

        // ---- log section

        private void readLog() throws IOException {
            while (true) {
                final int tag = in.readByte();
                switch (tag) {
                    case 1 -> activityTable.external.add(
                            new ChunkActivity(activity(in.readFlexString()), false));
                    case 2 -> {
                        final ActivityInfo a = activity(in.readFlexString());
                        a.nextLocalId = in.readFlexLong();
                        activityTable.external.add(new ChunkActivity(a, true));
                    }
                    case 3 -> {
                        final SchemaInfo s = schemaTable.get(in.readFlexSignedInt());
                        activityTypeTable.external.add(new TypeRef(s, in.readFlexInt(), true));
                    }
                    case 4 -> {
                        final SchemaInfo s = schemaTable.get(in.readFlexSignedInt());
                        eventTypeTable.external.add(new TypeRef(s, in.readFlexInt(), false));
                    }
                    case 5 -> {
                        final int id = in.readFlexInt();
                        if (id >= schemas.size()) {
                            throw new IOException("Unknown schema " + id);
                        }
                        schemaTable.external.add(schemas.get(id));
                    }
                    case 20 -> registerSchema();
                    case 21 -> registerType(true);
                    case 22 -> registerType(false);
                    case 0x11, 0x12 -> event(tag == 0x12);
                    case 19 -> startActivity();
                    case 33 -> share();
                    case 255 -> {
                        return;
                    }
                    default -> throw new IOException("Unknown log record " + tag);
                }
            }
        }

        private ActivityInfo activity(String id) {
            return activities.computeIfAbsent(id, ActivityInfo::new);
        }

        private void registerSchema() throws IOException {
            final String namespace = in.readFlexString();
            final int version = in.readFlexInt();
            final int revision = in.readFlexInt();
            final SchemaInfo schema = new SchemaInfo(schemas.size(), namespace);
            final int dependencies = in.readFlexInt();
            for (int i = 0; i < dependencies; i++) {
                in.readFlexString();
                in.readFlexInt();
                in.readFlexInt();
            }
            final int activityTypes = in.readFlexInt();
            for (int i = 0; i < activityTypes; i++) {
                schema.activityTypes.add(readActivityType());
            }
            final int eventTypes = in.readFlexInt();
            for (int i = 0; i < eventTypes; i++) {
                schema.eventTypes.add(readEventType());
            }
            final List<String> enumerations = new ArrayList<>();
            final int enumerationTypes = in.readFlexInt();
            for (int i = 0; i < enumerationTypes; i++) {
                enumerations.add(in.readFlexString());
                final int values = in.readFlexInt();
                for (int j = 0; j < values; j++) {
                    in.readFlexString();
                }
            }
            schemas.add(schema);
            schemaTable.local.add(schema);
            final int[] answer = new int[1 + activityTypes + eventTypes];
            answer[0] = schema.id;
            for (int i = 0; i < activityTypes; i++) {
                activityTypeTable.local.add(new TypeRef(schema, i, true));
                answer[1 + i] = i;
            }
            for (int i = 0; i < eventTypes; i++) {
                eventTypeTable.local.add(new TypeRef(schema, i, false));
                answer[1 + activityTypes + i] = i;
            }
            schemaAnswers.add(answer);
            record("schema", String.valueOf(schema.id), "namespace", namespace, "version", version,
                    "revision", revision, "activityTypes", List.copyOf(schema.activityTypes),
                    "eventTypes", List.copyOf(schema.eventTypes), "enumerationTypes", enumerations);
        }

        private void registerType(boolean activity) throws IOException {
            final SchemaInfo schema = schemaTable.get(in.readFlexSignedInt());
            final List<String> types = activity ? schema.activityTypes : schema.eventTypes;
            types.add(activity ? readActivityType() : readEventType());
            final TypeRef ref = new TypeRef(schema, types.size() - 1, activity);
            (activity ? activityTypeTable : eventTypeTable).local.add(ref);
            (activity ? activityTypeAnswers : eventTypeAnswers).add(ref.index);
            record(activity ? "activityType" : "eventType", schema.id + "." + ref.index, "type", ref.toString());
        }

        private String readActivityType() throws IOException {
            final String id = in.readFlexString();
            final int inherited = in.readFlexInt();
            for (int i = 0; i < inherited; i++) {
                readTypeReference();
            }
            readPropertyDeclarations();
            return id;
        }

        private String readEventType() throws IOException {
            final String id = in.readFlexString();
            final int flags = in.readByte();
            if ((flags & 0x01) != 0) {
                readTypeReference();
            }
            if ((flags & 0x02) != 0) {
                readTypeReference();
            }
            final int inherited = in.readFlexInt();
            for (int i = 0; i < inherited; i++) {
                if (in.readFlexInt() != 0) {
                    in.readFlexString();
                }
                readTypeReference();
            }
            readPropertyDeclarations();
            return id;
        }

        private void readTypeReference() throws IOException {
            in.readFlexInt();
            in.readFlexString();
        }

        private void readPropertyDeclarations() throws IOException {
            final int count = in.readFlexInt();
            for (int i = 0; i < count; i++) {
                in.readFlexString();
                final int b = in.readByte();
                final int flags = b & 0x07;
                final int type = readPropertyType(b >> 3);
                if ((flags & 0x02) != 0) {
                    final int traits = in.readFlexInt();
                    for (int j = 0; j < traits; j++) {
                        final boolean hasValue = in.readByte() != 0;
                        in.readFlexString();
                        if (hasValue) {
                            in.readFlexString();
                        }
                    }
                }
                if ((flags & 0x04) != 0) {
                    readConstant(type);
                }
            }
        }

        /**
         * Reads what follows a type code; a list or map type is followed by its item type.
         *
         * @return the code, with the item type code above 8 bits for lists and maps
         */
        private int readPropertyType(int code) throws IOException {
            switch (code) {
                case 1, 3 -> {
                    return code | (readPropertyType(in.readByte() >> 1) << 8);
                }
                case 2, 4, 5, 6, 8, 10, 12 -> {
                    return code;
                }
                case 16 -> {
                    in.readFlexString();
                    return code;
                }
                case 14 -> {
                    readTypeReference();
                    return code;
                }
                default -> throw new IOException("Unknown property type " + code);
            }
        }

        private void readConstant(int type) throws IOException {
            switch (type & 0xFF) {
                case 1 -> {
                    final int n = in.readFlexInt();
                    for (int i = 0; i < n; i++) {
                        readConstant(type >> 8);
                    }
                }
                case 3 -> {
                    final int n = in.readFlexInt();
                    for (int i = 0; i < n; i++) {
                        in.readFlexString();
                        readConstant(type >> 8);
                    }
                }
                case 2, 5 -> in.readFlexString();
                case 14 -> in.readFlexInt();
                case 4 -> in.readFlexSignedLong();
                case 6 -> in.readFlexSignedDouble();
                case 8 -> in.readBoolean();
                case 10 -> readDuration();
                case 12, 16 -> in.readBytes(in.readFlexInt());
                default -> throw new IOException("Unknown property type " + type);
            }
        }

        private Duration readDuration() throws IOException {
            return Duration.ofSeconds(in.readFlexSignedLong(), in.readFlexSignedInt());
        }

        /**
         * @return the properties; an attachment value is an object naming the attachment
         */
        private Map<String, Object> readProperties(Attachments attachments) throws IOException {
            final Map<String, Object> ret = new LinkedHashMap<>();
            final int count = in.readFlexInt();
            for (int i = 0; i < count; i++) {
                final String name = in.readFlexString();
                ret.put(name, readValue(attachments));
            }
            return ret;
        }

        private Object readValue(Attachments attachments) throws IOException {
            final int tag = in.readByte();
            switch (tag) {
                case 1: return in.readFlexString();
                case 2: return in.readFlexSignedInt();
                case 3: return in.readFlexSignedLong();
                case 4: return in.readFlexSignedFloat();
                case 5: return in.readFlexSignedDouble();
                case 6: return in.readBoolean();
                case 7: return readDuration();
                case 8: return attachments.add("");
                case 9: return attachments.add(";" + in.readFlexString());
                case 16: return attachments.add(in.readFlexString());
                case 10: {
                    final int n = in.readFlexInt();
                    final List<Object> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        list.add(readValue(attachments));
                    }
                    return list;
                }
                case 11: {
                    final int n = in.readFlexInt();
                    final Map<String, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < n; i++) {
                        map.put(in.readFlexString(), readValue(attachments));
                    }
                    return map;
                }
                case 12: case 13: case 14: case 15: case 17: {
                    final int n = in.readFlexInt();
                    final List<Object> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        list.add(switch (tag) {
                            case 12 -> in.readFlexSignedInt();
                            case 13 -> in.readFlexSignedLong();
                            case 14 -> in.readFlexSignedFloat();
                            case 15 -> in.readFlexSignedDouble();
                            default -> in.readBoolean();
                        });
                    }
                    return list;
                }
                default:
                    throw new IOException("Unknown property value " + tag);
            }
        }

        private static boolean hasAttachment(Map<String, Object> properties) {
            return properties.values().stream().anyMatch(AttachmentInfo.class::isInstance);
        }

        /**
         * Gives the next child id of the activity, and answers it when the writer waits for it.
         */
        private String child(ChunkActivity parent, boolean answered) {
            final String localId = parent.activity.nextChild();
            if (!parent.countedByWriter && answered) {
                childAnswers.add(localId);
            }
            return parent.activity.childId(localId);
        }

        private ChunkActivity activityAt(int index) throws IOException {
            return index == 0 ? new ChunkActivity(root, false) : activityTable.get(index > 0 ? index - 1 : index);
        }

        private void event(boolean end) throws IOException {
            final ChunkActivity activity = activityAt(in.readFlexSignedInt());
            logTime += in.readFlexSignedLong();
            final TypeRef type = eventTypeTable.get(in.readFlexSignedInt());
            final Attachments attachments = new Attachments(chunkAttachments);
            final Map<String, Object> properties = readProperties(attachments);
            final String id = child(activity, hasAttachment(properties));
            attachments.bind(id, false);
            record(end ? "end" : "event", id, "activity", name(activity.activity), "type", type.toString(),
                    "time", logTime, "properties", properties);
        }

        private void startActivity() throws IOException {
            final ChunkActivity parent = activityAt(in.readFlexSignedInt());
            final TypeRef type = activityTypeTable.get(in.readFlexSignedInt());
            final Attachments activityAttachments = new Attachments(chunkAttachments);
            final Map<String, Object> properties = readProperties(activityAttachments);
            logTime += in.readFlexSignedLong();
            final TypeRef eventType = eventTypeTable.get(in.readFlexSignedInt());
            final Attachments eventAttachments = new Attachments(chunkAttachments);
            final Map<String, Object> eventProperties = readProperties(eventAttachments);
            final String id = child(parent, true);
            activityAttachments.bind(id, true);
            eventAttachments.bind(id, false);
            final ActivityInfo activity = activity(id);
            activityTable.local.add(new ChunkActivity(activity, true));
            record("activity", id, "parent", name(parent.activity), "type", type.toString(),
                    "properties", properties, "time", logTime, "startEvent", eventType.toString(),
                    "startProperties", eventProperties);
        }

        private void share() throws IOException {
            final ChunkActivity activity = activityAt(in.readFlexSignedInt());
            // Until the writer reads the answer, it still counts the children itself.
            activityTable.local.add(new ChunkActivity(activity.activity, true));
            record("share", name(activity.activity));
        }

        private String name(ActivityInfo activity) {
            return activity.id == null ? "" : activity.id;
        }

        // ---- stats section

        private void readStats() throws IOException {
            while (true) {
                final int tag = in.readByte();
                if (tag == 254) {
                    return;
                }
                hasStats = true;
                switch (tag) {
                    case 'A' -> observableTable.external.add(in.readFlexLong());
                    case 'B' -> partitionTable.external.add(in.readFlexLong());
                    case 'C' -> termTable.external.add(in.readFlexLong());
                    case 'D' -> {
                        in.readFlexInt();
                        metricTable.external.add(knownMetric(metrics, in.readFlexLong()));
                    }
                    case 'E' -> counterTable.external.add(knownMetric(counters, in.readFlexLong()));
                    case 'Q' -> {
                        owner = in.readFlexString();
                        record("statsOwner", owner);
                    }
                    case 'c', 'd' -> record("timeReference", owner, "start", in.readFlexLong(),
                            "interval", in.readFlexLong(), "strict", tag == 'c');
                    case 'f' -> observable(in.readByte(), true);
                    case 'h', '^', 'e' -> partition(tag);
                    case 'g', '_', 'i' -> term(tag);
                    case '`' -> metric();
                    case 'a' -> counter();
                    case 'b' -> observation();
                    default -> {
                        if (tag >= 'R' && tag <= ']') {
                            observable(tag, false);
                        } else {
                            throw new IOException("Unknown stats record " + tag);
                        }
                    }
                }
            }
        }

        private MetricInfo knownMetric(Map<Long, MetricInfo> map, long id) throws IOException {
            final MetricInfo ret = map.get(id);
            if (ret == null) {
                throw new IOException("Unknown stats handle " + id);
            }
            return ret;
        }

        private void observable(int letter, boolean withArguments) throws IOException {
            if (letter < 'R' || letter > ']') {
                throw new IOException("Unknown observable " + letter);
            }
            final boolean bi = letter >= 'V';
            final boolean withProperties = letter == 'T' || letter == 'U' || letter >= 'Z';
            final boolean condition1 = "SUWY[]".indexOf(letter) != -1;
            final boolean condition2 = "XY\\]".indexOf(letter) != -1;
            final Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("owner", owner);
            fields.put("anchor", in.readFlexString());
            if (bi) {
                fields.put("relativeTo", in.readFlexString());
            }
            if (withProperties) {
                fields.put("property", in.readFlexString());
                if (bi) {
                    fields.put("relativeProperty", in.readFlexString());
                }
            }
            if (condition1) {
                fields.put("condition", in.readFlexString());
            }
            if (condition2) {
                fields.put("relativeCondition", in.readFlexString());
            }
            if (withArguments) {
                final List<String> arguments = new ArrayList<>();
                final int n = in.readFlexInt();
                for (int i = 0; i < n; i++) {
                    arguments.add(in.readFlexString());
                }
                fields.put("arguments", arguments);
            }
            final long id = nextObservableId++;
            observableTable.local.add(id);
            records.add(new Record("observable", String.valueOf(id), fields));
        }

        private void partition(int tag) throws IOException {
            final String anchor = in.readFlexString();
            final String property = tag == 'h' ? null : in.readFlexString();
            final String subProperty = tag == 'e' ? in.readFlexString() : null;
            final long id = nextPartitionId++;
            partitionTable.local.add(id);
            record("partition", String.valueOf(id), "owner", owner, "anchor", anchor, "property", property,
                    "subProperty", subProperty);
        }

        private void term(int tag) throws IOException {
            final Object value = switch (tag) {
                case '_' -> in.readFlexString();
                case 'i' -> "activity " + name(activityAt(in.readFlexSignedInt()).activity);
                default -> null;
            };
            final long partition = partitionTable.get(in.readFlexSignedInt());
            final long id = nextTermId++;
            termTable.local.add(id);
            record("term", String.valueOf(id), "owner", owner, "value", value, "partition", partition);
        }

        private void metric() throws IOException {
            final long observable = observableTable.get(in.readFlexSignedInt());
            final String aggregation = in.readFlexString();
            final List<List<Long>> partitions = new ArrayList<>();
            int termsCount = 0;
            final int n = in.readFlexInt();
            for (int i = 0; i < n; i++) {
                final List<Long> items = new ArrayList<>();
                final int m = in.readFlexInt();
                for (int j = 0; j < m; j++) {
                    items.add(partitionTable.get(in.readFlexSignedInt()));
                }
                termsCount += m;
                partitions.add(items);
            }
            final MetricInfo metric = new MetricInfo(nextMetricId++, aggregation, termsCount);
            metrics.put(metric.id, metric);
            metricTable.local.add(metric);
            record("metric", String.valueOf(metric.id), "owner", owner, "observable", observable,
                    "aggregation", aggregation, "partitions", partitions);
        }

        private void counter() throws IOException {
            final MetricInfo metric = metricTable.get(in.readFlexSignedInt());
            final List<Long> terms = new ArrayList<>();
            for (int i = 0; i < metric.termsCount; i++) {
                terms.add(termTable.get(in.readFlexSignedInt()));
            }
            final MetricInfo counter = new MetricInfo(nextCounterId++, metric.aggregation, metric.termsCount);
            counters.put(counter.id, counter);
            counterTable.local.add(counter);
            record("counter", String.valueOf(counter.id), "owner", owner, "metric", metric.id, "terms", terms);
        }

        private void observation() throws IOException {
            final int index = in.readFlexSignedInt();
            final MetricInfo counter = counterTable.get(index);
            statsTime += in.readFlexLong();
            final StatValueType type = Aggregation.fromId(counter.aggregation).statValueType();
            record("observation", String.valueOf(counter.id), "owner", owner, "time", statsTime,
                    "value", readStatValue(type));
        }

        /**
         * @return the components of the value, by name
         */
        private Map<String, Object> readStatValue(StatValueType type) throws IOException {
            final Map<String, Object> ret = new LinkedHashMap<>();
            if (type.compoundTypes() != null) {
                final List<Object> parts = new ArrayList<>();
                for (StatValueType part : type.compoundTypes()) {
                    parts.add(readStatValue(part));
                }
                ret.put("parts", parts);
                return ret;
            }
            final int enumSize = type.enumDistributionSize();
            if (enumSize != -1 || type == StatValueType.BOOLEAN_DISTRIBUTION) {
                final List<Integer> counts = new ArrayList<>();
                for (int i = 0; i < (enumSize != -1 ? enumSize : 2); i++) {
                    counts.add(in.readFlexInt());
                }
                ret.put("distribution", counts);
                return ret;
            }
            if (type == StatValueType.LONG_LAST || type == StatValueType.LONG_MIN || type == StatValueType.LONG_MAX
                    || type == StatValueType.LONG_SUM) {
                ret.put(name(type), in.readFlexSignedLong());
            } else if (type == StatValueType.DOUBLE_LAST || type == StatValueType.DOUBLE_MIN
                    || type == StatValueType.DOUBLE_MAX || type == StatValueType.DOUBLE_SUM) {
                ret.put(name(type), in.readFlexSignedDouble());
            } else if (type == StatValueType.TEXT_LAST || type == StatValueType.TEXT_CONCAT) {
                ret.put(name(type), in.readFlexString());
            } else if (type == StatValueType.BOOLEAN_LAST) {
                ret.put("last", in.readBoolean());
            } else if (type == StatValueType.ENUM_LAST) {
                ret.put("last", in.readFlexInt());
            } else if (type == StatValueType.COUNT) {
                ret.put("count", in.readFlexInt());
            } else if (type == StatValueType.LONG_RANGE) {
                final long min = in.readFlexSignedLong();
                ret.put("min", min);
                ret.put("max", min + in.readFlexLong());
            } else if (type == StatValueType.DOUBLE_RANGE) {
                final double min = in.readFlexSignedDouble();
                ret.put("min", min);
                ret.put("max", min + in.readFlexDouble());
            } else {
                final String id = type.toString();
                final boolean isLong = type == StatValueType.LONG_EXTENT || type == StatValueType.LONG_AVERAGE
                        || type == StatValueType.LONG_AVERAGE_EXTENT || type == StatValueType.LONG_STDDEV
                        || type == StatValueType.LONG_STDDEV_EXTENT;
                final boolean isDouble = type == StatValueType.DOUBLE_EXTENT || type == StatValueType.DOUBLE_AVERAGE
                        || type == StatValueType.DOUBLE_AVERAGE_EXTENT || type == StatValueType.DOUBLE_STDDEV
                        || type == StatValueType.DOUBLE_STDDEV_EXTENT;
                if (!isLong && !isDouble) {
                    throw new IOException("Unsupported stat value type " + id);
                }
                final boolean extent = type == StatValueType.LONG_EXTENT || type == StatValueType.DOUBLE_EXTENT
                        || type == StatValueType.LONG_AVERAGE_EXTENT || type == StatValueType.DOUBLE_AVERAGE_EXTENT
                        || type == StatValueType.LONG_STDDEV_EXTENT || type == StatValueType.DOUBLE_STDDEV_EXTENT;
                final boolean counted = type != StatValueType.LONG_EXTENT && type != StatValueType.DOUBLE_EXTENT;
                final boolean stddev = type == StatValueType.LONG_STDDEV || type == StatValueType.DOUBLE_STDDEV
                        || type == StatValueType.LONG_STDDEV_EXTENT || type == StatValueType.DOUBLE_STDDEV_EXTENT;
                if (counted) {
                    ret.put("count", in.readFlexInt());
                }
                if (isLong) {
                    final long sum = in.readFlexSignedLong();
                    ret.put("sum", sum);
                    if (extent) {
                        ret.put("lowestExtent", sum - in.readFlexLong());
                        ret.put("highestExtent", sum + in.readFlexLong());
                    }
                } else {
                    final double sum = in.readFlexSignedDouble();
                    ret.put("sum", sum);
                    if (extent) {
                        ret.put("lowestExtent", sum - in.readFlexDouble());
                        ret.put("highestExtent", sum + in.readFlexDouble());
                    }
                }
                if (stddev) {
                    ret.put("m2", in.readFlexDouble());
                }
            }
            return ret;
        }

        private String name(StatValueType type) {
            if (type == StatValueType.LONG_LAST || type == StatValueType.DOUBLE_LAST || type == StatValueType.TEXT_LAST) {
                return "last";
            }
            if (type == StatValueType.LONG_MIN || type == StatValueType.DOUBLE_MIN) {
                return "min";
            }
            if (type == StatValueType.LONG_MAX || type == StatValueType.DOUBLE_MAX) {
                return "max";
            }
            if (type == StatValueType.TEXT_CONCAT) {
                return "text";
            }
            return "sum";
        }

        // ---- attachments

        private void readAttachments() throws IOException {
            while (true) {
                final int tag = in.readByte();
                final AttachmentInfo attachment;
                if (tag == 255) {
                    return;
                } else if (tag == '1') {
                    final int index = in.readFlexInt();
                    if (index >= chunkAttachments.size()) {
                        throw new IOException("Unknown attachment " + index);
                    }
                    attachment = chunkAttachments.get(index);
                } else if (tag == '2') {
                    final String key = in.readFlexString() + "#" + in.readFlexSignedInt();
                    attachment = attachments.get(key);
                    if (attachment == null) {
                        throw new IOException("Unknown attachment " + key);
                    }
                } else {
                    throw new IOException("Unknown attachment record " + tag);
                }
                readPieces(attachment);
            }
        }

        /**
         * 1: a full piece, more follows; n &gt; 1: the last piece, of n - 2 bytes; 0: the rest comes
         * in a later chunk.
         */
        private void readPieces(AttachmentInfo attachment) throws IOException {
            while (true) {
                final int marker = in.readFlexInt();
                if (marker == 0) {
                    return;
                }
                if (marker == 1) {
                    attachment.content.write(in.readBytes(ATTACHMENT_PIECE));
                    continue;
                }
                attachment.content.write(in.readBytes(marker - 2));
                attachment.complete = true;
                record("attachment", attachment.key, "contentType", attachment.contentType,
                        "size", attachment.content.size());
                return;
            }
        }
    }
}
