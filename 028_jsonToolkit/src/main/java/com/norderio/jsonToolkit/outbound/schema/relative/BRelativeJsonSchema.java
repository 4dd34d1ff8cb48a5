package com.norderio.jsonToolkit.outbound.schema.relative;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaTuningPolicy;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.query.QueryFailException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A BJsonSchema which uses a query against which to generate one Schema per record returned.<br/>
 * <br/>
 * Query configuration is managed in the 'Base Query' component which is found as a child of this schema.
 * <br/>
 * A queuing approach is used. Query results are enqueued in a linked blocking queue which is in turn
 * processed by a separate thread.  That thread commits to a full schema generation procedure for each base item, including executing any queries and mapping
 * the json with those results.  Queries within the schema are run against the current base item.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "baseQuery",
  type = "BBaseQuery",
  defaultValue = "new BBaseQuery()"
)
@NiagaraActions(value = {
  @NiagaraAction(
      name = "forceGenerateJson",
      flags = 20,
      override = true
  ),
  @NiagaraAction(
      name = "unregisterAndUnsubscribeAll",
      flags = 16
  ),
  @NiagaraAction(
      name = "enqueueBase",
      parameterType = "BComponent",
      defaultValue = "new BComponent()",
      flags = 2052
  )
}
)
@NiagaraTopics(value = {
        @NiagaraTopic(
                name = "currentBase",
                eventType = "BValue"
        ),
        @NiagaraTopic(
                name = "currentBaseAndOutput",
                eventType = "BBaseAndOutputPair"
        )
})
public class BRelativeJsonSchema
        extends BJsonSchema
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
    // Property "baseQuery"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code baseQuery} property.
     * @see #getBaseQuery
     * @see #setBaseQuery
     */
    public static final Property baseQuery = newProperty(0, new BBaseQuery(), null);
    
    /**
     * Get the {@code baseQuery} property.
     * @see #baseQuery
     */
    public BBaseQuery getBaseQuery() { return (BBaseQuery)get(baseQuery); }
    
    /**
     * Set the {@code baseQuery} property.
     * @see #baseQuery
     */
    public void setBaseQuery(BBaseQuery v) { set(baseQuery, v, null); }

    public static final Action forceGenerateJson = newAction(20, null);

    public static final Action unregisterAndUnsubscribeAll = newAction(16, null);
    
    /**
     * Invoke the {@code unregisterAndUnsubscribeAll} action.
     * @see #unregisterAndUnsubscribeAll
     */
    public void unregisterAndUnsubscribeAll() { invoke(unregisterAndUnsubscribeAll, null, null); }
    
    public static final Action enqueueBase = newAction(2052, new BComponent(), null);
    
    /**
     * Invoke the {@code enqueueBase} action.
     * @see #enqueueBase
     */
    public void enqueueBase(BComponent parameter) { invoke(enqueueBase, parameter, null); }
    
    ////////////////////////////////////////////////////////////////
    // Topic "currentBase"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code currentBase} topic.
     * @see #fireCurrentBase
     */
    public static final Topic currentBase = newTopic(0, null);
    
    /**
     * Fire an event for the {@code currentBase} topic.
     * @see #currentBase
     */
    public void fireCurrentBase(BValue event) { fire(currentBase, event, null); }
    
    ////////////////////////////////////////////////////////////////
    // Topic "currentBaseAndOutput"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code currentBaseAndOutput} topic.
     * @see #fireCurrentBaseAndOutput
     */
    public static final Topic currentBaseAndOutput = newTopic(0, null);
    
    /**
     * Fire an event for the {@code currentBaseAndOutput} topic.
     * @see #currentBaseAndOutput
     */
    public void fireCurrentBaseAndOutput(BBaseAndOutputPair event) { fire(currentBaseAndOutput, event, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRelativeJsonSchema.class);
    
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void doGenerateJson(Context context)
    {
        (this.getBaseQuery()).publish();
    }
    
    @Override
    public final void doForceGenerateJson(Context cx)
    {
        this.cancelMinWritePublishTimer();
        this.doGenerateJson(cx);
    }

    /**
     * Most properties are handled by the base Json Schema. Enabled, update strategy and publish interval
     * changes need special handling.
     */
    @Override
    public void changed(Property property, Context context)
    {

        // Changes during startup are ignored so loading the station does not run queries.
        if (!isRunning()) return;

        if (property.equals(enabled) && getEnabled()) startBaseQueryTimer();

        // Enabling with write-on-enabled republishes the base query and returns before the base
        // class handles the change.
        if (property.equals(enabled) && getEnabled() && getConfig().getTuningPolicy().getWriteOnEnabled())
        {
            getBaseQuery().republish();
            return;
        }

        super.changed(property, context);

        if (property.equals(output))
        {
            if (logger.isLoggable(Level.FINEST)) logger.finest("Relative schema output changed to: " + getOutput());
        }
        else if (property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName()))
        {
            // Moving to a new update strategy drops old bindings and restarts the timer; only cov
            // republishes straight away.
            subscriptionTable.unregisterAndUnsubscribeAll();
            resetBaseQueryTimer();
            if (this.getEnabled() && this.getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov)
                getBaseQuery().republish();
        }
        else if (property.getName().equals(BBaseQuery.publishInterval.getName()))
        {
            resetBaseQueryTimer();
        }
    }

    @Override
    public boolean isChildLegal(BComponent child)
    {
        return (child instanceof BBaseQuery) || super.isChildLegal(child);
    }

    @Override
    public void started()
    {
        super.started();

        // A single consumer thread processes base items one at a time in queue order, which
        // currentBaseItem relies on.
        dequeueThread = new Thread(() -> {
            while (true)
            {
                try
                {
                    processBase();
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                    // An interrupt from stopped ends the loop; any other throwable is printed and
                    // the thread waits for the next item.
                    if (t instanceof InterruptedException)
                    {
                        PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE, "Exiting relative schema processor thread", this);
                        break;
                    }
                }
            }
        });

        dequeueThread.setName(getName());
        dequeueThread.start();

        startBaseQueryTimer();
    }

    @Override
    protected boolean queryIntervalIsSet()
    {
        return getBaseQuery().getPublishInterval().getMillis() > 0;
    }

    private void resetBaseQueryTimer()
    {
        cancelBaseQueryExecutionTimer();
        startBaseQueryTimer();
    }

    private void startBaseQueryTimer()
    {
        // The ticket is replaced only once it has expired, so a repeated start cannot schedule a
        // second periodic timer.
        if (shouldRunQueries() && baseQueryExecuteTicket.isExpired())
        {
            baseQueryExecuteTicket = Clock.schedulePeriodically(this, getBaseQuery().getPublishInterval(), generateJson, null);
        }
    }

    private void cancelBaseQueryExecutionTimer()
    {
        if (!baseQueryExecuteTicket.isExpired())
        {
            baseQueryExecuteTicket.cancel();
            // Resetting to the expired ticket lets startBaseQueryTimer schedule again.
            baseQueryExecuteTicket = Clock.expiredTicket;
        }
    }

    // The action parameter comes in as a BComponent and is dropped if the schema is not running.
    public void doEnqueueBase(BComponent base)
    {
        if (!isRunning()) return;

        // the cast selects the queueing overload instead of invoking the action again
        enqueueBase((BComplex) base);
    }

    public void unregister(BJsonSchemaBoundMember binding)
    {
        subscriptionTable.unsubscribe(binding);
    }

    public void doUnregisterAndUnsubscribeAll()
    {
        subscriptionTable.unregisterAndUnsubscribeAll();
    }

    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        cancelBaseQueryExecutionTimer();
        subscriptionTable.unregisterAndUnsubscribeAll();
        if (dequeueThread != null)
        {
            if (dequeueThread.isAlive()) dequeueThread.interrupt();
        }
    }

    ////////////////////////////////////////////////////////////////
    // serial base execution
    ////////////////////////////////////////////////////////////////

    /**
     * Overrides the parent to register bindings against the {@link #currentBaseItem}
     */
    @Override
    public OrdTarget getOrdTarget(BJsonSchemaBoundMember member, BObject overrideBase)
    {
        OrdTarget ordTarget = super.getOrdTarget(member, overrideBase);
        // Bindings are recorded under the current base item so a later change can be tied back to
        // that item; on-demand-only mode keeps no subscriptions.
        if (getConfig().getTuningPolicy().getUpdateStrategy() != BJsonSchemaUpdateStrategy.onDemandOnly)
        {
            subscriptionTable.register(member, ordTarget, currentBaseItem);
        }

        return ordTarget;
    }


    @Override
        public void doExecuteQueries(Context context)
        {
            subscriptionTable.unregisterAndUnsubscribeAll();
            getBaseQuery().publish();
        }

        @Override
        //re-run queries against the currently processing BaseItem
        protected void processQueries(Context context, boolean runSynchronously)
        {
            // Outside processBase there is no base item, so the queries have nothing to run
            // against.
            if (currentBaseItem == null) return;
            if (BJsonSchemaService.log.isLoggable(Level.FINE))
                BJsonSchemaService.log.fine(String.format(this.getName() + " processQueries for base item %s", currentBaseItem.getName() + ' ' + currentBaseItem));
            try
            {
                queryRunner.executeQueries(getBaseObject(), currentContext.get());
            }
            catch (QueryFailException e)
            {
                logger.severe(String.format("Query execution failed for relative schema %s: %s", this.getName(), e.getMessage()));
            }
        }

        @Override
        protected boolean startQueryExecutionTimer(Context context)
        {
            // Returning false turns off the base class query timer; the base query timer runs
            // publishes instead.
            return false;
        }

        public String getCurrentBasePath()
        {
            return JsonSchemaUtil.getSlotPath(this.currentBaseItem);
        }

        @Override
        public BComplex getBaseObject()
        {
            return this.currentBaseItem;
        }

    /**
     * If not already present in the queue...
     * Adds a BComplex Base Item to the base linked blocking queue
     * @param baseItem the base item
     */
    void enqueueBase(BComplex baseItem)
    {
        // contains scans the whole queue, so the check costs more as the queue grows; an item
        // already waiting is not added twice.
        if (!baseItemQueue.contains(baseItem))
        {
            if (logger.isLoggable(Level.FINE))
                logger.fine(String.format("Enqueuing Base Item: [%s] for schema [%s]", JsonSchemaUtil.getSlotPath(baseItem), getName()));

            baseItemQueue.add(baseItem);
        }
        else {
            if (BJsonSchemaService.log.isLoggable(Level.FINE))
                BJsonSchemaService.log.fine(String.format("Not Enqueuing Duplicate Base Item: [%s] for schema [%s]", JsonSchemaUtil.getSlotPath(baseItem), getName()));
        }
    }

    private void processBase() throws InterruptedException
    {
        synchronized (currentBaseMutex)
        {
            try {
                // take blocks until an item arrives and throws InterruptedException when stopped
                // interrupts the thread, which ends the consumer loop.
                currentBaseItem = baseItemQueue.take();
                fireCurrentBase(currentBaseItem);
                // The event is sent before generation so listeners see the new base item before
                // its JSON is built.
                this.synchronousSchemaEvent(BSchemaEvent.relativeBaseItemChanged);

                if (logger.isLoggable(Level.FINE)) logger.fine(String.format("processing base item %s", JsonSchemaUtil.getSlotPath(currentBaseItem)));

                generateAndOutputJson(null);
                // getOutput is read just after generation on this thread, so the pair holds the
                // output for this base item.
                fireCurrentBaseAndOutput(new BBaseAndOutputPair(currentBaseItem, getOutput()));
            } finally {
                // Clearing the item in finally keeps processQueries and getBaseObject from seeing
                // a stale base after a failure.
                currentBaseItem = null;
            }
        }
    }
    ////////////////////////////////////////////////////////////////
    // Misc
    ////////////////////////////////////////////////////////////////

    @Override
    public boolean isRelative()
    {
        return true;
    }

    @Override
    protected void disableAll()
    {
        super.disableAll();
        unregisterAndUnsubscribeAll();
        cancelBaseQueryExecutionTimer();
    }

    @Override
    public BIcon getIcon()
    {
        return RELATIVE_ICON;
    }

    public void spy(SpyWriter out)
            throws Exception
    {
        subscriptionTable.toSpy(out);
        super.spy(out);
    }

    public long getQueueSize() { return baseItemQueue.size(); }

    private final SubscriptionTable subscriptionTable = new SubscriptionTable(this);

    private final BlockingQueue<BComplex> baseItemQueue = new LinkedBlockingQueue<>();
    private final Object currentBaseMutex = new Object();  //this is useful to synchronize execution
    private Thread dequeueThread;
    private BComplex currentBaseItem;

    private Clock.Ticket baseQueryExecuteTicket = Clock.expiredTicket;

    static final Logger logger = BJsonSchemaService.childLogger("relative");

    private static final BIcon RELATIVE_ICON = BIcon.make("module://jsonToolkit/icons/bracesRelative.png");
}
