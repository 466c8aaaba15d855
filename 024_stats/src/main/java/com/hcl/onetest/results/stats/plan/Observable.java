package com.hcl.onetest.results.stats.plan;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents a signal from the raw results that we are interested in converting to a metric
 * (possibly via an intermediate condition -- see {@link #condition()}). This may be either the count
 * of occurrences of an event or a specific measurement of one. In the latter case, the result may be
 * absolute or the difference between the measurement taken at two different anchors.
 */
public abstract class Observable {

  /**
   * Parses the given string into the Observable it represents.
   *
   * @param str The string form of the observable
   */
  public static Observable parse(String str) {
    return parse(StringParser.untilEnd(str));
  }

  /**
   * Parses the given string into the Observable it represents.
   *
   * @param parser The parser, pointing before the observable
   */
  public static Observable parse(StringParser parser) {
    return parse(parser, false);
  }

  public static Observable parseCompact(String str) {
    return parseCompact(StringParser.untilEnd(str));
  }

  public static Observable parseCompact(StringParser parser) {
    return parse(parser, true);
  }

  private static Observable parse(StringParser parser, boolean compact) {
    // The observable itself ends at the first '[', so anchors and conditions in this syntax cannot
    // contain that character.
    Observable ret = parseSimple(parser.untilEndOrOneOf("["), compact);

    List<String> args = null;
    // Every '[' that follows the observable adds one argument, in order. For example,
    // "e[a][\"b\"]" yields the arguments a and b. The loop stops at the first character that is
    // not '[', including at the end of input.
    while (parser.readChar() == '[') {
      if (args == null) {
        args = new ArrayList<>();
      }

      String value;
      // A quoted argument is read as an escaped string, so it may contain ']'. An unquoted one
      // runs up to the next ']' and cannot contain it.
      if (parser.advanceIfNextCharIs('"')) {
        value = parser.readEscapedString('"');
        parser.advanceIfNextCharIs(']');
      }
      else {
        value = parser.readUntilCharAndSkip(']').remaining().toString();
      }
      args.add(value);
    }

    // The Parameterized wrapper is added only when at least one argument was read; without
    // arguments the plain observable is returned.
    if (args != null) {
      ret = new Parameterized(ret, args.toArray(new String[0]));
    }

    return ret;
  }

  private static Observable parseSimple(StringParser parser, boolean compact) {
    // Only one of elapsed( or diff( can match, because after "elapsed(" is consumed the next text
    // starts with the first argument.
    boolean elapsed = parser.advanceIfNextStringIs("elapsed(");
    boolean diff = parser.advanceIfNextStringIs("diff(");
    if (!elapsed && !diff) {
      return parseBasic(parser, compact);
    }

    // The first argument ends at the first ',' and the second at the following ')', so neither
    // argument may contain those characters at its top level.
    Observable first = parser.untilChar(',', p -> parseBasic(p, compact));
    Observable last = parser.untilChar(')', p -> parseBasic(p, compact));
    if (elapsed) {
      // elapsed() needs two event counts and diff() needs two property values. Mixing the kinds is
      // rejected here rather than when the metric is evaluated.
      if (last instanceof Countable && first instanceof Countable) {
        return new Stopwatchable((Countable) first, (Countable) last);
      }
      throw new DataParseException("The arguments to elapsed() must be events");
    }

    if (last instanceof Measurable && first instanceof Measurable) {
      return new Diffable((Measurable) first, (Measurable) last);
    }
    throw new DataParseException("The arguments to diff() must be values");
  }

  private static Observable parseBasic(StringParser parser, boolean compact) {
    // The anchor ends at '@' (a property follows) or at '|' (a condition follows). A property, if
    // present, always comes before the condition.
    Anchor anchor = Anchor.parse(parser.untilEndOrOneOf("@|").remaining());

    char c = parser.readChar();
    String property = null;
    if (c == '@') {
      property = parser.untilEndOrOneOf("|").remaining().content();
      c = parser.readChar();
    }

    Condition condition = null;
    if (c == '|') {
      // Compact form refers to a condition by its id, and full form by its expression. This must
      // match the mode used by serialize.
      condition = compact ? Condition.parseId(parser) : Condition.parseExpression(parser);
    }

    // Without '@' the observable is a count, which only event anchors support. An '@' followed by
    // nothing gives an empty property, which is rejected below, not treated as a count.
    if (property == null) {
      if (anchor instanceof ActivityAnchor) {
        throw new DataParseException("Specified anchor is an activity anchor; only events are countable");
      }
      return new Countable((EventAnchor) anchor, condition);
    }

    if (property.isEmpty()) {
      throw new DataParseException("Property name expected after `@`");
    }
    return new Measurable(anchor, property, condition);
  }


  /**
   * Create an observable that represents the number of times some event occurred while active.
   *
   * @param event The anchor of the event of interest
   */
  public static CountableBuilder event(EventAnchor event) {
    return new CountableBuilder(event);
  }

  /**
   * Create an observable that represents the number of times some event occurred while active.
   *
   * @param event The anchor of the event of interest
   */
  public static CountableBuilder event(String event) {
    return new CountableBuilder(EventAnchor.parse(event));
  }

  /**
   * Create an observable that represents a specific value at some moment.
   *
   * @param type     The anchor at which to find the value
   * @param property The name of the property on the anchor
   */
  public static MeasurableBuilder value(Anchor type, String property) {
    return new MeasurableBuilder(type, property);
  }

  /**
   * Create an observable that represents a specific value at some moment.
   *
   * @param anchor   The anchor at which to find the value
   * @param property The name of the property on the anchor
   */
  public static MeasurableBuilder value(String anchor, String property) {
    return new MeasurableBuilder(Anchor.of(anchor), property);
  }

  /**
   * Return the simplest observable instance for the given values. It will be:
   * <ul>
   *   <li>{@link Measurable} if {@code property} is not null; or</li>
   *   <li>{@link Countable} otherwise.</li>
   * </ul>
   *
   * @param anchor    The anchor to observe
   * @param property  The name of a property on the anchor (required except for {@link Countable} observables)
   * @param condition The condition to evaluate, if any
   */
  public static Observable get(String anchor, @Nullable String property, @Nullable Condition condition) {
    // A null property means a count, and the anchor must then parse as an event.
    if (property == null) {
      return new Countable(EventAnchor.parse(anchor), condition);
    }
    return new Measurable(Anchor.of(anchor), property, condition);
  }

  /**
   * Create an observable that represents the number of times a specific event occurs, conditionally.
   */
  public static Observable getCountable(EventAnchor anchor, @Nullable Condition condition) {
    return new Countable(anchor, condition);
  }

  /**
   * Create an observable that represents the value of a specific property.
   */
  public static Observable getMeasurable(Anchor anchor, String property, @Nullable Condition condition) {
    return new Measurable(anchor, property, condition);
  }

  /**
   * Create an observable that measures the <i>difference</i> between two observations: the elapsed
   * time between two events, or the difference between two values.
   *
   * @param main       The observation of interest
   * @param relativeTo The observation to subtract
   * @see MeasurableBuilder#minus(EventAnchor, String)
   */
  public static Observable getRelative(Observable main, Observable relativeTo) {
    // The argument order is reversed here: main becomes the latter ("last") observation and
    // relativeTo becomes the first. The kind is chosen from main alone, so relativeTo must be the
    // same kind or the cast fails.
    if (main instanceof Countable) {
      return new Stopwatchable((Countable) relativeTo, (Countable) main);
    }
    return new Diffable((Measurable) relativeTo, (Measurable) main);
  }

  /**
   * Returns the anchor to observe. For example, if this is a {@link Countable}, the anchor identifies
   * an event, whereas a {@link Measurable} observes a value at its anchor. For relative observables,
   * this is the "latter" moment, which will be measured against {@link #relativeTo()}.
   */
  public abstract Anchor anchor();

  /**
   * Returns the property to evaluate at the {@link #anchor()}, if any.
   */
  public @Nullable String property() {
    return null;
  }

  /**
   * Returns the condition to evaluate, if specified.
   */
  public abstract Condition condition();

  /**
   * If this observation is relative, returns the observation from which it should be subtracted.
   * Otherwise returns {@code null}.
   */
  public @Nullable Observable relativeTo() {
    return null;
  }

  public String[] arguments() {
    return new String[0];
  }

  /**
   * Adds the given arguments to this observable (if {@code args} is not empty).
   */
  public Observable withArguments(String... args) {
    // With no arguments the same instance is returned, so an observable is never wrapped with an
    // empty argument list.
    if (args.length == 0) {
      return this;
    }
    return new Parameterized(this, args);
  }

  public Observable removeArguments() {
    return this;
  }

  @Override
  public String toString() {
    return serialize(new StringBuilder(), false).toString();
  }

  /**
   * Returns a string representation of this Observable using condition IDs.
   */
  public String toCompactString() {
    return serialize(new StringBuilder(), true).toString();
  }

  /**
   * Appends the given condition, if any, after a pipe.
   *
   * @param cond    The condition to append onto the {@link #anchor()}
   * @param out     The builder to append to
   * @param compact Whether to write the condition's ID instead of its expression
   * @return The builder, for chaining
   */
  public StringBuilder serializeCondition(Condition cond, StringBuilder out, boolean compact) {
    // A null condition writes nothing, so parsing the output yields a null condition again.
    if (cond != null) {
      out.append('|').append(compact ? cond.id() : cond.toExpression());
    }
    return out;
  }

  public abstract StringBuilder serialize(StringBuilder out, boolean compact);

  /**
   * Builders keep only the most recent condition; calling when() again replaces it.
   */
  public static abstract class ObservableBuilder {

    protected @Nullable Condition condition;

    /**
     * Adds a condition to this observable.
     * @param cond The condition that must be true for the observable to be measurable
     * @return The builder, for chaining
     */
    public ObservableBuilder when(Condition cond) {
      this.condition = cond;
      return this;
    }

    /**
     * Adds a condition to this observable.
     * @param cond The expression that must be true for the observable to be measurable
     * @return The builder, for chaining
     */
    public ObservableBuilder when(String cond) {
      return when(Condition.parseExpression(cond));
    }

    public abstract Observable build();

    /**
     * Create a {@link Metric.MetricBuilder} that will generate the default suite of {@link StatType}s.
     */
    public Metric.MetricBuilder defaultStatTypes() {
      return new Metric.MetricBuilder(build());
    }

    /**
     * Create a {@link Metric.MetricBuilder} that will generate the given {@link StatType}s.
     */
    public Metric.MetricBuilder statTypes(StatType... statTypes) {
      return new Metric.MetricBuilder(build()).statTypes(statTypes);
    }

    public Metric.MetricBuilder partitionBy(Partition... partitions) {
      return new Metric.MetricBuilder(build()).partitionBy(partitions);
    }
  }

  /**
   * The constructor is private, so builders are created only through the event factory methods.
   */
  @RequiredArgsConstructor(access = AccessLevel.PRIVATE)
  public static class CountableBuilder extends ObservableBuilder {

    private final EventAnchor anchor;

    /**
     * These overrides narrow the return type so that chained calls keep the builder's own methods.
     */
    @Override
    public CountableBuilder when(Condition cond) {
      return (CountableBuilder) super.when(cond);
    }

    /**
     * Adds a condition to this observable.
     * @param cond The expression that must be true for the observable to be measurable
     * @return The builder, for chaining
     */
    @Override
    public CountableBuilder when(String cond) {
      return (CountableBuilder) super.when(cond);
    }

    @Override
    public Observable build() {
      return new Countable(anchor, condition);
    }

    /**
     * Specify that the observable should be "how long since the given event occurred."
     * @param anchor The event to measure the time since
     */
    public ObservableBuilder elapsedTimeSinceEvent(EventAnchor anchor) {
      // The event built so far becomes the later event. The anchor passed here becomes the earlier
      // event, which the returned builder builds.
      return new StopwatchableBuilder((Countable) build(), anchor);
    }

    public ObservableBuilder elapsedTimeSinceEvent(String event) {
      return elapsedTimeSinceEvent(EventAnchor.parse(event));
    }
  }

  /**
   * The constructor is private, so builders are created only through the value factory methods.
   */
  @RequiredArgsConstructor(access = AccessLevel.PRIVATE)
  public static class MeasurableBuilder extends ObservableBuilder {

    private final Anchor anchor;
    private final String property;

    @Override
    public MeasurableBuilder when(Condition cond) {
      return (MeasurableBuilder) super.when(cond);
    }

    /**
     * Adds a condition to this observable.
     * @param cond The expression that must be true for the observable to be measurable
     * @return The builder, for chaining
     */
    @Override
    public MeasurableBuilder when(String cond) {
      return (MeasurableBuilder) super.when(cond);
    }

    @Override
    public Observable build() {
      return new Measurable(anchor, property, condition);
    }

    /**
     * Specify that the observable should be "the difference between this measurable and the one at the given anchor".
     *
     * @param anchor   The anchor of the measurement to subtract
     * @param property The property of the measurement to subtract
     */
    public ObservableBuilder minus(EventAnchor anchor, String property) {
      // The measurement built so far is the one being subtracted from. The anchor and property
      // passed here give the value that is subtracted.
      return new DiffableBuilder((Measurable) build(), anchor, property);
    }

    public ObservableBuilder minus(String anchor, String property) {
      return minus(EventAnchor.parse(anchor), property);
    }
  }

  private static class StopwatchableBuilder extends Observable.CountableBuilder {

    private final Countable last;

    public StopwatchableBuilder(Countable last, EventAnchor anchor) {
      super(anchor);
      this.last = last;
    }

    /**
     * The earlier event (super.build()) goes first and the stored later one goes last, matching
     * the order of elapsed(first,last). A condition set on this builder applies to the earlier
     * event only.
     */
    @Override
    public Observable build() {
      return new Stopwatchable((Countable) super.build(), last);
    }
  }

  private static class DiffableBuilder extends Observable.MeasurableBuilder {

    private final Measurable last;

    public DiffableBuilder(Measurable last, EventAnchor anchor, String property) {
      super(anchor, property);
      this.last = last;
    }

    /**
     * Likewise, the value being subtracted goes first, matching diff(first,last).
     */
    @Override
    public Observable build() {
      return new Diffable((Measurable) super.build(), last);
    }
  }

  /**
   * Represents a "simple" observable, which simply counts occurrences of an event.
   */
  @RequiredArgsConstructor
  @Getter
  @Accessors(fluent = true)
  @EqualsAndHashCode
  private static class Countable extends Observable {

    private final EventAnchor anchor;
    private final @Nullable Condition condition;

    @Override
    public StringBuilder serialize(StringBuilder out, boolean compact) {
      anchor.serialize(out);
      return serializeCondition(condition, out, compact);
    }
  }

  /**
   * Represents a "value" observable, which reports a single value at a moment in time.
   */
  @RequiredArgsConstructor
  @Getter
  @Accessors(fluent = true)
  @EqualsAndHashCode
  private static class Measurable extends Observable {

    private final Anchor anchor;
    private final String property;
    private final @Nullable Condition condition;

    @Override
    public StringBuilder serialize(StringBuilder out, boolean compact) {
      anchor.serialize(out).append("@").append(property());
      return serializeCondition(condition, out, compact);
    }
  }

  /**
   * Represents an observable which measures the time elapsed between two events.
   */
  @RequiredArgsConstructor
  @EqualsAndHashCode
  private static class Stopwatchable extends Observable {

    private final Countable first;
    private final Countable last;

    /**
     * A relative observable reports the anchor and condition of the later event; the earlier one
     * is reachable through relativeTo().
     */
    @Override
    public Anchor anchor() {
      return last.anchor();
    }

    @Override
    public Condition condition() {
      return last.condition();
    }

    @Override
    public @Nullable Observable relativeTo() {
      return first;
    }

    @Override
    public StringBuilder serialize(StringBuilder out, boolean compact) {
      out.append("elapsed(");
      first.serialize(out, compact).append(',');
      return last.serialize(out, compact).append(')');
    }
  }

  /**
   * Represents an observable which measures a {@link Measurable} observation as compared to some other one.
   */
  @RequiredArgsConstructor
  @EqualsAndHashCode
  private static class Diffable extends Observable {

    private final Measurable first;
    private final Measurable last;

    /**
     * Anchor, property and condition all come from the later measurement; the subtracted one is
     * reachable through relativeTo().
     */
    @Override
    public Anchor anchor() {
      return last.anchor();
    }

    @Override
    public String property() {
      return last.property();
    }

    @Override
    public Condition condition() {
      return last.condition();
    }

    @Override
    public @Nullable Observable relativeTo() {
      return first;
    }

    @Override
    public StringBuilder serialize(StringBuilder out, boolean compact) {
      out.append("diff(");
      first.serialize(out, compact).append(',');
      return last.serialize(out, compact).append(')');
    }
  }

  @RequiredArgsConstructor
  @EqualsAndHashCode
  private static class Parameterized extends Observable {

    private final Observable observable;
    @Getter
    @Accessors(fluent = true)
    private final String[] arguments;

    @Override
    public Anchor anchor() {
      return observable.anchor();
    }

    @Override
    public @Nullable String property() {
      return observable.property();
    }

    @Override
    public Condition condition() {
      return observable.condition();
    }

    @Override
    public @Nullable Observable relativeTo() {
      return observable.relativeTo();
    }

    /**
     * Arguments are appended after the existing ones in a single flat Parameterized, rather than
     * nesting one wrapper inside another.
     */
    @Override
    public Observable withArguments(String... args) {
      if (args.length == 0) {
        return this;
      }
      String[] newArgs = new String[arguments.length + args.length];
      System.arraycopy(arguments, 0, newArgs, 0, arguments.length);
      System.arraycopy(args, 0, newArgs, arguments.length, args.length);
      return new Parameterized(observable, newArgs);
    }

    @Override
    public Observable removeArguments() {
      return observable;
    }

    /**
     * Writes each argument as ["value"] with embedded quotes doubled, so parse reads it back
     * through the quoted branch; for example the argument a"b is written ["a""b"]. Arguments
     * always come out quoted, even ones that were read unquoted.
     */
    @Override
    public StringBuilder serialize(StringBuilder out, boolean compact) {
      observable.serialize(out, compact);
      for (String arg: arguments) {
        out.append("[\"").append(arg.replace("\"", "\"\"")).append("\"]");
      }
      return out;
    }
  }
}
