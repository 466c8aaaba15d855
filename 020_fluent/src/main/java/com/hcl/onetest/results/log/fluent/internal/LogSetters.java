package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType.IImplicitAttachmentContentType;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType.IStaticAttachmentContentType;
import com.hcl.onetest.results.log.attachment.IAttachmentFactory;
import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.fluent.annotations.AttachmentOption;
import com.hcl.onetest.results.log.fluent.internal.PropertiesScanner.PropertyKind;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.util.AcceptableMediaTypes;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ILogProperties.ILogPropertiesBuilder;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Generated;
import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Argument setters of various types
 */
@UtilityClass
final class LogSetters {

  public static class ExtractedArguments {
    public final IAttachmentStorage attachmentStorage;

    /**
     * Constructor
     *
     * @param attachmentStorage storage for copied and wrapped attachments
     */
    @Generated
    public ExtractedArguments(final IAttachmentStorage attachmentStorage) {
      this.attachmentStorage = attachmentStorage;
    }

    public final ILogPropertiesBuilder eventProperties = ILogProperties.builder();
    public long time;
  }

  public static class ActivityStartExtractedArguments extends ExtractedArguments {

    /**
     * Constructor
     *
     * @param attachmentStorage storage for copied and wrapped attachments
     */
    public ActivityStartExtractedArguments(final IAttachmentStorage attachmentStorage) {
      super(attachmentStorage);
    }

    public final ILogPropertiesBuilder activityProperties = ILogProperties.builder();
  }

  public static class FactoryExtractedArguments extends ExtractedArguments {
    public Object activity;

    /**
     * Constructor
     *
     * @param attachmentStorage storage for copied and wrapped attachments
     */
    public FactoryExtractedArguments(final IAttachmentStorage attachmentStorage) {
      super(attachmentStorage);
    }
  }

  public static class FactoryStartExtractedArguments extends ActivityStartExtractedArguments {
    public Object parent;

    /**
     * Constructor
     *
     * @param attachmentStorage storage for copied and wrapped attachments
     */
    public FactoryStartExtractedArguments(final IAttachmentStorage attachmentStorage) {
      super(attachmentStorage);
    }
  }

  public interface ApiSetter {
    void apply(final Object object, final ExtractedArguments args);
  }

  interface AttachmentPropertySetter {
    void apply(final Object object, final ILogPropertiesBuilder properties,
        final IAttachmentStorage attachmentStorage);
  }

  interface PropertySetter {
    void apply(final Object object, final ILogPropertiesBuilder properties);
  }

  /**
   * Create a setter to add a value of a property to a properties container
   *
   * @param propertyName the property name
   * @param javaType the Java type of the property
   * @param schemaType the log schema type of the property
   * @param nullAllowed true if a property can take null value
   * @return the setter
   */
  static ApiSetter createPropertySetter(final PropertyKind kind, final String propertyName,
      final Type javaType, final PropertyType schemaType, final boolean nullAllowed) {
    return wrapSetter(kind,
        createPropertySetter(propertyName, javaType, schemaType, nullAllowed));
  }

  private static PropertySetter createPropertySetter(final String propertyName,
      final Type javaType, final PropertyType schemaType, final boolean nullAllowed) {
    final PropertyConverter valueConverter = getValueConverter(javaType, schemaType);
    if (valueConverter != null) {
      return createConvertedPropertySetter(propertyName,
          valueConverter, nullAllowed);
    } else if (isPrimitive(javaType)) {
      // cannot be null
      return new PrimitivePropertySetter(propertyName);
    } else if (nullAllowed) {
      return new OptionalPropertySetter(propertyName);
    } else {
      return new ForbiddenNullPropertySetter(propertyName);
    }
  }

  /**
   * Create a setter to add an attachment to a properties container
   *
   * @param propertyName the property name
   * @param nullAllowed true if a property can take null value
   * @param ctValidator the media type validator
   * @return the setter
   */
  static ApiSetter createDirectAttachmentPropertySetter(final PropertyKind kind,
      final String propertyName, final boolean nullAllowed,
      final AcceptableMediaTypes ctValidator) {
    return wrapSetter(kind, createConvertedPropertySetter(propertyName,
        getExplicitAttachementPropertySetter(ctValidator), nullAllowed));
  }

  /**
   * Create a setter to add a value of an IAbstractAttachment property to a properties container
   * from a different type (top of the supported attachment types)
   *
   * @param propertyName the property name
   * @param type the container type
   * @param nullAllowed true if a property can take null value
   * @param ctValidator the media type validator
   * @return the setter
   */
  static ApiSetter createConvertedAttachmentPropertySetter(final PropertyKind kind,
      final String propertyName, final Type type, final boolean nullAllowed,
      final List<AttachmentOption> attachmentOptions, final AcceptableMediaTypes ctValidator) {
    return wrapSetter(kind, createConvertedAttachmentPropertySetter(propertyName, type, nullAllowed,
        attachmentOptions, ctValidator));
  }

  private static AttachmentPropertySetter createConvertedAttachmentPropertySetter(
      final String propertyName, final Type type, final boolean nullAllowed,
      final List<AttachmentOption> attachmentOptions, final AcceptableMediaTypes ctValidator) {
    if (type == byte[].class) {
      if (attachmentOptions.contains(AttachmentOption.WRAP)) {
        return createConvertedPropertySetter(propertyName,
            getWrapByteConverter(ctValidator), nullAllowed);
      }
      return createConvertedPropertySetter(propertyName,
          getCopyByteConverter(ctValidator), nullAllowed);
    } else if ((type instanceof Class<?>) && InputStream.class.isAssignableFrom((Class<?>) type)) {
      final AttachmentPropertyConverter converter =
          getCopyInputStreamConverter(attachmentOptions.contains(AttachmentOption.DISPOSE),
              ctValidator);
      return createConvertedPropertySetter(propertyName, converter, nullAllowed);
    } else if (File.class == type) {
      if (attachmentOptions.contains(AttachmentOption.COPY)) {
        return createConvertedPropertySetter(propertyName,
            getCopyFileConverter(ctValidator), nullAllowed);
      }
      final AttachmentPropertyConverter converter =
          getWrapFileConverter(attachmentOptions.contains(AttachmentOption.DISPOSE), ctValidator);
      return createConvertedPropertySetter(propertyName, converter, nullAllowed);
    } else if (Path.class == type) {
      if (attachmentOptions.contains(AttachmentOption.COPY)) {
        return createConvertedPropertySetter(propertyName,
            getCopyPathConverter(ctValidator), nullAllowed);
      }
      final AttachmentPropertyConverter converter =
          getWrapPathConverter(attachmentOptions.contains(AttachmentOption.DISPOSE), ctValidator);
      return createConvertedPropertySetter(propertyName, converter, nullAllowed);
    } else if (String.class == type) {
      if (attachmentOptions.contains(AttachmentOption.COPY)) {
        return createConvertedPropertySetter(propertyName,
            getCopyStringConverter(ctValidator), nullAllowed);
      }
      return createConvertedPropertySetter(propertyName,
          getWrapStringConverter(ctValidator), nullAllowed);
    } else {
      throw new IllegalArgumentException(type.toString());
    }
  }

  private static ApiSetter wrapSetter(final PropertyKind kind,
      final PropertySetter propertySetter) {
    if (kind == PropertyKind.ACTIVITY_PROPERTY) {
      return activityPropertySetter(propertySetter);
    }
    return eventPropertySetter(propertySetter);
  }

  private static ApiSetter activityPropertySetter(final PropertySetter setter) {
    return (final Object object, final ExtractedArguments args) -> setter.apply(object,
        ((ActivityStartExtractedArguments) args).activityProperties);
  }

  private static ApiSetter eventPropertySetter(final PropertySetter setter) {
    return (final Object object, final ExtractedArguments args) -> setter.apply(object,
        args.eventProperties);
  }

  private static ApiSetter wrapSetter(final PropertyKind kind,
      final AttachmentPropertySetter propertySetter) {
    if (kind == PropertyKind.ACTIVITY_PROPERTY) {
      return activityAttachmentPropertySetter(propertySetter);
    }
    return eventAttachmentPropertySetter(propertySetter);
  }

  private static ApiSetter activityAttachmentPropertySetter(
      final AttachmentPropertySetter setter) {
    return (final Object object, final ExtractedArguments args) -> {
      final ActivityStartExtractedArguments aargs = (ActivityStartExtractedArguments) args;
      setter.apply(object, aargs.activityProperties, aargs.attachmentStorage);
    };
  }

  private static ApiSetter eventAttachmentPropertySetter(
      final AttachmentPropertySetter setter) {
    return (final Object object, final ExtractedArguments args) -> setter.apply(object,
        args.eventProperties, args.attachmentStorage);
  }

  private static class PrimitivePropertySetter implements PropertySetter {

    private final String propertyName;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties) {
      properties.put(propertyName, object);
    }

    /**
     * Constructor
     *
     * @param propertyName the property name
     */
    @Generated
    public PrimitivePropertySetter(final String propertyName) {
      this.propertyName = propertyName;
    }
  }

  private static class OptionalPropertySetter implements PropertySetter {

    private final String propertyName;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties) {
      if (object != null) {
        properties.put(propertyName, object);
      }
    }

    /**
     * Constructor
     *
     * @param propertyName the property name
     */
    @Generated
    public OptionalPropertySetter(final String propertyName) {
      this.propertyName = propertyName;
    }
  }

  private static class ForbiddenNullPropertySetter implements PropertySetter {

    private final String propertyName;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties) {
      if (object == null) {
        throw new NullPointerException();
      }
      properties.put(propertyName, object);
    }

    /**
     * Constructor
     *
     * @param propertyName name of the property containing this value
     */
    @Generated
    public ForbiddenNullPropertySetter(final String propertyName) {
      this.propertyName = propertyName;
    }
  }

  private static class RequiredConvertedPropertySetter implements PropertySetter {

    private final String propertyName;
    private final PropertyConverter converter;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties) {
      properties.put(propertyName, converter.convert(object));
    }

    /**
     * Constructor
     *
     * @param propertyName the property name
     * @param converter the converter from Java values to log schema values (null not allowed)
     */
    @Generated
    public RequiredConvertedPropertySetter(final String propertyName,
        final PropertyConverter converter) {
      this.propertyName = propertyName;
      this.converter = converter;
    }
  }

  private static class OptionalConvertedPropertySetter implements PropertySetter {

    private final String propertyName;
    private final PropertyConverter converter;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties) {
      if (object != null) {
        properties.put(propertyName, converter.convert(object));
      }
    }

    /**
     * Constructor
     *
     * @param propertyName the property name
     * @param converter the converter from Java values to log schema values (null not allowed)
     */
    @Generated
    public OptionalConvertedPropertySetter(final String propertyName,
        final PropertyConverter converter) {
      this.propertyName = propertyName;
      this.converter = converter;
    }
  }

  private static class RequiredAttachmentPropertySetter implements AttachmentPropertySetter {

    private final String propertyName;
    private final AttachmentPropertyConverter converter;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties,
        final IAttachmentStorage attachmentStorage) {
      properties.put(propertyName, converter.convert(object, attachmentStorage));
    }

    /**
     * Constructor
     *
     * @param propertyName the property name
     * @param converter the converter from Java values to log schema values (null not allowed)
     */
    @Generated
    public RequiredAttachmentPropertySetter(final String propertyName,
        final AttachmentPropertyConverter converter) {
      this.propertyName = propertyName;
      this.converter = converter;
    }
  }

  private static class OptionalAttachmentPropertySetter implements AttachmentPropertySetter {

    private final String propertyName;
    private final AttachmentPropertyConverter converter;

    @Override
    public void apply(final Object object, final ILogPropertiesBuilder properties,
        final IAttachmentStorage attachmentStorage) {
      if (object != null) {
        final IAbstractAttachment v = converter.convert(object, attachmentStorage);
        properties.put(propertyName, v);
      }
    }

    /**
     * Constructor
     *
     * @param propertyName the property name
     * @param converter the converter from Java values to log schema values (null not allowed)
     */
    @Generated
    public OptionalAttachmentPropertySetter(final String propertyName,
        final AttachmentPropertyConverter converter) {
      this.propertyName = propertyName;
      this.converter = converter;
    }
  }

  private interface PropertyConverter {

    Object convert(Object value);
  }

  private interface AttachmentPropertyConverter {

    IAbstractAttachment convert(Object value, IAttachmentStorage storage);
  }

  static final ApiSetter PARENT_SETTER = new ApiSetter() {
    @Override
    public void apply(final Object o, final ExtractedArguments result) {
      ((FactoryStartExtractedArguments) result).parent = o;
    }
  };

  static final ApiSetter ACTIVITY_SETTER = new ApiSetter() {
    @Override
    public void apply(final Object o, final ExtractedArguments result) {
      if (o == null) {
        throw new NullPointerException();
      }
      ((FactoryExtractedArguments) result).activity = o;
    }
  };

  static final ApiSetter TIME_LONG_SETTER = new ApiSetter() {
    @Override
    public void apply(final Object o, final ExtractedArguments result) {
      result.time = (Long) o;
    }
  };

  static final ApiSetter TIME_INSTANT_SETTER = new ApiSetter() {
    @Override
    public void apply(final Object o, final ExtractedArguments result) {
      result.time = ((Instant) o).toEpochMilli();
    }
  };

  private static boolean isPrimitive(final Type type) {
    return (type instanceof Class<?>) && ((Class<?>) type).isPrimitive();
  }

  private static boolean isArray(final Type type) {
    return (type instanceof Class<?>) && ((Class<?>) type).isArray();
  }

  private static Integer convertEnumValue(final Object value) {
    return ((Enum<?>) value).ordinal();
  }

  @SuppressWarnings("squid:S2259")
  private static Object[] convertArray(final Object[] array,
      final PropertyConverter itemConverter) {
    final Object[] ret = new Object[array.length];
    for (int i = 0; i < array.length; i++) {
      ret[i] = itemConverter.convert(array[i]);
    }
    return ret;
  }

  @SuppressWarnings("squid:S2259")
  private static List<Object> convertCollection(final Collection<?> value,
      final PropertyConverter itemConverter) {
    final List<Object> ret = new ArrayList<>(value.size());
    for (final Object v : value) {
      ret.add(itemConverter.convert(v));
    }
    return ret;
  }

  private static Map<String, Object> convertMap(final Map<String, ?> value,
      final PropertyConverter itemConverter) {
    final Map<String, Object> ret = new HashMap<>(value.size());
    value.forEach((k, v) -> ret.put(k, itemConverter.convert(v)));
    return ret;
  }

  private static int[] convertEnumArray(final Object value) {
    final Object[] array = (Object[]) value;
    final int[] ret = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      ret[i] = ((Enum<?>) array[i]).ordinal();
    }
    return ret;
  }

  private static IAbstractAttachment convertWrapByteArrayValue(final Object value,
      final IAttachmentFactory factory) {
    return factory.wrap((byte[]) value);
  }

  private static IAbstractAttachment convertWrapByteArray2Value(final Object value,
      final IAttachmentFactory factory, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return factory.wrap(ctValidator.validate((String) array[1]), (byte[]) array[0]);
  }

  private static AttachmentPropertyConverter getWrapByteConverter(
      final AcceptableMediaTypes ctValidator) {
    return ctValidator != null ? (v, s) -> convertWrapByteArray2Value(v, s, ctValidator)
        : LogSetters::convertWrapByteArrayValue;
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyByteArrayValue(final Object value,
      final IAttachmentStorage storage) {
    return storage.copy((byte[]) value);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyByteArrayValue2(final Object value,
      final IAttachmentStorage storage, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return storage.copy(ctValidator.validate((String) array[1]), (byte[]) array[0]);
  }

  private static AttachmentPropertyConverter getCopyByteConverter(
      final AcceptableMediaTypes ctValidator) {
    return ctValidator != null ? (v, s) -> convertCopyByteArrayValue2(v, s, ctValidator)
        : LogSetters::convertCopyByteArrayValue;
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyInputStream(final Object value,
      final IAttachmentStorage storage) {
    return storage.copy((InputStream) value, false);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyInputStream2(final Object value,
      final IAttachmentStorage storage, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return storage.copy(ctValidator.validate((String) array[1]), (InputStream) array[0], false);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyCloseInputStream(final Object value,
      final IAttachmentStorage storage) {
    return storage.copy((InputStream) value, true);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyCloseInputStream2(final Object value,
      final IAttachmentStorage storage, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return storage.copy(ctValidator.validate((String) array[1]), (InputStream) array[0], true);
  }

  private static AttachmentPropertyConverter getCopyInputStreamConverter(final boolean dispose,
      final AcceptableMediaTypes ctValidator) {
    if (dispose) {
      return ctValidator != null ? (v, s) -> convertCopyCloseInputStream2(v, s, ctValidator)
          : LogSetters::convertCopyCloseInputStream;
    }
    return ctValidator != null ? (v, s) -> convertCopyInputStream2(v, s, ctValidator)
        : LogSetters::convertCopyInputStream;
  }

  private static IAbstractAttachment convertWrapFile(final Object value,
      final IAttachmentFactory factory) {
    return factory.wrap((File) value, false);
  }

  private static IAbstractAttachment convertWrapFile2(final Object value,
      final IAttachmentFactory factory, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return factory.wrap(ctValidator.validate((String) array[1]), (File) array[0], false);
  }

  private static IAbstractAttachment convertWrapDeleteFile(final Object value,
      final IAttachmentFactory factory) {
    return factory.wrap((File) value, true);
  }

  private static IAbstractAttachment convertWrapDeleteFile2(final Object value,
      final IAttachmentFactory factory, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return factory.wrap(ctValidator.validate((String) array[1]), (File) array[0], true);
  }

  private static AttachmentPropertyConverter getWrapFileConverter(final boolean dispose,
      final AcceptableMediaTypes ctValidator) {
    if (dispose) {
      return ctValidator != null ? (v, s) -> convertWrapDeleteFile2(v, s, ctValidator)
          : LogSetters::convertWrapDeleteFile;
    }
    return ctValidator != null ? (v, s) -> convertWrapFile2(v, s, ctValidator)
        : LogSetters::convertWrapFile;
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyFile(final Object value,
      final IAttachmentStorage storage) {
    return storage.copy((File) value);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyFile2(final Object value,
      final IAttachmentStorage storage, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return storage.copy(ctValidator.validate((String) array[1]), (File) array[0]);
  }

  private static AttachmentPropertyConverter getCopyFileConverter(
      final AcceptableMediaTypes ctValidator) {
    return ctValidator != null ? (v, s) -> convertCopyFile2(v, s, ctValidator)
        : LogSetters::convertCopyFile;
  }

  private static IAbstractAttachment convertWrapPath(final Object value,
      final IAttachmentFactory factory) {
    return factory.wrap((Path) value, false);
  }

  private static IAbstractAttachment convertWrapPath2(final Object value,
      final IAttachmentFactory factory, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return factory.wrap(ctValidator.validate((String) array[1]), (Path) array[0], false);
  }

  private static IAbstractAttachment convertWrapDeletePath(final Object value,
      final IAttachmentFactory factory) {
    return factory.wrap((Path) value, true);
  }

  private static IAbstractAttachment convertWrapDeletePath2(final Object value,
      final IAttachmentFactory factory, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return factory.wrap(ctValidator.validate((String) array[1]), (Path) array[0], true);
  }

  private static AttachmentPropertyConverter getWrapPathConverter(final boolean dispose,
      final AcceptableMediaTypes ctValidator) {
    if (dispose) {
      return ctValidator != null ? (v, s) -> convertWrapDeletePath2(v, s, ctValidator)
          : LogSetters::convertWrapDeletePath;
    }
    return ctValidator != null ? (v, s) -> convertWrapPath2(v, s, ctValidator)
        : LogSetters::convertWrapPath;
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyPath(final Object value,
      final IAttachmentStorage storage) {
    return storage.copy((Path) value);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyPath2(final Object value,
      final IAttachmentStorage storage, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return storage.copy(ctValidator.validate((String) array[1]), (Path) array[0]);
  }

  private static AttachmentPropertyConverter getCopyPathConverter(
      final AcceptableMediaTypes ctValidator) {
    return ctValidator != null ? (v, s) -> convertCopyPath2(v, s, ctValidator)
        : LogSetters::convertCopyPath;
  }

  private static IAbstractAttachment convertWrapString(final Object value,
      final IAttachmentFactory factory) {
    return factory.wrap((String) value, StandardCharsets.UTF_8);
  }

  private static IAbstractAttachment convertWrapString2(final Object value,
      final IAttachmentFactory factory, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return factory.wrap(ctValidator.validate((String) array[1]), (String) array[0],
        StandardCharsets.UTF_8);
  }

  private static AttachmentPropertyConverter getWrapStringConverter(
      final AcceptableMediaTypes ctValidator) {
    return ctValidator != null ? (v, s) -> convertWrapString2(v, s, ctValidator)
        : LogSetters::convertWrapString;
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyString(final Object value,
      final IAttachmentStorage storage) {
    return storage.copy((String) value, StandardCharsets.UTF_8);
  }

  @SneakyThrows
  private static IAbstractAttachment convertCopyString2(final Object value,
      final IAttachmentStorage storage, final AcceptableMediaTypes ctValidator) {
    final Object[] array = (Object[]) value;
    return storage.copy(ctValidator.validate((String) array[1]), (String) array[0],
        StandardCharsets.UTF_8);
  }

  private static AttachmentPropertyConverter getCopyStringConverter(
      final AcceptableMediaTypes ctValidator) {
    return ctValidator != null ? (v, s) -> convertCopyString2(v, s, ctValidator)
        : LogSetters::convertCopyString;
  }

  private static IAbstractAttachment validateAttachmentHasImplicitType(final Object value) {
    final IAbstractAttachment attachment = (IAbstractAttachment) value;
    if (!(attachment.getContentType() instanceof IImplicitAttachmentContentType)) {
      throw new IllegalArgumentException(
          "No explicit attachment content type is expected when the schema type is not generic");
    }
    return attachment;
  }

  private static IAbstractAttachment validateAttachmentExplicitType(final Object value,
      final AcceptableMediaTypes ctValidator) {
    final IAbstractAttachment attachment = (IAbstractAttachment) value;
    final IAttachmentContentType ct = attachment.getContentType();
    if (!(ct instanceof IStaticAttachmentContentType)) {
      throw new IllegalArgumentException(
          "An explicit attachment content type is expected when the schema type is generic");
    }
    ctValidator.validate(((IStaticAttachmentContentType) ct).getContentType());
    return attachment;
  }

  private static PropertyConverter getExplicitAttachementPropertySetter(final AcceptableMediaTypes ctValidator) {
    if (ctValidator.isGeneric()) {
      return (value -> validateAttachmentExplicitType(value, ctValidator));
    }
    return LogSetters::validateAttachmentHasImplicitType;
  }

  private static @Nullable PropertyConverter getValueConverter(final Type javaType,
      final PropertyType schemaType) {
    switch (schemaType.kind()) {
      case ENUM:
        return LogSetters::convertEnumValue;
      case LIST: {
        if (isArray(javaType)) {
          if (schemaType.itemType().kind() == PropertyType.Kind.ENUM) {
            return LogSetters::convertEnumArray;
          }
          final PropertyConverter itemConverter =
              getValueConverter(((Class<?>) javaType).getComponentType(), schemaType.itemType());
          if (itemConverter == null) {
            return null;
          }
          return o -> convertArray((Object[]) o, itemConverter);
        } else {
          final PropertyConverter itemConverter =
              getValueConverter(((ParameterizedType) javaType).getActualTypeArguments()[0],
                  schemaType.itemType());
          if (itemConverter == null) {
            return null;
          }
          return o -> convertCollection((Collection<?>) o, itemConverter);
        }
      }
      case MAP:
        final PropertyConverter itemConverter =
            getValueConverter(((ParameterizedType) javaType).getActualTypeArguments()[1],
                schemaType.itemType());
        if (itemConverter == null) {
          return null;
        }
        return o -> convertMap((Map<String, ?>) o, itemConverter);
      default:
        return null;
    }
  }

  private static PropertySetter createConvertedPropertySetter(final String propertyName,
      final PropertyConverter converter, final boolean nullAllowed) {
    return nullAllowed ? new OptionalConvertedPropertySetter(propertyName, converter)
        : new RequiredConvertedPropertySetter(propertyName, converter);
  }

  private static AttachmentPropertySetter createConvertedPropertySetter(final String propertyName,
      final AttachmentPropertyConverter converter, final boolean nullAllowed) {
    return nullAllowed ? new OptionalAttachmentPropertySetter(propertyName, converter)
        : new RequiredAttachmentPropertySetter(propertyName, converter);
  }
}
