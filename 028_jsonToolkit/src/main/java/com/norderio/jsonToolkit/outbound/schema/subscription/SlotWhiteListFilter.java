/*
 * Passes an event only when it concerns a property that the member includes in JSON for the
 * target. The event slot must be a property named in that list. When subscribed with depth, a
 * property event whose source component carries a listed name also passes. Anything else is
 * IGNOREd.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import java.util.List;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;

public class SlotWhiteListFilter implements SubscriptionEventFilter
{

    public SlotWhiteListFilter(BJsonSchemaBoundMember member, BObject target, boolean subscribedWithDepth)
    {
        // The list is fetched once, using the target as a complex, and an empty list makes test
        // ignore every event.
        interestingProperties = member.getPropertiesToIncludeInJson(target.asComplex());
        this.subscribedWithDepth = subscribedWithDepth;
    }

    @Override
    public FilterResult test(BComponentEvent event)
    {

        return interestingProperties.stream().anyMatch(propName -> {
            return event.getSlot().isProperty() && (event.getSlot().asProperty().getName().equals(propName) || subscribedWithDepth && event.getSourceComponent().getName().equals(propName));
        }) ? FilterResult.CONTINUE : FilterResult.IGNORE;
    }


    private final boolean subscribedWithDepth;
    private final List<String> interestingProperties;
}
