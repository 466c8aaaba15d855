package com.hcl.onetest.results.log.write;

/**
 * A private activity handed to another log, which takes it with {@link IAbstractDistributedLog#accept(String)}.
 */
public interface ITransferableActivity extends IFlushable {

    /**
     * @return the token that another log accepts
     */
    String getToken();
}
