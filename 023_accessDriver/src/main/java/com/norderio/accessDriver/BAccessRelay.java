package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BRelayEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "out",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                facets = {
                        @Facet(name = "BFacets.TRUE_TEXT",
                                value = "BAccessNetwork.lex.getText(\"active\")"),
                        @Facet(name = "BFacets.FALSE_TEXT",
                                value = "BAccessNetwork.lex.getText(\"inactive\")")
                },
                flags = -2147483647
        ),
        @NiagaraProperty(
                name = "relayOut",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                facets = @Facet(
                        name = "BFacets.FIELD_EDITOR",
                        value = "\"entsec:PointKnobChooserFE\""
                ),
                flags = Integer.MIN_VALUE
        ),
        @NiagaraProperty(
                name = "in",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean()",
                facets = @Facet(
                        name = "BFacets.FIELD_EDITOR",
                        value = "\"entsec:RelayAssignmentChooserFE\""
                ),
                flags = Integer.MIN_VALUE
        ),
        @NiagaraProperty(
                name = "relayType",
                type = "BRelayEnum",
                defaultValue = "BRelayEnum.follow",
                flags = Integer.MIN_VALUE
        )
})

/**
 * BAccessRelay.java - Relay that drives its output from its input according to the relay type
 */
public class BAccessRelay extends BComponent implements BIStatus {
    // Last seen input value
    private boolean active;

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //////////////////////////////////////////////////////////////////
    // Property "out"
    //////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code out} property.
     *
     * @see #getOut
     * @see #setOut
     */
    public static final Property out = newProperty(-2147483647, new BStatusBoolean(false),
            BFacets.make(BFacets.make("trueText", BAccessNetwork.lex.getText("active")),
                    BFacets.make("falseText", BAccessNetwork.lex.getText("inactive"))));

    /**
     * Get the {@code out} property.
     *
     * @see #out
     */
    public BStatusBoolean getOut() {
        return (BStatusBoolean) get(out);
    }

    /**
     * Set the {@code out} property.
     *
     * @see #out
     */
    public void setOut(BStatusBoolean v) {
        set(out, v, null);
    }

    //////////////////////////////////////////////////////////////////
    // Property "relayOut"
    //////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code relayOut} property.
     *
     * @see #getRelayOut
     * @see #setRelayOut
     */
    public static final Property relayOut = newProperty(Integer.MIN_VALUE,
            new BStatusBoolean(false),
            BFacets.make(BFacets.FIELD_EDITOR, "entsec:PointKnobChooserFE"));

    /**
     * Get the {@code relayOut} property.
     *
     * @see #relayOut
     */
    public BStatusBoolean getRelayOut() {
        return (BStatusBoolean) get(relayOut);
    }

    /**
     * Set the {@code relayOut} property.
     *
     * @see #relayOut
     */
    public void setRelayOut(BStatusBoolean v) {
        set(relayOut, v, null);
    }

    //////////////////////////////////////////////////////////////////
    // Property "in"
    //////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code in} property.
     *
     * @see #getIn
     * @see #setIn
     */
    public static final Property in = newProperty(Integer.MIN_VALUE, new BStatusBoolean(),
            BFacets.make(BFacets.FIELD_EDITOR, "entsec:RelayAssignmentChooserFE"));

    /**
     * Get the {@code in} property.
     *
     * @see #in
     */
    public BStatusBoolean getIn() {
        return (BStatusBoolean) get(in);
    }

    /**
     * Set the {@code in} property.
     *
     * @see #in
     */
    public void setIn(BStatusBoolean v) {
        set(in, v, null);
    }

    //////////////////////////////////////////////////////////////////
    // Property "relayType"
    //////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code relayType} property.
     *
     * @see #getRelayType
     * @see #setRelayType
     */
    public static final Property relayType = newProperty(Integer.MIN_VALUE, BRelayEnum.follow, null);

    /**
     * Get the {@code relayType} property.
     *
     * @see #relayType
     */
    public BRelayEnum getRelayType() {
        return (BRelayEnum) get(relayType);
    }

    /**
     * Set the {@code relayType} property.
     *
     * @see #relayType
     */
    public void setRelayType(BRelayEnum v) {
        set(relayType, v, null);
    }

    //////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////

    /**
     * @return The instance's {@code Type}.
     */
    public Type getType() {
        return TYPE;
    }

    /**
     * {@code Type} instance for class {@link BAccessRelay}.
     */
    public static final Type TYPE = Sys.loadType(BAccessRelay.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Called when the component is started.
     */
    @Override
    public void started() throws Exception {
        // Runs the base start-up first so the component counts as running before the output is
        // derived.
        super.started();
        //Initialize the value of the active flag
        active = getIn().getValue();
        //Init the relay out - relay inverse or simple follow
        initRelay();
    }

    /**
     * Supplies lexicon display names for the out and in slots.
     */
    @Override
    public String getDisplayName(Slot slot, Context cx) {
        // Only out and in get lexicon names; every other slot keeps the default display name.
        if (slot.equals(out))
            return BAccessNetwork.lex.getText("AccessRelay.out");
        if (slot.equals(in))
            return BAccessNetwork.lex.getText("AccessRelay.in");
        return super.getDisplayName(slot, cx);
    }


    /**
     * This method is called on the object when its property is changed.
     * - if the input changed, update the output according to the relay type
     * - if the output changed, copy it to relayOut
     * - if the relay type changed, reinitialize the output
     */
    @Override
    public void changed(Property p, Context cx) {
        // Property changes before start are ignored; started() sets the cached input and the
        // output from scratch.
        if (!isRunning()) return;
        if (p.equals(in)) {
            //Check if the input value has changed; if so, update out according to the relay type
            boolean newActive = getIn().getValue();
            // Only a real edge of the input value drives the output; status-only changes on the
            // input fall through to the status copy below.
            if (newActive != active) {
                //Update the last active value
                active = newActive;
                //Relay copy option
                if (getRelayType().equals(BRelayEnum.follow)) {
                    // In follow and inverse modes the output tracks every input edge; the toggle
                    // checks below are reached only for the other relay types.
                    getOut().setValue(active);
                }
                //Relay copy option
                else if (getRelayType().equals(BRelayEnum.inverse)) {
                    getOut().setValue(!active);
                }
                //Toggle on high active
                else if (active && getRelayType().equals(BRelayEnum.toggleOnActive)) {
                    getOut().setValue(!getOut().getValue());
                }
                //Toggle on low inactive
                else if (!active && getRelayType().equals(BRelayEnum.toggleOnInactive)) {
                    getOut().setValue(!getOut().getValue());
                }
            }
            //copy the input status
            getOut().setStatus(getIn().getStatus());
        } else if (p.equals(out)) {
            //Copy the out status and the value to the relayOut
            getRelayOut().setStatus(getOut().getStatus());
            // Mirroring out onto relayOut happens only when out itself is reported as changed;
            // setting the value on the object from getOut() may not raise that change, in which
            // case relayOut stays as it was.
            getRelayOut().setValue(getOut().getValue());
        } else if (p.equals(relayType)) {
            // Changing the relay type re-derives out from the cached input rather than keeping the
            // previous output.
            initRelay();
        }
    }

    // Sets out from the cached active flag: follow copies it, inverse negates it, and both toggle
    // types start from false.
    private void initRelay() {
        //Relay copy option
        if (getRelayType().equals(BRelayEnum.follow)) {
            getOut().setValue(active);
        }
        //Relay copy option
        else if (getRelayType().equals(BRelayEnum.inverse)) {
            getOut().setValue(!active);
        } else {
            getOut().setValue(false);
        }
        // The output always takes the input's status, so the relay's own status mirrors its input.
        getOut().setStatus(getIn().getStatus());
    }

    /**
     * Interface method to get status of relay.
     */
    public BStatus getStatus() {
        // Reports the output's status, which is copied from the input on every input change and on
        // re-initialization.
        return getOut().getStatus();
    }

}
