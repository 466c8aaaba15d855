package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import lombok.RequiredArgsConstructor;

/**
 * Extension of {@link StatisticalLog} that also implements {@link com.hcl.onetest.results.log.write.IDistributedLog}.
 * <p>
 * Transfer tokens and shared activity IDs carry the statistical state of the activity in front of the inner log's own
 * token or ID:
 * <code>
 *     id := <i>statistical analysis token</i> {@value #SEPARATOR} <i>inner log token or activity ID</i>
 *     statistical analysis token := <i>partition node</i> [ "#" <i>activity state</i> ]
 * </code>
 * The whole state is carried in the token, so that the receiving side can rebuild the partition node and the metric
 * state of the activity.
 */
public class StatisticalDistributedLog<L extends IDistributedLog> extends StatisticalLog<L> implements IDistributedLog {

    /**
     * Splits the statistical token from the inner log's token. Only the first occurrence is
     * searched on reading, so the statistical token must never contain this character, while the
     * inner token may.
     */
    private static final char SEPARATOR = '|';

    public StatisticalDistributedLog(final L outputLog, final IRawStatsOutput<Value> outputStats, final String... enabledProfiles) {
        super(outputLog, outputStats, enabledProfiles);
    }

    @Override
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
        // The handle must come from this log; any other implementation fails here with a
        // ClassCastException.
        StatisticalLog.ActivityHandle checkedActivity = (ActivityHandle) activity;
        final ITransferableActivity outputTransferable = output.transfer((IPrivateActivityHandle) checkedActivity.getOutputHandle());
        // The token is built lazily in getToken, so it reflects the partition node and state at
        // the moment the token is requested, not at transfer time.
        return new TransferableActivity(outputTransferable, stats, (ActivityHandle) activity);
    }

    @Override
    public IPrivateActivityHandle accept(final String transferToken) {
        // A token without the separator gives -1 here: the inner log then receives the whole token
        // and the statistical part becomes substring(0, -1), which throws.
        final int sep = transferToken.indexOf(SEPARATOR);
        final IPrivateActivityHandle outputHandle = output.accept(transferToken.substring(sep + 1));
        return deserializeToken(outputHandle, transferToken.substring(0, sep), stats);
    }

    @Override
    public ISharedActivityHandle share(IPrivateActivityHandle activity) {
        final StatisticalLog.ActivityHandle checkedActivity = (ActivityHandle) activity;
        final ISharedActivityHandle outputShared = output.share((IPrivateActivityHandle) checkedActivity.getOutputHandle());
        // The shared handle keeps the same partition node and state object as the private one, so
        // later variable updates through either handle are visible to both.
        return checkedActivity.copyWithOutput(outputShared);
    }

    @Override
    public String getId(ISharedActivityHandle activity) {
        final StatisticalLog.ActivityHandle checkedActivity = (ActivityHandle) activity;
        // Token first, then the separator, then the inner ID. getSharedActivity splits on the
        // first separator, so this order must stay in step with it.
        return ((ActivityHandle) activity).getToken(stats) + SEPARATOR
                + output.getId((ISharedActivityHandle) checkedActivity.getOutputHandle());
    }

    @Override
    public ISharedActivityHandle getSharedActivity(String sharedActivityId) {
        final int sep = sharedActivityId.indexOf(SEPARATOR);
        // With an empty statistical token the ID starts with the separator, so sep is 0 and the
        // inner ID is everything after it.
        final ISharedActivityHandle outputHandle = output.getSharedActivity(sharedActivityId.substring(sep + 1));
        return deserializeToken(outputHandle, sharedActivityId.substring(0, sep), stats);
    }

    /**
     * Transferable activity whose token combines the statistical token of a {@link StatisticalLog.ActivityHandle} with
     * the token of the {@link ITransferableActivity} returned by the inner log.
     */
    @RequiredArgsConstructor
    private static class TransferableActivity implements ITransferableActivity {

        private final ITransferableActivity outputTransferable;
        private final IStatsOutput stats;
        private final StatisticalLog.ActivityHandle handle;

        @Override
        public String getToken() {
            return handle.getToken(stats) + SEPARATOR + outputTransferable.getToken();
        }
    }
}
