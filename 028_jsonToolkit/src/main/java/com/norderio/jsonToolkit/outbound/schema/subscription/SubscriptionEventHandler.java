package com.norderio.jsonToolkit.outbound.schema.subscription;

import javax.baja.sys.BComponentEvent;

/**
 * Called only for events that passed the mask and the Subscription's filters.
 */
@FunctionalInterface
public interface SubscriptionEventHandler
{
    /**
     * Handles the specified event.
     *
     * @param event The event to process
     */
    void handle(BComponentEvent event);
}
