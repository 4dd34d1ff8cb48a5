package com.tridium.httpClient.driver;

import com.tridium.httpClient.driver.poll.BHttpClientPollScheduler;
import com.tridium.httpClient.driver.tuning.BHttpClientTuningPolicyMap;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.LicenseUtil;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.BNNetwork;

import javax.baja.driver.BDriverContainer;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This component represents the network within the NEngine driver model.
 */
@NiagaraType
@NiagaraProperties( {
                        // The network uses its own poll scheduler and overrides the tuning policy
                        // map with the HTTP client map.
                        @NiagaraProperty(name = "pollScheduler", type = "BPollScheduler", defaultValue = "new BHttpClientPollScheduler()"),
                        @NiagaraProperty(name = "tuningPolicies", type = "BHttpClientTuningPolicyMap", defaultValue = "new BHttpClientTuningPolicyMap()", override = true)
                    } )
public class BHttpClientNetwork
    extends BNNetwork
{
/*
 ------------------------------------------------------------------------------------
 BEGIN AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/

    ////////////////////////////////////////////////////////////////
    // Property "pollScheduler"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code pollScheduler} property.
     * @see #getPollScheduler
     * @see #setPollScheduler
     */
    public static final Property pollScheduler = newProperty(0, new BHttpClientPollScheduler(), null);
    
    /**
     * Get the {@code pollScheduler} property.
     * @see #pollScheduler
     */
    public BPollScheduler getPollScheduler() { return (BPollScheduler)get(pollScheduler); }

    /**
     * Set the {@code pollScheduler} property.
     * @see #pollScheduler
     */
    public void setPollScheduler(BPollScheduler v) { set(pollScheduler, v, null); }

    //endregion Property "pollScheduler"

    ////////////////////////////////////////////////////////////////
    // Property "tuningPolicies"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code tuningPolicies} property.
     * @see #getTuningPolicies
     * @see #setTuningPolicies
     */
    public static final Property tuningPolicies = newProperty(0, new BHttpClientTuningPolicyMap(), null);
    
    //endregion Property "tuningPolicies"

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    /** The type for this class */
    public static final Type TYPE = Sys.loadType(BHttpClientNetwork.class);

/*
 ------------------------------------------------------------------------------------
 END AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/

    @Override
    public Type getDeviceType()
    {
        // Type the device manager creates for new devices on this network.
        return BHttpClientDevice.TYPE;
    }

    // Folder type used for grouping devices; it must match the folder's own isParentLegal rules.
    @Override
    public Type getDeviceFolderType()
    {
        return BHttpClientDeviceFolder.TYPE;
    }

    // Uses the type name as the network name.
    @Override
    public String getNetworkName()
    {
        return TYPE.getTypeName();
    }

    // The network may only live in a driver container.
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return ParentLegal.is(this, parent, BDriverContainer.TYPE);
    }

    /**
     * Started - checks the license when enabled in a station.
     */
    @Override
    public void started()
    {
        // Licensing is checked only in a running station and only when the network is enabled; a
        // disabled network starts without a check.
        if (Sys.isStation() && getEnabled())
        {
            try
            {
                // Any exception from the check, not only a license failure, is treated as
                // unlicensed.
                LicenseUtil.licenseCheck();
            }
            catch (Exception e)
            {
                // Puts the network into fatal configuration fault with the localized "not
                // licensed" text instead of throwing from started.
                configFatal(HttpClientUtils.LEX.getText("network.not.licensed"));
            }
        }
    }

    // The feature reported to the driver framework comes from the same utility as the startup
    // check.
    @Override
    public final Feature getLicenseFeature()
    {
        return LicenseUtil.getLicense();
    }

    /**
     * Limits the subscription depth used by the device manager
     */
    @Override
    public int getDeviceManagerSubscribeDepth()
    {
        // Fixed depth of 3 levels for device manager subscriptions.
        return 3;
    }
}
