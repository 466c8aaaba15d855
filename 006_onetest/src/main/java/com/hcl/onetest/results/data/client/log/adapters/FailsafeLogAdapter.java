/*
 * Wraps a log, its distributed variant, its attachment storage and its flush/close handle so that
 * no Throwable from them reaches the caller. Each call runs against the real target inside a
 * catch. The first Throwable goes to the logger and the log switches to a no-op instance; after
 * that, calls that return a value go to the no-op and void calls are skipped. The storage and
 * flush/close wrappers share that switch through the AbstractFailsafeLog they were adapted with,
 * so one failure in any of them silences all. Callers must adapt the log first and pass the result
 * as adaptedLog.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import static lombok.AccessLevel.PRIVATE;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;
import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.attachment.ISequentialAttachmentBuilder;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.util.IOConsumer;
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
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.experimental.FieldDefaults;

/** Adapt a log to avoid propagation exceptions in the environment. */
@FieldDefaults(level = PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class FailsafeLogAdapter implements ILogAdapter {

  /**
   * Receives the Throwable that makes a wrapper switch to its no-op target.
   */
  private final Consumer<Throwable> logger;

  @Override
  public ILog adapt(ILog log) {
    return new FailsafeLog(log);
  }

  @Override
  public IDistributedLog adapt(IDistributedLog log) {
    return new FailsafeDistributedLog(log);
  }

  @Override
  public IAttachmentStorage adapt(IAttachmentStorage attachmentStorage, ILog adaptedLog) {
    // The cast requires adaptedLog to be a log made by this adapter's adapt methods; it ties the
    // storage to that log's failure state.
    return new FailsafeAttachmentStorage((AbstractFailsafeLog<?>) adaptedLog, attachmentStorage);
  }

  @Override
  public IFlushableCloseable adapt(IFlushableCloseable flushableCloseable, ILog adaptedLog) {
    return new FailsafeFlushableCloseable((AbstractFailsafeLog<?>) adaptedLog, flushableCloseable);
  }

  /**
   * Non-static, so switchToError can reach the adapter's logger. The noop field doubles as the
   * failed flag that every wrapper checks.
   */
  private abstract class AbstractFailsafeLog<L extends ILog> implements ILog {

    protected final L log;

    /** Set to the no-op log once an error occurred; all later calls go to it. */
    protected L noop;

    public AbstractFailsafeLog(L log) {
      this.log = log;
    }

    /**
     * Reports first, then sets noop; from then on call and invoke bypass the real log.
     */
    private void switchToError(Throwable t) {
      logger.accept(t);
      noop = getNoopLog();
    }

    /*
     * Calling a function that return a value
     */
    protected final <T> T call(Function<L, T> function) {
      // On the call that fails, the function runs again on the no-op log, so the caller still gets
      // a value of the right type instead of an exception. For example, if registerSchema throws,
      // the logger gets the error and the ISchemaRegistration comes from ILog.NULL.
      if (noop != null) {
        return function.apply(noop);
      }
      try {
        return function.apply(log);
      } catch (Throwable t) {
        switchToError(t);
        return function.apply(noop);
      }
    }

    /*
     * Calling a function that returns nothing
     */
    protected final void invoke(Consumer<L> function) {
      // Void calls have no result to supply, so after a failure they are dropped instead of being
      // sent to the no-op log.
      if (noop == null) {
        try {
          function.accept(log);
        } catch (Throwable t) {
          switchToError(t);
        }
      }
    }

    /**
     * @return An instance that swallow all calls to avoid injecting more exceptions.
     */
    protected abstract L getNoopLog();

    /**
     * Every ILog method goes through call or invoke, so a failure in any one of them switches all
     * later calls.
     */
    @Override
    public ISchemaRegistration registerSchema(ResolvedSchema schema) {
      return call(l -> l.registerSchema(schema));
    }

    @Override
    public IActivityTypeHandle registerActivityType(
        ISchemaHandle schema, ResolvedActivityType type) {
      return call(l -> l.registerActivityType(schema, type));
    }

    @Override
    public IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType type) {
      return call(l -> l.registerEventType(schema, type));
    }

    @Override
    public IActivityHandle startActivity(
        IActivityHandle parent,
        IActivityTypeHandle activityType,
        ILogProperties activityProperties,
        long time,
        IEventTypeHandle eventType,
        ILogProperties eventProperties) {
      return call(
          l ->
            l.startActivity(
                parent, activityType, activityProperties, time, eventType, eventProperties));
    }

    @Override
    public void event(
        IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      invoke(l -> l.event(activity, time, eventType, properties));
    }

    @Override
    public void end(
        IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      invoke(l -> l.end(activity, time, eventType, properties));
    }
  }

  /**
   * Plain-log variant whose fallback is ILog.NULL.
   */
  private class FailsafeLog extends AbstractFailsafeLog<ILog> {

    public FailsafeLog(ILog log) {
      super(log);
    }

    @Override
    protected ILog getNoopLog() {
      return ILog.NULL;
    }
  }

  /**
   * Distributed variant; its fallback IDistributedLog.NULL keeps the narrower IDistributedLog
   * return types available after a failure.
   */
  private class FailsafeDistributedLog extends AbstractFailsafeLog<IDistributedLog>
      implements IDistributedLog {

    public FailsafeDistributedLog(IDistributedLog log) {
      super(log);
    }

    @Override
    protected IDistributedLog getNoopLog() {
      return IDistributedLog.NULL;
    }

    /**
     * Overridden so the result narrows to IPrivateActivityHandle; with L bound to IDistributedLog
     * the lambda already returns that type.
     */
    @Override
    public IPrivateActivityHandle startActivity(
        IActivityHandle parent,
        IActivityTypeHandle activityType,
        ILogProperties activityProperties,
        long time,
        IEventTypeHandle eventType,
        ILogProperties eventProperties) {
      return call(
          l ->
              l.startActivity(
                  parent, activityType, activityProperties, time, eventType, eventProperties));
    }

    @Override
    public ISharedActivityHandle share(IPrivateActivityHandle activity) {
      return call(l -> l.share(activity));
    }

    @Override
    public ISharedActivityHandle getSharedActivity(String sharedActivityId) {
      return call(l -> l.getSharedActivity(sharedActivityId));
    }

    @Override
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
      return call(l -> l.transfer(activity));
    }

    @Override
    public IPrivateActivityHandle accept(String transferToken) {
      return call(l -> l.accept(transferToken));
    }

    @Override
    public String getId(ISharedActivityHandle activity) {
      return call(l -> l.getId(activity));
    }
  }

  /**
   * Like Function but allowed to throw IOException, for the storage methods that declare it.
   */
  @FunctionalInterface
  private interface CopyOperation<T> {
    public T apply(IAttachmentStorage storage) throws IOException;
  }

  @FieldDefaults(level = PRIVATE, makeFinal = true)
  @RequiredArgsConstructor
  private class FailsafeAttachmentStorage implements IAttachmentStorage {

    /**
     * The log this storage was adapted with. Its noop field decides whether the real storage is
     * still used, and its switchToError also records failures raised here.
     */
    private final AbstractFailsafeLog<?> master;
    private final IAttachmentStorage storage;

    /**
     * Same pattern as AbstractFailsafeLog.call, with IAttachmentStorage.VOID as the fallback. The
     * check reads the shared log's state, so a failure in logging already sends storage calls to
     * VOID.
     */
    private <T> T call(Function<IAttachmentStorage, T> function) {
      if (master.noop != null) {
        return function.apply(IAttachmentStorage.VOID);
      }
      try {
        return function.apply(storage);
      } catch (Throwable t) {
        master.switchToError(t);
        return function.apply(IAttachmentStorage.VOID);
      }
    }

    @SneakyThrows
    private <T> T callCopy(CopyOperation<T> function) {
      if (master.noop != null) {
        return function.apply(IAttachmentStorage.VOID);
      }
      try {
        return function.apply(storage);
      } catch (Throwable t) {
        master.switchToError(t);
        return function.apply(IAttachmentStorage.VOID);
      }
    }

    @Override
    public IAttachment wrap(
        IAttachmentContentType contentType, File file, boolean deleteUponClose) {
      return call(s -> s.wrap(contentType, file, deleteUponClose));
    }

    @Override
    public IAttachment wrap(
        IAttachmentContentType contentType, Path path, boolean deleteUponClose) {
      return call(s -> s.wrap(contentType, path, deleteUponClose));
    }

    @Override
    public IAttachment wrap(
        IAttachmentContentType contentType,
        long size,
        InputStream inputStream,
        boolean closeUponEnd) {
      return call(s -> s.wrap(contentType, size, inputStream, closeUponEnd));
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, byte[] data) {
      return call(s -> s.wrap(contentType, data));
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, byte[] data, int offset, int len) {
      return call(s -> s.wrap(contentType, data, offset, len));
    }

    @Override
    public IAttachment wrap(
        IAttachmentContentType contentType, String data, Charset encoding) {
      return call(s -> s.wrap(contentType, data, encoding));
    }

    /**
     * copy and newSequentialBuilder declare IOException and so go through callCopy instead of
     * call.
     */
    @Override
    public IAttachment copy(IAttachmentContentType contentType, byte[] data) throws IOException {
      return callCopy(s -> s.copy(contentType, data));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, byte[] data, int offset, int len)
        throws IOException {
      return callCopy(s -> s.copy(contentType, data, offset, len));
    }

    @Override
    public IAttachment copy(
        IAttachmentContentType contentType, InputStream inputStream, boolean closeUponEnd)
        throws IOException {
      return callCopy(s -> s.copy(contentType, inputStream, closeUponEnd));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, long length)
        throws IOException {
      return callCopy(s -> s.copy(contentType, inputStream, length));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, File file) throws IOException {
      return callCopy(s -> s.copy(contentType, file));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, Path path) throws IOException {
      return callCopy(s -> s.copy(contentType, path));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, IOConsumer<OutputStream> writer)
        throws IOException {
      return callCopy(s -> s.copy(contentType, writer));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, String data, Charset encoding)
        throws IOException {
      return callCopy(s -> s.copy(contentType, data, encoding));
    }

    @Override
    public ISequentialAttachmentBuilder newSequentialBuilder(IAttachmentContentType contentType)
        throws IOException {
      return callCopy(s -> s.newSequentialBuilder(contentType));
    }

    /**
     * After a failure the real storage is not closed. A Throwable from close is reported and flips
     * the shared state like any other call.
     */
    @Override
    public void close() {
      if (master.noop == null) {
        try {
          storage.close();
        } catch (Throwable t) {
          master.switchToError(t);
        }
      }
    }
  }

  /**
   * Flush and close for the adapted log, tied to the same failure state; once that state is set,
   * neither reaches the delegate.
   */
  @FieldDefaults(level = PRIVATE, makeFinal = true)
  @RequiredArgsConstructor
  private class FailsafeFlushableCloseable implements IFlushableCloseable {

    private final AbstractFailsafeLog<?> master;
    private final IFlushableCloseable delegate;

    protected final void invoke(Consumer<IFlushableCloseable> function) {
      if (master.noop == null) {
        try {
          function.accept(delegate);
        } catch (Throwable t) {
          master.switchToError(t);
        }
      }
    }

    @Override
    public void flush() {
      invoke(IFlushableCloseable::flush);
    }

    @Override
    public void close() {
      invoke(IFlushableCloseable::close);
    }
  }
}
