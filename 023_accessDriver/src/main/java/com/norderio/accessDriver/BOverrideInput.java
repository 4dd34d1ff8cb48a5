package com.norderio.accessDriver;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BOverrideInput
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "in",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean()",
                facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "BAccessNetwork.lex.getText(\"active\")"),
                          @Facet(name = "BFacets.FALSE_TEXT", value = "BAccessNetwork.lex.getText(\"inactive\")"),
                          @Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:PointLinkChooserFE\"")}
        ),
        @NiagaraProperty(
                name = "inactiveState",
                type = "boolean",
                defaultValue = "true",
                facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "BAccessNetwork.lex.getText(\"open\")"),
                          @Facet(name = "BFacets.FALSE_TEXT", value = "BAccessNetwork.lex.getText(\"closed\")")}
        ),
        @NiagaraProperty(
                name = "timedOverride",
                type = "BTimedOverride",
                defaultValue = "new BTimedOverride()"
        ),
        @NiagaraProperty(
                name = "owner",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "out",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean()",
                flags = -2147483381,
                facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "BAccessNetwork.lex.getText(\"active\")"),
                          @Facet(name = "BFacets.FALSE_TEXT", value = "BAccessNetwork.lex.getText(\"inactive\")")}
        )
})

@NiagaraTopic(
        eventType = "BTimedOverride",
        name = "manualOverride"
)
public class BOverrideInput extends BComponent
        implements BIStatus
{

    /*
    in: The status boolean which, when changed while valid, is copied to 'out' and may fire the manualOverride topic.
     */
    public static final Property in = newProperty(0, new BStatusBoolean(),
            BFacets.make(BFacets.make(BFacets.make(BFacets.TRUE_TEXT, BAccessNetwork.lex.getText("active")), BFacets.make(BFacets.FALSE_TEXT, BAccessNetwork.lex.getText("inactive"))),
                                      BFacets.make(BFacets.FIELD_EDITOR, "entsec:PointLinkChooserFE")));
    //@ Property("in")
    public BStatusBoolean getIn() { return (BStatusBoolean) get(in); }
    //@ Property("in")
    public void setIn(BStatusBoolean v) { set(in, v, null); }

    /*
    inactiveState: The input state in which no manual override is fired.
     */
    public static final Property inactiveState = newProperty(0, true,
            BFacets.make(BFacets.make(BFacets.TRUE_TEXT, BAccessNetwork.lex.getText("open")), BFacets.make(BFacets.FALSE_TEXT, BAccessNetwork.lex.getText("closed"))));
    //@ Property("inactiveState")
    public boolean getInactiveState() { return getBoolean(inactiveState); }
    //@ Property("inactiveState")
    public void setInactiveState(boolean v) { setBoolean(inactiveState,  v, null); }

    /*
    timedOverride: The override sent with the manualOverride topic.
     */
    public static final Property timedOverride = newProperty(0, new BTimedOverride(), null);
    //@ Property("timedOverride")
    public BTimedOverride getTimedOverride() { return (BTimedOverride) get(timedOverride); }
    //@ Property("timedOverride")
    public void setTimedOverride(BTimedOverride v) { set(timedOverride, v, null); }

    /*
    owner: Kept in sync with the owner of the timed override.
     */
    public static final Property owner = newProperty(0, "", null);
    //@ Property("owner")
    public String getOwner() { return getString(owner); }
    //@ Property("owner")
    public void setOwner(String v) { setString(owner, v, null); }

    /*
    out: This represents the current status of the 'in' property.
     */
    public static final Property out = newProperty(-2147483381, new BStatusBoolean(),
            BFacets.make(BFacets.make(BFacets.TRUE_TEXT, BAccessNetwork.lex.getText("active")), BFacets.make(BFacets.FALSE_TEXT, BAccessNetwork.lex.getText("inactive"))));
    //@ Property("out")
    public BStatusBoolean getOut() { return (BStatusBoolean) get(out); }
    //@ Property("out")
    public void setOut(BStatusBoolean v) { set(out, v, null); }

    /**
     * Manual override topic.
     */
    public static final Topic manualOverride = newTopic(0, null);
    public void fireManualOverride( BTimedOverride event ){ fire(manualOverride, event, null); }

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType( BOverrideInput.class );

    // The edge detector is seeded from the current input so that the first change after start
    // compares against the real state, not a default false.
    public void started() throws Exception {
        super.started();
        // Status is not checked here, so an invalid input at start still seeds the last seen
        // value.
        active = getIn().getValue();
        initLinks();
    }

    // Last valid input value seen; used only to detect real transitions so repeated writes of the
    // same value fire nothing.
    private boolean active;

    /**
     * Display names for in and out come from the access network lexicon.
     */
    public String getDisplayName(Slot slot, Context cx)
    {
        if( slot == out)
            return BAccessNetwork.lex.getText("OverrideInput.out");
        else if( slot == in)
            return BAccessNetwork.lex.getText("OverrideInput.in");
        return super.getDisplayName(slot, cx);
    }

    // Ignores changes before the component is running, so loading saved values never fires an
    // override or rewrites owner.
    public void changed( Property p, Context cx )
    {
        if (!isRunning()){
            return;
        }
        // check if in was changed
        if( p.equals( in ) )
        {
            // Invalid input is ignored entirely: active, out and the topic stay as they were.
            if (getIn().getStatus().isValid()) {
                boolean newActive = getIn().getValue();
                if (newActive != active) {
                    // override activation state changed
                    active = newActive;
                    // if manualOverride requested
                    if (active && !getInactiveState()) {
                        // Fire manual override event
                        fire(manualOverride, getTimedOverride());
                    } else if (!active && getInactiveState()) {
                        // Fires on the edge away from the inactive state: with inactiveState true
                        // it fires on true to false, with it false on false to true.
                        fire(manualOverride, getTimedOverride());
                    }
                }
                // mirror the input onto out
                setOut((BStatusBoolean) getIn().newCopy());
            }

        }
        else if( p.equals( owner) )
        {
            // Owner is pushed into the timed override only when different, so the resulting
            // timedOverride change finds them equal and does not loop.
            if( ! getTimedOverride().getOwner().equals(getOwner()))
                getTimedOverride().setOwner( getOwner());
        }
        else if( p.equals( timedOverride ) )
        {
            // Owner on this component wins: any owner edited in the timed override is put back to
            // it.
            if(!getTimedOverride().getOwner().equals(getOwner()))
                // in case user changes timedOverride settings from property sheet
                getTimedOverride().setOwner( getOwner());
        }

    }

    /**
     * Create a link from this override input's manualOverride topic to the parent Door's manualOverride action.
     */
    public void initLinks()
    {
        // Only a door parent gets the link; elsewhere the topic has no automatic target.
        if( getParent() instanceof BAccessDoor )
        {
            BAccessDoor door = (BAccessDoor) getParent();
            // The check runs on every start, so an already linked topic is expected to fail it
            // rather than add a second link.
            LinkCheck check = door.checkLink( this, manualOverride, BAccessDoor.manualOverride, null );
            if( check.isValid() )
            {
                BLink link = door.makeLink( this, manualOverride, BAccessDoor.manualOverride, null );
                door.add( null, link );
            }
        }
    }

    // Status follows out, which holds the last valid input, so it does not turn invalid when the
    // input does.
    @Override
    public BStatus getStatus() {
        return getOut().getStatus();
    }

}
