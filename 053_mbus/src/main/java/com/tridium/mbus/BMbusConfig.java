/*
 * Holds per-device MBus transmit timings that replace the network's defaults for the parent device
 * while overrideNetwork is on. When the component is running and its parent is a BMbusDevice,
 * changed builds an MBusTxTimings from the current property values and stores it in the device's
 * networkTxTimings field. Turning the override off sets that field back to null. started runs the
 * same logic once at startup, so a saved override takes effect without anyone editing it.
 */
package com.tridium.mbus;

import com.tridium.mbus.comm.MBusTxTimings;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@SuppressWarnings( "UnusedDeclaration" )
@NiagaraType
@NiagaraProperties( {
    @NiagaraProperty( name = "overrideNetwork", type = "boolean", flags = 264, defaultValue = "false" ),
    @NiagaraProperty( name = "retryCount", type = "int", flags = 264, defaultValue = "0" ),
    @NiagaraProperty( name = "responseTimeout", type = "BRelTime", flags = 264, defaultValue = "BRelTime.make(BRelTime.SECOND.getMillis() * 12)",
        facets = @Facet( "BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)" ) ),
    @NiagaraProperty( name = "interMessageDelay", type = "BRelTime", flags = 264, defaultValue = "BRelTime.makeSeconds(2)",
        facets = @Facet( "BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.makeSeconds(10))" ) ),
    @NiagaraProperty( name = "initialisationDelay", type = "BRelTime", flags = 264, defaultValue = "BRelTime.makeSeconds(5)",
        facets = @Facet( "BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.make(100000))" ) )
} )
public class BMbusConfig
    extends BComponent
{
    //region Properties

    /**
     * Override the default network timing settings.
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property overrideNetwork = newProperty(264, false, null);

    public boolean getOverrideNetwork()
    {
        return getBoolean(overrideNetwork);
    }

    public void setOverrideNetwork(boolean v)
    {
        setBoolean(overrideNetwork, v, null);
    }

    /**
     * The number of times to retry sending the request if it fails
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property retryCount = newProperty(264, 0, null);

    public int getRetryCount()
    {
        return getInt(retryCount);
    }

    public void setRetryCount(int v)
    {
        setInt(retryCount, v, null);
    }

    /**
     * The amount of time to wait for a response from the slave device before considering it timed out.
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property responseTimeout = newProperty(264, BRelTime.make(BRelTime.SECOND.getMillis() * 12L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));

    // Defaults to 12 seconds (12 * 1000 = 12000 ms). Its facet makes editors show the value with
    // milliseconds.
    public BRelTime getResponseTimeout()
    {
        return (BRelTime)get(responseTimeout);
    }

    public void setResponseTimeout(BRelTime v)
    {
        set(responseTimeout, v, null);
    }

    /**
     * The amount of time to wait from when the last request was sent to the slave until we send the next one.
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property interMessageDelay = newProperty(264, BRelTime.makeSeconds(2), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0),
        BFacets.MAX, BRelTime.makeSeconds(10)));

    // The facets limit this to 0 through 10 seconds, with a default of 2 seconds. changed hands it
    // to the device as a plain millisecond count.
    public BRelTime getInterMessageDelay()
    {
        return (BRelTime)get(interMessageDelay);
    }

    public void setInterMessageDelay(BRelTime v)
    {
        set(interMessageDelay, v, null);
    }

    /**
     * The amount of time to wait from the initialisation of a slave, to the first request we send to it.
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property initialisationDelay = newProperty(264, BRelTime.makeSeconds(5), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0),
        BFacets.MAX, BRelTime.make(100000)));

    // The facets limit this to 0 through 100000 ms (100 seconds), with a default of 5 seconds.
    public BRelTime getInitialisationDelay()
    {
        return (BRelTime)get(initialisationDelay);
    }

    public void setInitialisationDelay(BRelTime v)
    {
        set(initialisationDelay, v, null);
    }

    //endregion Properties

    //region Type

    @Override
    public Type getType()
    {
        return TYPE;
    }

    @SuppressWarnings( "RedundantCast" )
    public static final Type TYPE = Sys.loadType(BMbusConfig.class);

    @Override
    public void started()
        throws Exception
    {
        // Only an enabled override is replayed. With the override off, nothing is pushed at start,
        // and the device's networkTxTimings keeps whatever value it already had.
        if(getOverrideNetwork())
        {
            changed(overrideNetwork, null);
        }
    }

    @Override
    public void changed(final Property property, Context context)
    {
        // Edits made while the component is not running are ignored. started covers an override
        // that is already on once the component runs.
        if(!isRunning())
        {
            return;
        }

        // Reacts to the override flag itself, or, while the override is on, to any frozen
        // property. The timing properties declared here are frozen, so editing one of them
        // rebuilds the device's timings at once.
        if(property.equals(overrideNetwork) || (getOverrideNetwork() && property.isFrozen()))
        {
            // Outside a BMbusDevice there is nowhere to put the timings, so the change is dropped.
            if(!(getParent() instanceof BMbusDevice))
            {
                return;
            }
            BMbusDevice device = (BMbusDevice)getParent();

            if(getOverrideNetwork())
            {
                // A new timings object is built on every qualifying change instead of editing the
                // old one. The BRelTime values are copied with newCopy, so the device does not
                // share those objects with this component.
                MBusTxTimings newTxTimings = new MBusTxTimings();
                newTxTimings.initialisationDelay = (BRelTime)getInitialisationDelay().newCopy();
                newTxTimings.retryTransmission = getRetryCount();
                newTxTimings.responseTimeout = (BRelTime)getResponseTimeout().newCopy();
                // Unlike the other delays, this one is stored as a millisecond count: the default
                // 2 seconds becomes 2000.
                newTxTimings.intermessageDelay = getInterMessageDelay().getMillis();
                device.networkTxTimings = newTxTimings;
            }
            else
            {
                // Switching the override off removes the per-device timings from the device.
                device.networkTxTimings = null;
            }
        }
    }

    @Override
    public String toString(Context cx)
    {
        // The display text is only the override flag. It is rendered through BBoolean so it
        // follows the context's formatting.
        return getOverrideNetwork() ? BBoolean.TRUE.toString(cx) : BBoolean.FALSE.toString(cx);
    }
    //endregion Type

}
