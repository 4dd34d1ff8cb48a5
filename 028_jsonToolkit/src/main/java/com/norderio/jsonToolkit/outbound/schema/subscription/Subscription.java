/*
 * Per-member subscription setup that resolves events back to a bound value. It holds the property
 * path from a subscribed component to that value, the depth, the targets recorded by their
 * property in parent, and an ordered filter chain. test runs the chain. getLiveBindingValue
 * returns the bound value whose slot path SubscriptionTable looks up.
 */
package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class Subscription implements Predicate<BComponentEvent>
{

    Subscription(Property[] propertyPathInComponent, int depth)
    {
        this.propertyPathInComponent = propertyPathInComponent;
        this.depth = depth;
    }

    public void addSubscriptionTarget(BComponent subscriptionTarget)
    {
        // Only the target's property in its parent is kept, and getLiveBindingValue compares each
        // event source's property against this set.
        subscriptionTargets.add(subscriptionTarget.getPropertyInParent());
    }

    public Set<Property> getSubscriptionTargets()
    {
        // Returns the live set, not a copy.
        return subscriptionTargets;
    }

    public int getDepth()
    {
        return depth;
    }

    public Property[] getPropertyPathInComponent()
    {
        return propertyPathInComponent;
    }

    public List<SubscriptionEventFilter> getFilters()
    {
        return Collections.unmodifiableList(filters);
    }

    /**
     * A null filter is skipped, and this is returned so calls can be chained.
     */
    public Subscription withFilter(SubscriptionEventFilter newFilter)
    {
        if (newFilter != null)
        {
            filters.add(newFilter);
        }
        return this;
    }

    @Override
    public boolean test(BComponentEvent event)
    {
        // The first result that is not CONTINUE decides: PROPAGATE gives true, any other result
        // false. With no filters, or all of them continuing, the event propagates. For example,
        // CONTINUE then PROPAGATE gives true, and the filters after it are never asked.
        boolean generateJson = true;

        for (SubscriptionEventFilter filter : filters)
        {
            FilterResult result = filter.test(event);
            if (result == FilterResult.CONTINUE)
            {
                continue;
            }

            generateJson = result == FilterResult.PROPAGATE;
            break;
        }
        return generateJson;
    }


    public BValue getLiveBindingValue(BJsonSchemaBoundMember member, BComponentEvent event)
    {
        BValue foundLiveValue = null;

        boolean log = JsonSchemaUtil.logger.isLoggable(Level.FINEST);

        BComponent eventSource = event.getSourceComponent();
        // if we have a property path, attempt to resolve the value of the bound object...
        if (propertyPathInComponent != null && propertyPathInComponent.length > 0)
        {
            BValue source = eventSource;
            for (Property property : propertyPathInComponent)
            {
                source = source.asComplex().get(property.getName());
                foundLiveValue = source;

                if (log)
                {
                    JsonSchemaUtil.logger.finest(String.format("Json Schema [%s] SUBS: [%s] found value in path", member.schemaName(), member.getSchemaPath()));
                }
            }
        }
        else
        {
            // if there is no property path
            if (subscriptionTargets.contains(eventSource.getPropertyInParent()))
            {
                foundLiveValue = eventSource;

                if (log)
                {
                    JsonSchemaUtil.logger.finest(String.format("Json Schema [%s] SUBS: [%s] value is the event source", member.schemaName(), member.getSchemaPath()));
                }
            }
            else if (depth > 0)
            {
                foundLiveValue = eventSource.getParent();

                if (log)
                {
                    JsonSchemaUtil.logger.finest(String.format("Json Schema [%s] SUBS: [%s] value is the event sources parent", member.schemaName(), member.getSchemaPath()));
                }
            }
        }
        return foundLiveValue;
    }

    private final Set<Property> subscriptionTargets = new HashSet<>();
    private final Property[] propertyPathInComponent;
    private final int depth;
    /**
     * getFilters exposes this list read-only, and withFilter appends to it.
     */
    protected final List<SubscriptionEventFilter> filters = new ArrayList<>();
}
