/*
 * Extends the filtering log to distributed logging, where activities are shared by id or
 * transferred by token. Each operation unwraps a CountingActivityHandle to its output handle and
 * calls the output log. It then wraps the result again with the same CountingNode; plain handles
 * go straight through. Ids and tokens carry the counting state as a suffix after the output log's
 * own string, and getSharedActivity and accept parse that suffix back against the rules in the
 * applied plan. The filter-all activity uses fixed strings, "_" as an id and "_#0" as a token, so
 * it round-trips without touching the output log.
 */
package com.hcl.onetest.results.data.client.log.filter;

import com.hcl.onetest.results.data.client.filter.FilterRule;
import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

import lombok.RequiredArgsConstructor;

public class FilteringDistributedLog extends FilteringLog<IDistributedLog> implements IDistributedLog {
  public FilteringDistributedLog(IDistributedLog output, boolean includeByDefault, String... enabledProfiles) {
    super(output, includeByDefault, enabledProfiles);
  }

  @Override
  public ISharedActivityHandle share(IPrivateActivityHandle activity) {
    // A filtered-out activity stays filtered when shared, because the output log never saw it and
    // has nothing to share.
    if (activity == ACTIVITY_FILTER_ALL) {
      return ACTIVITY_FILTER_ALL;
    }
    if (activity instanceof CountingActivityHandle) {
      // The returned handle keeps the counting node, so children started from the shared handle
      // still see the parent's counts.
      ISharedActivityHandle outputShared = output.share((IPrivateActivityHandle) ((CountingActivityHandle) activity).getOutputHandle());
      return ((CountingActivityHandle) activity).copyToChild(outputShared);
    } else {
      return output.share(activity);
    }
  }

  @Override
  public ITransferableActivity transfer(IPrivateActivityHandle activity) {
    if (activity == ACTIVITY_FILTER_ALL) {
      return ACTIVITY_FILTER_ALL;
    }
    if (activity instanceof CountingActivityHandle) {
      ITransferableActivity outputTransferable = output.transfer((IPrivateActivityHandle) ((CountingActivityHandle) activity).getOutputHandle());
      // The wrapper's token is the output token followed by the counting suffix, which accept
      // later splits apart again.
      return new CountingTransferableActivity(outputTransferable, ((CountingActivityHandle) activity).getNode());
    } else {
      return output.transfer(activity);
    }
  }

  @Override
  public String getId(ISharedActivityHandle activity) {
    if (activity == ACTIVITY_FILTER_ALL) {
      // Matches the check at the start of getSharedActivity, so this id resolves back to the
      // filter-all handle.
      return "_";
    }
    if (activity instanceof CountingActivityHandle) {
      String outputId = output.getId((ISharedActivityHandle) ((CountingActivityHandle) activity).getOutputHandle());
      return serializeCountingId(outputId, ((CountingActivityHandle) activity).getNode());
    } else {
      return output.getId(activity);
    }
  }



  @Override
  public ISharedActivityHandle getSharedActivity(String sharedActivityId) {
    if ("_".equals(sharedActivityId)) {
      return ACTIVITY_FILTER_ALL;
    }
    StringParser parser = StringParser.untilEnd(sharedActivityId);
    // Everything before the first ';', or the whole string if there is none, is passed to the
    // output log as its own id; the parser is left at the counting suffix.
    String outputId = parser.untilEndOrOneOf(";").remaining().content();
    ISharedActivityHandle outputActivity = output.getSharedActivity(outputId);

    // Parse the counting suffix
    CountingNode node = deserializeCountingSuffix(parser);
    // A missing suffix, or a suffix whose rules are all unknown to the plan, yields the bare
    // output handle.
    if (node == CountingNode.EMPTY) {
      return outputActivity;
    } else {
      return new CountingActivityHandle(outputActivity, node);
    }
  }

  @Override
  public IPrivateActivityHandle accept(String transferToken) {
    // This is the token returned by FilterAllActivity.getToken, so a transferred filtered activity
    // is accepted back as filtered.
    if ("_#0".equals(transferToken)) {
      return ACTIVITY_FILTER_ALL;
    }
    StringParser parser = StringParser.untilEnd(transferToken);
    String outputToken = parser.untilEndOrOneOf(";").remaining().content();
    IPrivateActivityHandle outputActivity = output.accept(outputToken);

    // Parse the counting suffix
    CountingNode node = deserializeCountingSuffix(parser);
    if (node == CountingNode.EMPTY) {
      return outputActivity;
    } else {
      return new CountingActivityHandle(outputActivity, node);
    }
  }

  @Override
  public IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType, ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
    // The cast holds for the filter-all and counting handles; for a plain result, it relies on the
    // output log's startActivity returning a private handle.
    return (IPrivateActivityHandle) super.startActivity(parent, activityType, activityProperties, time, eventType, eventProperties);
  }

  private static String serializeCountingId(String serializedOutput, CountingNode node) {
    StringBuilder sb = new StringBuilder();
    sb.append(serializedOutput);
    return node.serialize(sb).toString();
  }

  private CountingNode deserializeCountingSuffix(StringParser parser) {
    CountingNode node = CountingNode.EMPTY;
    // Reads repeated ';<rule>=<count>' segments until the next character is not ';'; a suffix with
    // two segments appends two entries to the node, in order.
    while(parser.readChar() == ';') {
      FilterRule rule = parser.untilChar('=', FilterRule::parseCompact);
      // A count that is not a valid long makes Long.parseLong throw NumberFormatException.
      long count = Long.parseLong(parser.untilEndOrOneOf(";").remaining().content());
      // The parsed rule is replaced by the plan's matching rule; a rule the plan does not know is
      // dropped together with its count.
      rule = plan.findRule(rule);
      if (rule != null) {
        node = node.append(rule, count);
      }
    }
    return node;
  }


  /**
   * Pairs an output log's transferable activity with the counting node of the handle it was
   * transferred from.
   */
  @RequiredArgsConstructor
  protected static class CountingTransferableActivity implements ITransferableActivity {
    private final ITransferableActivity outputActivity;
    private final CountingNode node;

    @Override
    public String getToken() {
      return serializeCountingId(outputActivity.getToken(), node);
    }
  }


}
