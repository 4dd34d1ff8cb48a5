/*
 * Decides what a property-renamed event means for one bound member. For a bound object the rename
 * forces generation with PROPAGATE; for any other member it is IGNOREd. Every other event passes
 * to the next filter.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaBoundObject;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;

import javax.baja.sys.BComponentEvent;

public class ChildSlotRenamedFilter implements SubscriptionEventFilter
{
    private final boolean isBoundObject;

    ChildSlotRenamedFilter(BJsonSchemaBoundMember member)
    {
        // The type check is done once, so test only reads a flag.
        this.isBoundObject = member.getType().is(BJsonSchemaBoundObject.TYPE);
    }

    @Override
    public FilterResult test(BComponentEvent event)
    {
        // event id 3: a property was renamed
        if (event.getId() == 3)
        {
            return isBoundObject ? FilterResult.PROPAGATE : FilterResult.IGNORE;
        }
        return FilterResult.CONTINUE;
    }
}
