/*
 * Passes only events on the one slot that the binding's ord target points into. It returns
 * CONTINUE when the names match and IGNORE otherwise.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Slot;

public class BindingSlotFilter implements SubscriptionEventFilter
{
    private final Slot targetSlot;

    BindingSlotFilter(OrdTarget ordTarget)
    {
        // The slot is captured once at construction, and test compares names, not Slot instances.
        this.targetSlot = ordTarget.getSlotInComponent();
    }

    @Override
    public FilterResult test(BComponentEvent event)
    {
        return event.getSlot().getName().equals(targetSlot.getName()) ? FilterResult.CONTINUE : FilterResult.IGNORE;
    }
}
