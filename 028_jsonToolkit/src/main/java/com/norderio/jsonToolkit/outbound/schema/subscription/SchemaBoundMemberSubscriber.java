/*
 * Component subscriber for one schema-bound member. subscribeTo records a target in the member's
 * Subscription and subscribes it at that Subscription's depth. event forwards an event to the
 * handler only when its id is monitored and the Subscription's filter chain lets it through. Every
 * event, whether forwarded or not, and every subscribe and unsubscribe, is counted in the schema's
 * debug metrics. The same id list builds both the event mask and the set that event checks again.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.control.BNumericPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;

public class SchemaBoundMemberSubscriber extends Subscriber
{

    public SchemaBoundMemberSubscriber(BJsonSchemaBoundMember schemaBoundMember, Subscription subscription, SubscriptionEventHandler handler)
    {
        this.schemaBoundMember = schemaBoundMember;
        this.subscription = subscription;
        this.handler = handler;
        this.schema = schemaBoundMember.getSchema();
        // The mask is set before any subscribeTo call, so it applies from the first subscription.
        setMask(MASK);
    }


    public void subscribeTo(BComponent target)
    {
        // For a numeric point, the first BJsonExportMarker child, if there is one, is appended to
        // the Subscription's filters. Because one Subscription serves all of this member's
        // targets, that filter then applies to events from every target.
        if (target.getType().is(BNumericPoint.TYPE))
        {
            BJsonExportMarker[] markers = target.getChildren(BJsonExportMarker.class);
            if (markers.length > 0)
            {
                subscription.withFilter(markers[0]);
            }
        }

        // The target is recorded before subscribing, so getLiveBindingValue can recognise events
        // coming from it.
        subscription.addSubscriptionTarget(target);
        super.subscribe(target, subscription.getDepth());
        JsonSchemaUtil.logger.fine(String.format("[%s] subscribing to [%s]", schemaBoundMember.getSchemaPath(), target.getSlotPath()));
    }

    @Override
    public void event(BComponentEvent event)
    {
        if (JsonSchemaUtil.logger.isLoggable(Level.FINE))
        {
            JsonSchemaUtil.logger.fine(String.format("Json Schema [%s] Sub evt: [%s] src: [%s] slot: [%s] value: [%s]", schema.getName(), event.getId(), event.getSourceComponent(), event.getSlot(), event.getValue()));
        }

        // Because of the && short-circuit, the filter chain runs only for monitored ids, and
        // unmonitored ids still count as not propagated.
        boolean propagate = MONITORED_EVENTS.contains(event.getId()) && subscription.test(event);
        schema.getConfig().getDebug().getMetrics().subscriptionEvent(propagate);

        if (propagate)
        {
            handler.handle(event);
        }
    }

    @Override
    protected void subscribed(BComponent component, Context cx)
    {
        super.subscribed(component, cx);
        if (JsonSchemaUtil.logger.isLoggable(Level.FINE))
        {
            JsonSchemaUtil.logger.fine(String.format("Json Schema [%s] subscribing to [%s]", schema.getName(), component.getSlotPath()));
        }
        schema.getConfig().getDebug().getMetrics().subscription();
    }

    @Override
    protected void unsubscribed(BComponent component, Context context)
    {
        if (JsonSchemaUtil.logger.isLoggable(Level.FINE))
        {
            JsonSchemaUtil.logger.fine(String.format("Json Schema [%s] unsubscribing from [%s]", schema.getName(), component.getSlotPath()));
        }
        super.unsubscribed(component, context);
        schema.getConfig().getDebug().getMetrics().unsubscribeEvent();
    }

    private final BJsonSchema schema;
    private final BJsonSchemaBoundMember schemaBoundMember;
    private final Subscription subscription;
    private final SubscriptionEventHandler handler;

    /**
     * These ids feed both MASK and MONITORED_EVENTS, so editing this array changes both checks
     * together.
     */
    private static final int[] MONITORED_EVENT_TYPES = { 0, 1, 2, 3, 4, 13, 20 };
    private static final Set<Integer> MONITORED_EVENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.stream(MONITORED_EVENT_TYPES).boxed().collect(Collectors.toSet())));
    private static final BComponentEventMask MASK = BComponentEventMask.make(MONITORED_EVENT_TYPES);
}
