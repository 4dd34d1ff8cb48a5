package javax.baja.obix.driver.history;

import java.util.logging.Logger;

import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BObixHistoryDeviceExt manages history discovery and history
 * imports for an oBIX client.
 */
@NiagaraType

@NiagaraProperties({
        // A zero retryDelay means any faulted import arriving at a later tick than the last one
        // opens a new retry window.
        @NiagaraProperty(
                name = "retryDelay",
                type = "BRelTime",
                defaultValue = "BRelTime.makeSeconds(0)",
                flags = 4
        ),
        @NiagaraProperty(
                name = "retryGroupSize",
                type = "int",
                defaultValue = "Integer.MAX_VALUE",
                facets = @Facet(name="BFacets.MIN", value = "0"),
                flags = 4
        )
})
@NiagaraActions({
        @NiagaraAction(
                name = "getClient",
                returnType = "BOrd",
                flags = 4
        ),
        @NiagaraAction(
                name = "submitHistoryDiscoveryJob",
                returnType = "BOrd",
                flags = 4
        )
})
public class BObixHistoryDeviceExt
    extends BHistoryDeviceExt
{

    // The attached flag only records lifecycle state for isAttached and the spy page.
    public void attach()
    {
        attached = true;
    }

    public void detach()
    {
        attached = false;
    }


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "retryDelay"

    /**
     * Slot for the {@code retryDelay} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#getRetryDelay
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#setRetryDelay
     */
    public static final Property retryDelay = newProperty(4, BRelTime.makeSeconds(0), null);

    /**
     * Get the {@code retryDelay} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#retryDelay
     */
    public BRelTime getRetryDelay() {
        return (BRelTime) get(retryDelay);
    }

    /**
     * Set the {@code retryDelay} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#retryDelay
     */
    public void setRetryDelay(BRelTime v) {
        set(retryDelay, v, null);
    }

    //endregion Property "retryDelay"

    //region Property "retryGroupSize"

    /**
     * Slot for the {@code retryGroupSize} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#getRetryGroupSize
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#setRetryGroupSize
     */
    public static final Property retryGroupSize = newProperty(4, Integer.MAX_VALUE, BFacets.make("min", 0));

    /**
     * Get the {@code retryGroupSize} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#retryGroupSize
     */
    public int getRetryGroupSize() {
        return getInt(retryGroupSize);
    }

    /**
     * Set the {@code retryGroupSize} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#retryGroupSize
     */
    public void setRetryGroupSize(int v) {
        setInt(retryGroupSize, v, null);
    }

    //endregion Property "retryGroupSize"

    //region Action "getClient"

    /**
     * Slot for the {@code getClient} action.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#getClient()
     */
    public static final Action getClient = newAction(4, null);

    /**
     * Invoke the {@code getClient} action.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#getClient
     */
    public BOrd getClient() {
        return (BOrd) invoke(getClient, null, null);
    }

    //endregion Action "getClient"

    //region Action "submitHistoryDiscoveryJob"

    /**
     * Slot for the {@code submitHistoryDiscoveryJob} action.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#submitHistoryDiscoveryJob()
     */
    public static final Action submitHistoryDiscoveryJob = newAction(4, null);

    /**
     * Invoke the {@code submitHistoryDiscoveryJob} action.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDeviceExt#submitHistoryDiscoveryJob
     */
    public BOrd submitHistoryDiscoveryJob() {
        return (BOrd) invoke(submitHistoryDiscoveryJob, null, null);
    }

    //endregion Action "submitHistoryDiscoveryJob"

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BObixHistoryDeviceExt.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BOrd doGetClient()
    {
        return getObixClient().getSlotPathOrd();
    }

    /**
     * Perform a discovery job.
     */
    public BOrd doSubmitHistoryDiscoveryJob(Context cx)
    {
        // Discovery always starts at the client's "lobby" slot; that value's string form becomes
        // the first href read.
        return new BObixHistoryDiscoveryJob(this, getObixClient().get("lobby")).submit(cx);
    }

    public Type getImportDescriptorType() { return BObixHistoryImport.TYPE; }

    public Type getDeviceType() { return BObixClient.TYPE; }

    public Logger getLogger()
    {
        // The logger is created lazily because the parent client is only reachable once this ext
        // is parented.
        if (log == null)
            try
            {
                // Histories get their own logger named after the client's, with a "-Histories"
                // suffix, so their level can be set separately.
                log = Logger.getLogger(getObixClient().getLogger().getName() + "-Histories");
            }
            catch( Exception x )
            {
                // If the named logger cannot be built, the client's own logger is used so callers
                // never get null.
                log = getObixClient().getLogger();
            }
        return log;
    }


    ////////////////////////////////////////////////////////////////
    // Access
    ////////////////////////////////////////////////////////////////

    /**
     * Get the parent {@link BObixClient}.
     */
    public BObixClient getObixClient() { return (BObixClient) getParent(); }

    /**
     * Get the parent {@link BObixNetwork}.
     */
    public BObixNetwork getObixNetwork() { return getObixClient().getObixNetwork(); }

    public boolean isAttached() { return attached; }


    ////////////////////////////////////////////////////////////////
    // Action Queuing
    ////////////////////////////////////////////////////////////////

    public IFuture post(Action a, BValue arg, Context cx)
    {
        //  general method uses the enqueue method rather than post
        getObixNetwork().enqueue(new Invocation( this, a, arg, cx ) );
        // Work is queued on the network rather than run here, so no future is available to return.
        return null;
    }

    // Package-level overload used for archive invocations; all paths enqueue on the network queue
    // and return null.
    IFuture post( final Invocation i )
    {
        boolean doEnqueue = true;
        if( i instanceof ArchiveInvocation )
        {
            BObixHistoryImport imp =
            ( (ArchiveInvocation) i ).getHistoryImport();
            // Only imports already in fault are throttled; healthy imports always go straight to
            // the network queue.
            if( imp.getStatus().isFault() )
            {
                long now = Clock.ticks();
                // Retry window: with lastArchiveTicks at 10000 and a 30 s retryDelay, a faulted
                // import is let through freely only after tick 40000.
                long archiveOkTime =
                lastArchiveTicks + getRetryDelay().getMillis();
                // Past the window, this import opens a new group, so the window restarts from now
                // and the group count resets to one.
                if( now > archiveOkTime )
                {
                    getObixNetwork().enqueue( i );
                    lastArchiveTicks = now;
                    groupCount = 1;
                }
                else
                {
                    int  groupSize = getRetryGroupSize();
                    // Inside the window, up to retryGroupSize faulted imports are still enqueued;
                    // with the default Integer.MAX_VALUE none are skipped, and with 0 every one
                    // inside the window is skipped.
                    if( groupCount < groupSize )
                    {
                        getObixNetwork().enqueue( i );
                        groupCount++;
                    }
                    else
                    {
                        getLogger().fine( "Skipping import of " + imp.getName() +
                        " due to retry delay (now=" + now + "; waiting until " +
                        archiveOkTime + ')' );
                        // A skipped import is set back to idle so it is not left looking busy
                        // while it is never queued.
                        imp.setState( BDescriptorState.idle );
                    }
                }
                // Every faulted archive has already been enqueued or dropped above, so the shared
                // enqueue below must not run again.
                doEnqueue = false;
            }
        }
        if( doEnqueue )
            getObixNetwork().enqueue( i );
        return null;
    }

    @Override
    public void spy( SpyWriter out ) throws Exception
    {
        out.startProps( "ObixHistoryDeviceExt" );
        out.prop( "attached", attached );
        out.prop( "lastArchiveTicks", lastArchiveTicks );
        out.prop( "groupCount", groupCount );
        out.endProps();
        super.spy(out);
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    private boolean attached;

    private Logger     log;    // handle to a logger
    // Time of last history archive for this device
    private long lastArchiveTicks;
    private int  groupCount;
}
