package com.norderio.accessDriver;

import com.tridium.nrio.BNrioDevice;

import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;

/*-
* StatusSubscriber
* This class is a helper class to subscribe to a given component for status updates
* and call the appropriate update for the given component so that the component's
* "status" slot will reflect the status it should reflect.
*/
public class StatusSubscriber extends Subscriber
{
    /** The component we are subscribing on behalf of. */
    private final BComponent c;

    /**
     *
     * @param c The component in which to subscribe on behalf of.
     */
    public StatusSubscriber(BComponent c)
    {
        // Subscribes to its own children and the grandparent, recomputing status on relevant
        // events.
        this.c = c;
    }

    /**
     * Implementation of the subscriber's event method.  This method will
     * be called in response to any subscription to any BComponent that
     * has previously been executed by the #subscribe method.
     *
     * @param event component event that caused the subscriber to receive
     * notification.
     */
    public void event(BComponentEvent event)
    {
        if (!Sys.isStationStarted())
        {
            return; // don't run until we are at station steady state
        }
        // Any status or out change from another subscribed component triggers a recompute of c.
        if (event.getSourceComponent() != c && event.getSlot() != null &&
                (event.getSlot().getName().equals("status") || event.getSlot().getName().equals("out")))
        {
            // If this component is getting an external status or out change event...
            updateStatus(c); // Update this component's status, which was something similar to us.
        }
        else if (event.getSourceComponent() == c && (event.getId() == 2 || event.getId() == 1))
        {
            // If this component is the one being explicitly changed children-wise (1 = added, 2 = removed)
            if (event.getId() == 1 && event.getValue() instanceof BComponent)
            {
                // Before we do whatever below, subscribe to this newly added child.
                subscribe((BComponent) event.getValue());
            }
            // Recompute on both add and remove, since a removed child's status must stop
            // contributing.
            if (event.getValue() instanceof BIStatus)
            {
                // If this added value is a BIStatus, we must update status for it,
                // or update status for one less than a status we just lost.
                updateStatus(c);
            }
        }
    }

    /**
     * Initialiaze our subscriptions to the given component.
     * @param c The component in which to subscribe to for updates to keep its status updated.
     */
    public static void initSubscriptions(BComponent c)
    {
        // Subscribe to the parent interface board undergoing a status change.
        StatusSubscriber parentSubscriber = new StatusSubscriber(c);
        // Assumes c has a parent and a grandparent; a missing one throws.
        parentSubscriber.subscribe(c.getParent().getParent().asComponent());
        // Subscribe to our channels undergoing a status change.
        StatusSubscriber childrenSubscribe = new StatusSubscriber(c);
        // Depth 1 reports child add and remove events on c itself.
        childrenSubscribe.subscribe(c, 1);
        // Make sure we start at a good status that reflects our components.
        updateStatus(c);
    }

    /**
     * Update the status of a component given an existing BComponent.
     * <p/>
     * Note that the +fault status bit will be defined if there is any non-blank
     * Faultcause for the given component.
     *
     * @param c The component to update allarm status for given the pre-determined restraints.
     */
    public static void updateStatus(BComponent c)
    {
        int bits = 0;

            // include the status of the owning Nrio device, if any

            if (c.getParent() != null && c.getParent().getParent() instanceof BNrioDevice)
            {
                bits |= ((BNrioDevice) c.getParent().getParent()).getStatus().getBits();
            }

        // Bits from every status child are ORed, so any child in fault makes c show fault.
        final BIStatus[] status = (BIStatus[]) c.getChildren(BIStatus.class);
        for (int i = 0; i < status.length; i++)
            if (status[i] instanceof BComplex)   // don't inherit function bit
                bits |= status[i].getStatus().getBits();

        // a non empty faultCause sets the fault bit in status

        String faultCause = "";

        if (c.get("faultCause") != null)
            faultCause = c.get("faultCause").toString();

        if (faultCause.length() > 0)
            bits |= BStatus.FAULT;

        // Overwrites status completely, so bits not derived here are lost each recompute.
        c.set("status", BStatus.make(bits));
    }
}
