/*
 * Wraps a log so that enum-typed property values, given as integer indices, reach the output log
 * as the matching enumeration values. When an activity or event type is registered, its resolved
 * properties are scanned for the ENUM kind. The caller gets back a PropertyTranslator that holds
 * the output handle and, if the type has any enum property, a map from property name to
 * enumeration. Each startActivity, event and end call casts the incoming type handles back to
 * PropertyTranslator, unwraps the output handle and translates the properties with it. Schema
 * handles, attachment storage and flush/close pass through unchanged.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedProperty;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.FilterLog;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Holds no state, so the single INSTANCE serves every log; the private constructor leaves INSTANCE
 * as the only way to get one from outside.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class EnumNameLogAdapter implements ILogAdapter {

  public static final ILogAdapter INSTANCE = new EnumNameLogAdapter();

  @Override
  public ILog adapt(ILog log) {
    return new EnumNameTranslatorLog<>(log);
  }

  @Override
  public IDistributedLog adapt(IDistributedLog log) {
    return new EnumNameTranslatorDistributedLog(log);
  }

  /**
   * Only log properties are translated, so storage and flush/close are returned as is and
   * adaptedLog is not consulted.
   */
  @Override
  public IAttachmentStorage adapt(IAttachmentStorage attachmentStorage, ILog adaptedLog) {
    return attachmentStorage;
  }

  @Override
  public IFlushableCloseable adapt(IFlushableCloseable flushableCloseable, ILog adaptedLog) {
    return flushableCloseable;
  }

  /**
   * Type handle given back to callers in place of outputHandle; translate is the identity here and
   * is used for types with no enum property, so their properties go out untouched.
   */
  @FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
  @RequiredArgsConstructor
  @Getter
  private static class PropertyTranslator<T> implements IActivityTypeHandle, IEventTypeHandle {

    /**
     * The wrapped outputHandle, sent to the output log in place of this object on every forwarded
     * call.
     */
    private final T handle;

    public ILogProperties translate(ILogProperties properties) {
      return properties;
    }
  }

  @FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
  private static class EnumNameResolver<T> extends PropertyTranslator<T> {

    /**
     * Enumeration types of the enum properties, by property name.
     */
    private final Map<String, EnumerationType> enumProperties;

    public EnumNameResolver(T handle, Map<String, EnumerationType> enumProperties) {
      super(handle);
      this.enumProperties = enumProperties;
    }

    /**
     * Applied to every property by ILogProperties.map; names missing from the map keep their
     * value. For an enum property the value must be an Integer index into the enumeration's
     * values, e.g. index 1 on values [LOW, HIGH] gives HIGH.
     */
    private Object translateProperty(String name, Object value) {
      EnumerationType type = enumProperties.get(name);
      if (type == null) {
        return value;
      }
      return type.values().get((Integer) value);
    }

    @Override
    public ILogProperties translate(ILogProperties properties) {
      return properties.map(this::translateProperty);
    }
  }

  /**
   * Replaces the values of enum properties, given as indices, by the matching enumeration value
   * before forwarding to the log.
   */
  private static class EnumNameTranslatorLog<L extends ILog>
      extends FilterLog<L, ISchemaHandle> {

    public EnumNameTranslatorLog(L output) {
      super(output);
    }

    /**
     * Schema handles need no translation, so the output handle serves as this log's handle and
     * getOutputHandle hands it back unchanged.
     */
    @Override
    protected ISchemaHandle createSchemaHandle(ResolvedSchema schema, ISchemaHandle outputHandle) {
      return outputHandle;
    }

    @Override
    protected ISchemaHandle getOutputHandle(ISchemaHandle schemaHandle) {
      return schemaHandle;
    }

    /**
     * Returns null rather than an empty map when no property is ENUM, and allocates the map only
     * when it finds the first ENUM; e.g. properties status (ENUM) and count give {status -> its
     * enumeration type}, while count alone gives null.
     */
    private static @Nullable Map<String, EnumerationType> buildEnumPropertiesMap(
        ResolvedPropertyBag context) {
      Map<String, EnumerationType> ret = null;

      for (ResolvedProperty p : context.properties()) {
        if (p.type().kind() == PropertyType.Kind.ENUM) {
          if (ret == null) {
            ret = new HashMap<>();
          }
          ret.put(p.name(), p.enumType());
        }
      }

      return ret;
    }

    private static <T> PropertyTranslator<T> createResolverHandle(
        T handle, ResolvedPropertyBag context) {

      // A null map selects the identity translator, so types without enums skip the per-property
      // lookup.
      Map<String, EnumerationType> map = buildEnumPropertiesMap(context);

      if (map == null) {
        // No Enum, just wrap it.
        return new PropertyTranslator<>(handle);
      } else {
        return new EnumNameResolver<>(handle, map);
      }
    }

    /**
     * Activity and event types both get a translator handle; startActivity, event and end rely on
     * this, since they cast the handles back.
     */
    @Override
    protected IActivityTypeHandle registerActivityType(
        ISchemaHandle schema, ResolvedActivityType type, IActivityTypeHandle outputHandle) {
      return createResolverHandle(outputHandle, type);
    }

    @Override
    protected IEventTypeHandle registerEventType(
        ISchemaHandle schema, ResolvedEventType type, IEventTypeHandle outputHandle) {
      return createResolverHandle(outputHandle, type);
    }

    @Override
    public IActivityHandle startActivity(
        @Nullable IActivityHandle parent,
        IActivityTypeHandle activityType,
        ILogProperties activityProperties,
        long time,
        IEventTypeHandle eventType,
        ILogProperties eventProperties) {

      // These casts hold only for handles returned by this log's registerActivityType and
      // registerEventType. Each property set is translated with the enum map of its own type
      // before it reaches output.
      PropertyTranslator<IActivityTypeHandle> checkedActivityType =
          (PropertyTranslator<IActivityTypeHandle>) activityType;

      PropertyTranslator<IEventTypeHandle> checkedEventType =
          (PropertyTranslator<IEventTypeHandle>) eventType;

      return output.startActivity(
          parent,
          checkedActivityType.getHandle(),
          checkedActivityType.translate(activityProperties),
          time,
          checkedEventType.getHandle(),
          checkedEventType.translate(eventProperties));
    }

    @Override
    public void event(
        IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      // Same unwrap-and-translate step as startActivity, for the event type's properties.
      PropertyTranslator<IEventTypeHandle> checkedEventType = (PropertyTranslator<IEventTypeHandle>) eventType;
      output.event(
          activity, time, checkedEventType.getHandle(), checkedEventType.translate(properties));
    }

    @Override
    public void end(
        IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      PropertyTranslator<IEventTypeHandle> checkedEventType = (PropertyTranslator<IEventTypeHandle>) eventType;

      output.end(activity, time, checkedEventType.getHandle(), checkedEventType.translate(properties));
    }
  }

  /**
   * Replaces the values of enum properties, given as indices, by the matching enumeration value
   * before forwarding to the distributed log.
   */
  private static class EnumNameTranslatorDistributedLog
      extends EnumNameTranslatorLog<IDistributedLog> implements IDistributedLog {

    public EnumNameTranslatorDistributedLog(IDistributedLog to) {
      super(to);
    }

    /**
     * Sharing, transfer and lookup take no properties, so they go straight to the output log.
     */
    @Override
    public ISharedActivityHandle share(IPrivateActivityHandle activity) {
      return output.share(activity);
    }

    @Override
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
      return output.transfer(activity);
    }

    @Override
    public ISharedActivityHandle getSharedActivity(String sharedActivityId) {
      return output.getSharedActivity(sharedActivityId);
    }

    @Override
    public String getId(ISharedActivityHandle activity) {
      return output.getId(activity);
    }

    @Override
    public IPrivateActivityHandle accept(String transferToken) {
      return output.accept(transferToken);
    }

    @Override
    public IPrivateActivityHandle startActivity(
        IActivityHandle parent,
        IActivityTypeHandle activityType,
        ILogProperties activityProperties,
        long time,
        IEventTypeHandle eventType,
        ILogProperties eventProperties) {
      // The cast holds because output is an IDistributedLog, whose startActivity returns
      // IPrivateActivityHandle; the inherited method does the translation.
      return (IPrivateActivityHandle) super.startActivity(
          parent, activityType, activityProperties, time, eventType, eventProperties);
    }
  }
}
