/*
 * Keeps track of which base items a BRelativeJsonSchema must regenerate when a subscribed
 * component changes. register turns an ord target into a slot path and records the base under that
 * path. The first time a path appears, it also subscribes the member's subscriber, which is
 * created once per handle ord key, to the target. The handler lambda built in createSubscriber
 * maps each delivered event back to a slot path and enqueues every base recorded there. Events it
 * cannot map, or ids 13 and 20, remove the path and unsubscribe the component from every
 * subscriber.
 */
package com.norderio.jsonToolkit.outbound.schema.relative;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.subscription.SchemaBoundMemberSubscriber;
import com.norderio.jsonToolkit.outbound.schema.subscription.Subscription;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionFactory;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.naming.OrdTarget;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;

/**
 * Maps the slot path of each subscribed component to the set of base items that resolved against
 * it, and keeps one subscriber per bound member. Every read and change of both maps holds mutex.
 */
public class SubscriptionTable
{
    /**
     * The schema supplies its name for log lines and receives every base that the subscription
     * handlers enqueue.
     */
    SubscriptionTable(BRelativeJsonSchema schema)
    {
        this.schema = schema;
    }

    public void register(BJsonSchemaBoundMember member, OrdTarget ordTarget, BComplex base)
    {
        synchronized (mutex)
        {
            // A simple target is keyed by the slot path of the component the factory picks to
            // subscribe, and a complex target by its own slot path; the handler derives its lookup
            // key the same way, so both sides meet on one key.
            BValue target = (BValue) ordTarget.get();

            BComponent subscriptionTarget = SubscriptionFactory.getSubscriptionTarget(ordTarget, member);
            String slotPath = target.isSimple() ? JsonSchemaUtil.getSlotPath(subscriptionTarget) : JsonSchemaUtil.getSlotPath(target);

            // setupSubscription is read before putIfAbsent, so only the first register for a path
            // subscribes. For example, registering bases A then B on one path gives the set {A, B}
            // and a single subscribeTo call.
            boolean setupSubscription = !baseMap.containsKey(slotPath);
            baseMap.putIfAbsent(slotPath, new HashSet<>());

            baseMap.get(slotPath).add(base);

            if (setupSubscription)
            {
                // Keying by the handle ord string makes every register for the same member reuse
                // one subscriber and its Subscription, which collects each new target.
                String memberKey = member.getHandleOrd().toString(null);
                SchemaBoundMemberSubscriber subscriber = subscribers.computeIfAbsent(memberKey, k -> createSubscriber(member, ordTarget));
                subscriber.subscribeTo(subscriptionTarget);
            }
        }
    }


    /**
     * The handler holds mutex only while it copies the base set, and it calls schema.enqueueBase
     * after releasing it.
     */
    private SchemaBoundMemberSubscriber createSubscriber(BJsonSchemaBoundMember member, OrdTarget ordTarget)
    {
        Subscription subscription = SubscriptionFactory.makeSubscription(member, ordTarget);

        return new SchemaBoundMemberSubscriber(member, subscription, event->
        {
            // event ids 13 and 20 drop the source component from the table
            if ((event.getId() != 13) && (event.getId() != 20))
            {
                // A null value means the Subscription could not resolve the bound value for this
                // event; the event is then only logged at FINE and dropped.
                BValue liveBindingValue = subscription.getLiveBindingValue(member, event);
                if (liveBindingValue != null)
                {
                    // This key is derived as in register, with simple values using the source
                    // component's path and complex values their own, so the lookup finds the entry
                    // register created.
                    String componentSlotPath = liveBindingValue.isSimple() ?
                        JsonSchemaUtil.getSlotPath(event.getSourceComponent()) :
                        JsonSchemaUtil.getSlotPath(liveBindingValue);

                    Set<BComplex> baseItems;
                    synchronized (mutex)
                    {
                        // The copy lets the enqueue loop run without the lock while register or
                        // unregister change the map.
                        baseItems = baseMap.containsKey(componentSlotPath) ? new HashSet<>(baseMap.get(componentSlotPath)) : null;
                    }
                    if (baseItems != null)
                    {
                        baseItems.forEach(baseItem ->
                        {
                            if (BJsonSchemaService.log.isLoggable(Level.FINE))
                            {
                                BJsonSchemaService.log.fine(String.format("Json schema [%s] submitting base for generation [%s]", schema.getName(), baseItem));
                            }
                            schema.enqueueBase(baseItem);
                        });
                    }
                    else
                    {
                        // A path with no recorded bases is no longer tracked, so the source
                        // component is removed and unsubscribed from every subscriber.
                        BJsonSchemaService.log.warning(String.format("Json schema [%s] ComponentEvent received for item not in baseMap.", schema.getName()));
                        unregisterAndUnsubscribe(event.getSourceComponent());
                    }
                }
                else
                {
                    if (BJsonSchemaService.log.isLoggable(Level.FINE))
                    {
                        BJsonSchemaService.log.fine(String.format("Json schema [%s] did not find live value for event [%s]", schema.getName(), event));
                    }
                }
            }
            else
            {
                unregisterAndUnsubscribe(event.getSourceComponent());
            }
        });
    }


    /**
     * Holds mutex, like the other methods that touch subscribers.
     */
    public void unsubscribe(BJsonSchemaBoundMember binding)
    {
        // The key is removed after unsubscribeAll detaches the subscriber, so a later register for
        // this member builds a fresh subscriber and Subscription.
        String memberKey = binding.getHandleOrd().toString(null);
        synchronized (mutex)
        {
            SchemaBoundMemberSubscriber subscriber = subscribers.get(memberKey);
            if (subscriber != null)
            {
                subscriber.unsubscribeAll();
                subscribers.remove(memberKey);
            }
        }
    }

    public void unregisterAndUnsubscribe(BComponent subscribedComponent)
    {
        // The path is computed before locking and matches the key that register uses for complex
        // targets.
        String subscribedComponentPath = JsonSchemaUtil.getSlotPath(subscribedComponent);

        synchronized (mutex)
        {

            if (baseMap.containsKey(subscribedComponentPath))
            {
                if (BJsonSchemaService.log.isLoggable(Level.FINE))
                {
                    BJsonSchemaService.log.info(String.format("Json Schema [%s] Removing from subscription baseMap: [%s]", schema.getName(), subscribedComponentPath));
                }
                baseMap.remove(subscribedComponentPath);
            }

            // The component is detached from every subscriber, not only its own member's. A
            // failure on one subscriber is logged at FINEST and the loop goes on.
            subscribers.values().forEach(subscriber->
            {
                try
                {
                    subscriber.unsubscribe(subscribedComponent);
                }
                catch (Exception e)
                {
                    if (BJsonSchemaService.log.isLoggable(Level.FINEST))
                    {
                        BJsonSchemaService.log.log(Level.FINEST, String.format("Json Schema [%s] Could not remove child from baseMap: [%s]", schema.getName(), subscribedComponent), e);
                    }
                }
            });
        }
    }


    /**
     * Both maps are cleared and every subscriber is detached in one lock hold, so no register can
     * interleave; afterwards the table starts empty.
     */
    public void unregisterAndUnsubscribeAll()
    {
        synchronized (mutex)
        {
            baseMap.clear();
            subscribers.values().forEach(Subscriber::unsubscribeAll);
            subscribers.clear();
        }

        BJsonSchemaService.log.info(String.format("Json Schema [%s] subscription table cleared", schema.getName()));
    }

    /**
     * Reads baseMap under mutex.
     */
    void toSpy(SpyWriter out)
    {
        out.write("<b>" + SubscriptionTable.class.getName() + "</b>");
        out.startTable(true).thTitle("Child Item").thTitle("Base Items resolved against");

        synchronized (mutex)
        {
            int baseCount = 0;
            // There is one row per slot path. A path with several bases shows only their count,
            // and a path with one base shows that base's slot path. For example, {A, B} on P and
            // {C} on Q give the rows "P | 2 items" and "Q | path of C", with Count 2 and Base Item
            // Count 3.
            for (Map.Entry<String,Set<BComplex>> entry : baseMap.entrySet())
            {
                out.write("<tr>");
                out.td(JsonSchemaUtil.getSlotPath(entry.getKey()));
                if (entry.getValue().size() > 1)
                {
                    out.td(entry.getValue().size() + " items");
                }
                else
                {
                    out.td(JsonSchemaUtil.getSlotPath((BObject) entry.getValue().iterator().next()));
                }
                out.write("</tr>");
                baseCount += entry.getValue().size();
            }
            out.tr("Count:", baseMap.size());
            out.tr("Base Item Count:", baseCount);
        }
        out.endTable();
    }

    // Slot Path to base item map

    private final Map<String, Set<BComplex>> baseMap = new HashMap<>();
    /**
     * Maps a handle ord string to its subscriber. Entries are added lazily in register and dropped
     * by unsubscribe or unregisterAndUnsubscribeAll.
     */
    private final Map<String, SchemaBoundMemberSubscriber> subscribers = new HashMap<>();
    private final BRelativeJsonSchema schema;

    /**
     * The handler lambdas lock this object too, so events and table changes are serialised.
     */
    private final Object mutex = new Object();

}
