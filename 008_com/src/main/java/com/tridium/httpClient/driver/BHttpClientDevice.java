package com.tridium.httpClient.driver;

import com.tridium.driver.util.DrUtil;
import com.tridium.httpClient.BHttpClientService;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.transport.BHttpTransport;
import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;
import com.tridium.httpClient.driver.ping.BHttpClientPingAddress;
import com.tridium.httpClient.driver.point.BHttpClientPointDeviceExt;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.util.PrefixLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ExecutorUtil;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * This component represents the device within the NEngine driver model.
 */
@NiagaraType
@NiagaraProperties( {
                        // Device slots: authenticator and transport are editable in the manager,
                        // ping address and status are shown read-only, and out keeps the last ping
                        // response body.
                        @NiagaraProperty(
                                name = "authenticator",
                                type = "BHttpAuthenticator",
                                defaultValue = "new BHttpAuthenticator()",
                                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
                        ),
                        @NiagaraProperty(
                                name = "transport",
                                type = "BHttpTransport",
                                defaultValue = "new BHttpTransport()",
                                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
                        ),
                        @NiagaraProperty(
                                name = "pingAddress",
                                type = "BHttpClientPingAddress",
                                defaultValue = "new BHttpClientPingAddress()",
                                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
                        ),
                        @NiagaraProperty(
                                name = "points",
                                type = "BHttpClientPointDeviceExt",
                                defaultValue = "new BHttpClientPointDeviceExt()"
                        ),
                        @NiagaraProperty(
                                name = "status",
                                type = "BStatus",
                                defaultValue = "BStatus.DEFAULT",
                                flags = 65603,
                                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
                                override = true
                        ),
                        @NiagaraProperty(
                            name = "out",
                            type = "BString",
                            defaultValue = "BString.DEFAULT",
                            flags = 65547,
                            facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
                        )
                    })
@NiagaraAction( 
  name = "populateFromUrl",
  parameterType="BString",
  defaultValue="BString.DEFAULT"
)
public class BHttpClientDevice
    extends BNDevice
    implements BIHttpCommClientTransport
{
    /* ------------------------------------------------------------------------------------
     * BEGIN AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
     * ------------------------------------------------------------------------------------
     */

    ////////////////////////////////////////////////////////////////
    // Property "authenticator"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code authenticator} property.
     * @see #getAuthenticator
     * @see #setAuthenticator
     */
    public static final Property authenticator = newProperty(0, new BHttpAuthenticator(),
        SfUtil.incl("ed"));

    /**
     * Get the {@code authenticator} property.
     * @see #authenticator
     */
    @Override
    public BHttpAuthenticator getAuthenticator() {
        // Returns the authenticator used for requests that go through this device as their
        // transport.
        return (BHttpAuthenticator)get(authenticator);
    }

    /**
     * Set the {@code authenticator} property.
     * @see #authenticator
     */
    @Override
    public void setAuthenticator(BHttpAuthenticator v) {
        set(authenticator, v, null);
    }

    //endregion Property "authenticator"

    ////////////////////////////////////////////////////////////////
    // Property "transport"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code transport} property.
     * @see #getTransport
     * @see #setTransport
     */
    public static final Property transport = newProperty(0, new BHttpTransport(),
        SfUtil.incl("ed"));

    /**
     * Get the {@code transport} property.
     * @see #transport
     */
    @Override
    public BHttpTransport getTransport() {
        // Returns the transport settings used for requests sent through this device.
        return (BHttpTransport)get(transport);
    }

    /**
     * Set the {@code transport} property.
     * @see #transport
     */
    @Override
    public void setTransport(BHttpTransport v) {
        set(transport, v, null);
    }

    //endregion Property "transport"

    ////////////////////////////////////////////////////////////////
    // Property "pingAddress"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code pingAddress} property.
     * @see #getPingAddress
     * @see #setPingAddress
     */
    public static final Property pingAddress = newProperty(0, new BHttpClientPingAddress(),
        SfUtil.incl("ed.ro"));

    /**
     * Get the {@code pingAddress} property.
     * @see #pingAddress
     */
    public BHttpClientPingAddress getPingAddress() {
        // The ping address is also used as the base address when populating from a URL.
        return (BHttpClientPingAddress)get(pingAddress);
    }

    /**
     * Set the {@code pingAddress} property.
     * @see #pingAddress
     */
    public void setPingAddress(BHttpClientPingAddress v) {
        set(pingAddress, v, null);
    }

    //endregion Property "pingAddress"

    ////////////////////////////////////////////////////////////////
    // Property "points"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code points} property.
     * @see #getPoints
     * @see #setPoints
     */
    public static final Property points = newProperty(0, new BHttpClientPointDeviceExt(), null);

    /**
     * Get the {@code points} property.
     * @see #points
     */
    public BHttpClientPointDeviceExt getPoints() {
        // Container for this device's proxy points.
        return (BHttpClientPointDeviceExt)get(points);
    }

    /**
     * Set the {@code points} property.
     * @see #points
     */
    public void setPoints(BHttpClientPointDeviceExt v) {
        set(points, v, null);
    }

    //endregion Property "points"

    ////////////////////////////////////////////////////////////////
    // Property "status"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code status} property.
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(65603, BStatus.DEFAULT,
        SfUtil.incl("ed.ro"));
    
    //endregion Property "status"

    public static final Property out = newProperty(65547, BString.DEFAULT,
        BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

    // Text of the last ping response body, as set by doPing.
    public String getOut()
    {
        return getString(out);
    }

    // Overwritten on every ping that gets a response, good or bad; a ping that throws leaves the
    // old value.
    public void setOut(String outString)
    {
        setString(out,outString,null);
    }

    ////////////////////////////////////////////////////////////////
    // Action "populateFromUrl"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code populateFromUrl} action.
     * @see #populateFromUrl(BString parameter)
     */
    public static final Action populateFromUrl = newAction(0, BString.DEFAULT, null);

    /**
     * Invoke the {@code populateFromUrl} action
     * @see #populateFromUrl
     */
    public void populateFromUrl(BString parameter){ invoke(populateFromUrl, parameter, null); }

    //endregion Action "populateFromUrl"

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    /** The type for this class */
    public static final Type TYPE = Sys.loadType(BHttpClientDevice.class);

/*
 ------------------------------------------------------------------------------------
 END AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/


    public void doPopulateFromUrl(BString urlString)
    {
        // Uses the ping address's address as the base for the given URL text; the URL is taken as
        // the parameter's string form.
        HttpClientUtils.populateFromUrl(getPingAddress().getAddress(),urlString.toString());
    }

    // Pings using the ping address and keeps the response body in out
    @Override
    public final void doPing()
    {
        // Captures the ping address once so the checks, the send and the logs all use the same
        // object.
        BHttpClientPingAddress pingAddress = getPingAddress();

        // Any of these conditions fails the ping without sending; the service check can refuse the
        // address.
        if (!isRunning()
            || isFatalFault()
            || !getEnabled()
            || !BHttpClientService.permittedByService(pingAddress, null))
        {

            // Reported as a failure, not success, so a faulted or disabled device does not appear
            // healthy.
            pingFail("No ping attempted due to fault or enabled state");
            return;
        }

        // An unconfigured address means there is nothing to contact.
        if(!pingAddress.getAddress().isConfigured())
        {
            // Success here keeps a device without a ping address from going down.
            pingOk(); // Nothing configured on ping - treated as ok
            return;
        }

        // The message is built only when FINE logging is on, because it is passed as a supplier.
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,()-> "device ping using " + pingAddress, pingAddress);

        try
        {
            // The ping address serves as both the request target and its configuration.
            HttpCommResponse response = send(pingAddress, pingAddress);
            // The body is kept even for a bad response, so out shows what the server returned with
            // an error code.
            setOut(response.getBody());

            // Only a response judged good by isGood marks the device up; other codes fail with the
            // code in the message.
            if (response.isGood())
            {
                pingOk();
            }
            else
            {
                // Example: a 404 reply gives "Response Code: 404".
                String message = "Response Code: " + response.getResponseCode();

                pingFail(message);
            }
        }
        catch (Exception e)
        {
            // Any exception during the send is logged with the device name and reported as a
            // failed ping rather than propagated.
            PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.WARNING, "Ping Error for " + getName(), e, pingAddress);
            // The localized message may be null for some exceptions.
            pingFail(e.getLocalizedMessage());
        }
    }

    // Devices may sit directly under the network or inside a device folder.
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return ParentLegal.is(this, parent, BHttpClientNetwork.TYPE, BDeviceFolder.TYPE);
    }

    // Ties this device to the HTTP client network type.
    @Override
    public Type getNetworkType()
    {
        return BHttpClientNetwork.TYPE;
    }

    // Finds the nearest ancestor network, so this works through any number of device folders; null
    // when there is none.
    public final BHttpClientNetwork getHttpNetwork()
    {
        return (BHttpClientNetwork)DrUtil.getParent(this, BHttpClientNetwork.TYPE);
    }

    // Runs the ping on this device's own single thread background executor
    @Override
    protected IFuture postPing()
    {
        // Pings are queued on the device's own executor, so a slow ping cannot block other
        // devices' threads; they run one at a time in order.
        executorService.execute(new Invocation(this, ping, null, Context.NULL));
        // Returns no future, so callers cannot wait for or cancel the queued ping.
        return null;
    }

    // Shuts down the ping executor when the device stops; pings queued after this will not run.
    @Override
    public void stopped()
    {
        // The executor is a final field created with the object, so a device restarted after stop
        // still holds the shut-down executor.
        ExecutorUtil.shutdown(executorService);
    }

    /**
     * Limits the subscription depth used by the point manager
     */
    @Override
    public int getPointManagerSubscribeDepth()
    {
        // Fixed depth of 3 levels for point manager subscriptions.
        return 3;
    }

    // Single background thread named after the type; the 6 minute value is passed to the executor
    // factory along with its unit.
    private final ExecutorService executorService =
        ExecutorUtil.newSingleThreadBackgroundScheduledExecutor("PingComm:" + TYPE.getTypeName(), 6L, TimeUnit.MINUTES);
}
