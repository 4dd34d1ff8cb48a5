package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * holds the arguments for a wifi command
 */
@NiagaraType
@NiagaraProperties({
        // Default adapter text, set again by the no-argument constructor.
        @NiagaraProperty(
                name = "adapter",
                type = "String",
                defaultValue = "Enter an adapter"
        ),
        @NiagaraProperty(
                name = "wifiNetwork",
                type = "BWifiNetwork",
                defaultValue = "new BWifiNetwork()"
        )
})
public class BWifiCommandArgs extends BComponent {
    /*--------------------------------------
    | Parameter properties
    |--------------------------------------*/

    public String getAdapter() {
        return getString(adapter);
    }

    /**
     * Set the adapter property.
     * The adapter to perform the action on
     */
    public void setAdapter(String v) {
        setString(adapter, v, null);
    }

    /**
     * Slot for the {@code adapter} property.
     * The adapter to perform the action on
     *
     * @see #getAdapter
     * @see #setAdapter
     */
    public static final Property adapter = newProperty(0, "Enter an adapter", null);

    /**
     * Get the {@code wifiNetwork} property.
     * The network to which the host will connect to
     *
     * @see #setWifiNetwork
     */
    public BWifiNetwork getWifiNetwork() {
        return (BWifiNetwork) get(wifiNetwork);
    }

    /**
     * Set the {@code wifiNetwork} property.
     * The network to which the host will connect to
     *
     * @see #getWifiNetwork
     */
    public void setWifiNetwork(BWifiNetwork v) {
        set(wifiNetwork, v, null);
    }

    /**
     * Slot for the {@code wifiNetwork} property.
     * The network to which the host will connect to
     *
     * @see #getWifiNetwork
     * @see #setWifiNetwork
     */
    public static final Property wifiNetwork = newProperty(0, new BWifiNetwork(), null);

    /*--------------------------------------
    | Type
    |--------------------------------------*/

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BWifiCommandArgs.class);

    /**
     * Constructor
     */
    public BWifiCommandArgs()
    {
        // Default constructor
        setWifiNetwork(new BWifiNetwork());
        // Both slots are set here so a new instance starts with the same values as the slot
        // defaults.
        setAdapter("Enter an adapter");
    }

    /**
     * Specific constructor
     *
     * @param adapter the name of the adapter
     * @param network the wireless network object
     */
    public BWifiCommandArgs(String adapter, BWifiNetwork network)
    {

        // A null network is replaced by an empty BWifiNetwork, so getWifiNetwork() never returns
        // null after this constructor.
        if(network != null)
        {
            // Stores a deep copy, so later changes to the caller's network do not reach these
            // arguments.
            setWifiNetwork((BWifiNetwork)network.newCopy(true));
        }else
        {
            setWifiNetwork(new BWifiNetwork());
        }
        // The adapter is stored as given; no check for null or empty text is made here.
        setAdapter(adapter);
    }
}
