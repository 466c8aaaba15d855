/*
 * Wraps a log so that every property set passed to startActivity, event and end goes through a
 * caller-supplied UnaryOperator before it is forwarded. The plain and the distributed wrapper each
 * extend a forwarding base and override only these three methods. All other calls, including type
 * registration, sharing and transfer, are inherited from ForwardLog or ForwardDistributedLog.
 * Attachment storage and flush/close are returned unchanged.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.impl.ForwardDistributedLog;
import com.hcl.onetest.results.log.write.impl.ForwardLog;

import java.util.function.UnaryOperator;

import lombok.RequiredArgsConstructor;

/**
 * A translator that translates all log properties using the {@code translator} {@link
 * UnaryOperator}.
 */
@RequiredArgsConstructor
public class PropertyTranslatingLogAdapter implements ILogAdapter {

  /** From(input log properties) => To(output log). Applied before sending events to output log. */
  private final UnaryOperator<ILogProperties> translator;

  @Override
  public ILog adapt(ILog log) {
    return new PropertyTranslatingLog(log, translator);
  }

  @Override
  public IDistributedLog adapt(IDistributedLog log) {
    return new PropertyTranslatingDistributedLog(log, translator);
  }

  /**
   * Only startActivity, event and end are translated, so storage and flush/close are returned as
   * is and adaptedLog is not used.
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
   * Inner class, yet it takes translator as a constructor argument; adapt passes the adapter's own
   * operator, so both refer to the same instance.
   */
  private class PropertyTranslatingLog extends ForwardLog {

    /** From(input log properties) => To(output log). Applied before sending to output log. */
    private final UnaryOperator<ILogProperties> translator;

    public PropertyTranslatingLog(
        ILog destination, UnaryOperator<ILogProperties> translator) {
      super(destination);
      this.translator = translator;
    }

    @Override
    public void event(
        IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      // The translator runs once per call, and its result is what goes out; the original
      // properties are not forwarded.
      super.event(activity, time, eventType, translator.apply(properties));
    }

    @Override
    public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      super.end(activity, time, eventType, translator.apply(properties));
    }

    /**
     * Activity and event properties are translated separately with the same operator, activity
     * first, because Java evaluates arguments left to right.
     */
    @Override
    public IActivityHandle startActivity(
        IActivityHandle parent,
        IActivityTypeHandle activityType,
        ILogProperties activityProperties,
        long time,
        IEventTypeHandle eventType,
        ILogProperties eventProperties) {
      return super.startActivity(
          parent,
          activityType,
          translator.apply(activityProperties),
          time,
          eventType,
          translator.apply(eventProperties));
    }
  }

  /**
   * Static, unlike PropertyTranslatingLog, so it depends only on its constructor arguments; its
   * overrides are final, so subclasses cannot bypass translation.
   */
  private static class PropertyTranslatingDistributedLog extends ForwardDistributedLog {

    /** From(input log properties) => To(output log). Applied before sending to output log. */
    private final UnaryOperator<ILogProperties> translator;

    /**
     * Wraps the destination distributed log, whose properties will be translated.
     *
     * @param translator From(input log properties) => To(output log). Applied before sending to
     *     output log.
     * @param destination The wrapped destination log.
     */
    public PropertyTranslatingDistributedLog(
        IDistributedLog destination, UnaryOperator<ILogProperties> translator) {
      super(destination);
      this.translator = translator;
    }

    @Override
    final public void event(
        IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      super.event(activity, time, eventType, translator.apply(properties));
    }

    @Override
    final public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
      super.end(activity, time, eventType, translator.apply(properties));
    }

    @Override
    final public IPrivateActivityHandle startActivity(
            IActivityHandle parent,
            IActivityTypeHandle activityType,
            ILogProperties activityProperties,
            long time,
            IEventTypeHandle eventType,
            ILogProperties eventProperties) {
      // Returns IPrivateActivityHandle straight from ForwardDistributedLog's startActivity, after
      // the same two translations as the plain log.
      return super.startActivity(
              parent,
              activityType,
              translator.apply(activityProperties),
              time,
              eventType,
              translator.apply(eventProperties));
    }
  }
}
