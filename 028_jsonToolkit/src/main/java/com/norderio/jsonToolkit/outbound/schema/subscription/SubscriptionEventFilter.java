/*
 * One step of a Subscription's filter chain: CONTINUE hands the event to the next step, and any
 * other result ends the chain.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import javax.baja.sys.BComponentEvent;

@FunctionalInterface
public interface SubscriptionEventFilter
{
    FilterResult test(BComponentEvent event);
}
