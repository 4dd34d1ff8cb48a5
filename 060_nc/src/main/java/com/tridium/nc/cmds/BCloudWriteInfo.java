package com.tridium.nc.cmds;

import com.tridium.nc.point.BCloudWriteController;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Records the source, value and expiration of a cloud write on a control point,
 * and schedules the write to be cleared when it expires.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "source",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = 1
        ),
        @NiagaraProperty(
                name = "expiration",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 1,
                facets = {
                        @Facet( name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE" )
                }
        ),
        @NiagaraProperty(
                name = "value",
                type = "BStatusValue",
                defaultValue = "new BStatusString()",
                flags = 1
        )
})
public class BCloudWriteInfo
    extends BComponent
{
    @Override
    public boolean isParentLegal( BComponent parent )
    {
        // Only a control point can hold write info, since controller() looks up a sibling on that
        // point.
        return  (parent instanceof BControlPoint);
    }

    public final BControlPoint getParentPoint()
    {
        return (BControlPoint)getParent();
    }

    //region Properties

    /** Slot for the {@code source} property. */
    public static final Property source = newProperty( 1, BString.DEFAULT, null );

    /** Get the {@code source} property. */
    public String getSource() { return getString( source ); }

    /** Set the {@code source} property. */
    public void setSource( String v ) { setString( source, v, null ); }

    /** Slot for the {@code expiration} property. */
    public static final Property expiration = newProperty( 1, BAbsTime.DEFAULT, BFacets.make( "showSeconds", BBoolean.TRUE ) );

    /** Get the {@code expiration} property. */
    public BAbsTime getExpiration() { return (BAbsTime)get( expiration ); }

    /** Set the {@code expiration} property. */
    public void setExpiration( BAbsTime v ) { set( expiration, v, null ); }

    /** Slot for the {@code value} property. */
    public static final Property value = newProperty( 1, new BStatusString(), null );

    /** Get the {@code value} property. */
    public BStatusValue getValue() { return (BStatusValue)get( value ); }

    /** Set the {@code value} property. */
    public void setValue( BStatusValue v ) { set( value, v, null ); }

    //endregion Properties

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType( BCloudWriteInfo.class );
    //endregion Type

    public void makeTicket()
    {
        // Schedule the write to be cleared at the expiration time
        BRelTime resetTime = BAbsTime.now().delta(getExpiration());
        synchronized(ticketSync)
        {
            // Cancels any earlier ticket first so that only one clear is ever pending for this
            // write.
            clearTicket();
            // When the ticket fires, clearCloudWrite is invoked on the point's controller with
            // this info as its argument.
            resetTicket = Clock.schedule(controller(), resetTime, BCloudWriteController.clearCloudWrite, this);
        }
            

    }
    
    public void clearTicket()
    {
        // Canceling and clearing the field under the lock keeps it consistent with makeTicket when
        // both run at the same time.
        synchronized(ticketSync)
        {
            if (resetTicket != null)
            {
                resetTicket.cancel();
                resetTicket = null;
            }
        }
    }
    
    public BCloudWriteController controller()
    {
        // Expects the parent point to have a child slot named "cloudWriteController" that holds a
        // BCloudWriteController.
        return (BCloudWriteController)getParent().get("cloudWriteController").as(BCloudWriteController.class);
    }

    ///////////////////////////////////////////////////////////////////
    // Framework overrides
    ///////////////////////////////////////////////////////////////////

    @Override
    public void spy(SpyWriter out) throws Exception
    {
        out.startProps("Cloud Write Info");
        synchronized(ticketSync)
        {
            out.prop("resetTicket", resetTicket);
        }
        out.endProps();
        super.spy(out);
    }    

    @Override
    public String toString( Context context )
    {
        return String.format("%s until %s {%s}", getValue(), getExpiration(), getSource());
    }
    
    public String toDebugString()
    {
        synchronized(ticketSync)
        {
            return String.format("CloudWriteInfo: %s -> %s until %s; %s", getSource(), getValue(), getExpiration(),
                     resetTicket);
        }
    }

    private Clock.Ticket resetTicket;
    // Guards resetTicket, which is read and replaced from scheduling, canceling and debug output.
    private final Object ticketSync = new Object();
}
