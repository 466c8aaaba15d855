package com.hcl.onetest.common.event.onetest;

import com.hcl.onetest.common.event.cloudevents.CloudEvent;

/**
 * An event of the test services: a CloudEvent identified and typed by strings.
 *
 * @param <S> type of the instance used as the event subject
 * @param <P> type of the attached payload data
 */
public interface OTSEvent<S, P> extends CloudEvent<String, String, S, P> {
}
