/*
 * A component whose configurable list of slot names silences subscription events as a filter step.
 * An event whose slot name is in slotList ends the filter chain with IGNORE, and any other event
 * passes to the next filter with CONTINUE. The list is a stored property, so it can be changed on
 * the component without code.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.BListOf;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
        name = "slotList",
        type = "BListOf<? extends BValue>",
        defaultValue = "new BListOf<>(BString.TYPE, BString.make(\"wsAnnotation,jsonExportMarker,exportMarker\"))"
)
public class BSubscriptionSlotBlacklist extends BComponent implements SubscriptionEventFilter
{
    public static final Property slotList = newProperty(0, new BListOf<>(BString.TYPE, BString.make("wsAnnotation,jsonExportMarker,exportMarker")), null);
    public BListOf<? extends BValue> getSlotList() { return (BListOf<? extends BValue>)get(slotList);}
    public void setSlotList(BListOf<? extends BValue> v) { set(slotList, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSubscriptionSlotBlacklist.class);


    @Override
    public FilterResult test(BComponentEvent event)
    {
        // The event's slot name is wrapped in a BString before the contains check. A list entry
        // therefore has to match a whole slot name exactly, and a partial match does not count.
        return getSlotList().contains(BString.make(event.getSlotName())) ? FilterResult.IGNORE : FilterResult.CONTINUE;
    }
}
