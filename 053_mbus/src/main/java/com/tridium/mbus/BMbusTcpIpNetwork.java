/*
 * Runs an MBus network over a TCP/IP socket to a gateway whose address comes from the ipAddress
 * property, supplied to MbusSocketComm through the ISocketAddressHolder interface. Communication
 * does not start in started. It waits until descendantsStarted sets commsStartAllowed, and then
 * starts on a background thread. Edits to the address or status stop and restart comms under
 * startCommsLock, with startingUpForIp marking a start in progress. doPing reconnects a network
 * that is down, or checks the gateway with an ICMP ping, before reporting success.
 */
package com.tridium.mbus;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.comm.MbusCommReceiver;
import com.tridium.mbus.comm.MbusCommTransmitter;
import com.tridium.mbus.comm.MbusSocketComm;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.net.BInternetAddress;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties( {
    @NiagaraProperty( name = "ipAddress", type = "BInternetAddress", defaultValue = "new BInternetAddress(\"192.168.1.10:6021\")" ),
    @NiagaraProperty( name = "pingPreConnect", type = "boolean", flags = 8, defaultValue = "true" )
} )
public final class BMbusTcpIpNetwork
    extends BAbstractMbusNetwork
    implements MbusSocketComm.ISocketAddressHolder
{
    //region Properties

    /**
     * IP address of the remote device
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property ipAddress = newProperty(0, new BInternetAddress("192.168.1.10:6021"), null);

    public BInternetAddress getIpAddress()
    {
        // Also returned by getInternetAddress, which is how the socket comm learns where to
        // connect.
        return (BInternetAddress)get(ipAddress);
    }

    public void setIpAddress(BInternetAddress v)
    {
        set(ipAddress, v, null);
    }

    /**
     * Ping the remote MBus TCP Gateway before attempting connection
     */
    @SuppressWarnings( "RedundantCast" )
    public static final Property pingPreConnect = newProperty(8, true, null);

    public boolean getPingPreConnect()
    {
        // Read by doPing to decide whether a failed ICMP ping of the gateway faults the network.
        return getBoolean(pingPreConnect);
    }

    public void setPingPreConnect(boolean v)
    {
        setBoolean(pingPreConnect, v, null);
    }

    //endregion Properties

    //region Type

    @Override
    public Type getType()
    {
        return TYPE;
    }

    @SuppressWarnings( "RedundantCast" )
    public static final Type TYPE = Sys.loadType(BMbusTcpIpNetwork.class);

    public BMbusTcpIpNetwork()
    {
        // The inherited serial-port and baud-rate search properties get different flags here,
        // because this network connects through a socket that makeComm creates.
        setFlags(serialPortConfig, 4);
        setFlags(searchBaudRate, 4);
    }

    @Override
    public Type[] getServiceTypes()
    {
        Array<Type> types = new Array<>(Type.class);
        // Puts this network's own type first, ahead of the service types inherited from the base
        // network.
        types.add(getType());
        types.addAll(super.getServiceTypes());

        return types.trim();
    }

    protected String checkSerialConfig()
    {
        // Returns null on every call; serial settings are not checked for the socket-based
        // network.
        return null;
    }

    @Override
    protected String getLicenseConnectTypeName()
    {
        return "tcpip";
    }

    @Override
    protected Comm makeComm()
    {
        MbusCommReceiver receiver = new MbusCommReceiver();
        // The receiver is given the network's collision byte list before the comm is built.
        receiver.setCollisionHexBytes(getCollisionCsvBytes());

        // Passes this network twice: once as the owning network and once as the address holder the
        // socket comm asks for its target address.
        return new MbusSocketComm(this, receiver, new MbusCommTransmitter(), this);
    }

    @Override
    public void started()
        throws Exception
    {
        // Comms are not started here. They wait for descendantsStarted, so that devices below the
        // network are running before the first traffic.
        startStationMonitorSaving();

        setFlags(ping, 8);
        setFlags(upload, 4);
        setFlags(download, 4);
    }

    @Override
    public void stopped()
        throws Exception
    {
        stopStationMonitorSaving();
    }

    // While running, edits to ipAddress or status are fully handled here and return without
    // reaching super.changed. Every other property, and any edit made while not running, goes to
    // the base class.
    @Override
    public void changed(final Property property, Context context)
    {
        if(isRunning())
        {
            if(ipAddress == property)
            {
                if(getLog().isTraceOn())
                {
                    getLog().trace(getName() + " *** Comm restart in progress due to IP change ***");
                }

                try
                {
                    // A new address first tears down the current socket. The block below then
                    // reconnects using the new value from getIpAddress.
                    stopComm();
                }
                catch(Exception e)
                {
                    getLog().error("Error attempting to change the IP address on this device", e);
                }
            }

            if(status == property || ipAddress == property)
            {
                synchronized(startCommsLock)
                {
                    // A disabled network stops its comm and clears the in-progress marker instead
                    // of reconnecting.
                    if(isDisabled())
                    {
                        try
                        {
                            stopComm();
                            startingUpForIp = null;
                        }
                        catch(final Exception e)
                        {
                            if(getLog().isTraceOn())
                            {
                                getLog().trace("Exception occurred while stopping comm", e);
                            }
                        }

                        return;
                    }

                    // Another start is already under way in doPing or in this method, so no second
                    // one is attempted.
                    if(startingUpForIp != null)
                    {
                        return;
                    }

                    // If we are not disabled, try to bring the communication back up now.
                    if(!isFatalFault() && !isCommActive() && !getComm().isCommStarted())
                    {
                        // Marks a start as in progress. The finally block clears it whether the
                        // start succeeds or throws.
                        startingUpForIp = getIpAddress().encodeToString();

                        try
                        {
                            startCommunicationSystem();
                            startingUpForIp = null;
                        }
                        catch(Exception e)
                        {
                            if(getLog().isTraceOn())
                            {
                                getLog().error("Error start comms system", e);
                            }
                        }
                        finally
                        {
                            startingUpForIp = null;
                        }
                    }
                }
                return;
            }
        }

        super.changed(property, context);
    }

    @Override
    public void descendantsStarted()
        throws Exception
    {
        // Set before the thread starts, so that startCommunicationSystem stops deferring from this
        // point on.
        commsStartAllowed = true;
        if(getLog().isTraceOn())
        {
            getLog().trace(getName() + " *** Comm start allowed ***");
        }

        // Initialising the comms can cause us to go into fault, so we don't want to prevent
        // the rest of the system from booting.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    startComm();
                }
                catch(Throwable e)
                {
                    if(getLog().isTraceOn())
                    {
                        getLog().trace(getName() + " *** Comm start fail at descendants started *** "+e.getMessage());
                    }
                }
            }
        }, "Mbus:StartCommThread").start();
    }

    // Starts comms unless the network is disabled, in fatal fault, or has no comm. On failure, it
    // records the exception message as the fault cause, updates the status through BStatus.make,
    // and rethrows to the caller.
    public void startComm()
        throws Exception
    {
        synchronized(startCommsLock)
        {
            if(!isDisabled() && !isFatalFault() && getComm() != null)
            {
                try
                {
                    startCommunicationSystem();
                }
                catch(Exception e)
                {
                    setFaultCause(e.getMessage());
                    setStatus(BStatus.make(getStatus(), 4, true));
                    throw e;
                }
            }
        }
    }

    public void stopComm()
        throws Exception
    {
        synchronized(startCommsLock)
        {
            Comm comm = getComm();
            // Only an MbusSocketComm is stopped. Any other comm, or a null comm, is left as it is.
            if(comm instanceof MbusSocketComm)
            {
                MbusSocketComm mbusComm = (MbusSocketComm)comm;
                mbusComm.stop();
            }
        }
    }

    // Does nothing before the station has started or while a comm start is in progress. A down
    // network gets a full restart: stop, then start. Any exception is reported through pingFail,
    // which returns early. A network that is up is checked with an ICMP ping of the gateway when
    // the socket comm allows one.
    public void doPing()
    {
        if(!Sys.isStationStarted())
        {
            return;
        }

        if(startingUpForIp != null)
        {
            return;
        }

        if(isDown())
        {
            startingUpForIp = getIpAddress().encodeToString();

            try
            {
                stopComm();
                startCommunicationSystem();
                // A successful restart clears any earlier fault cause.
                setFaultCause("");
                startingUpForIp = null;
            }
            catch(BasicException e)
            {
                pingFail(e.getMessage());
                startingUpForIp = null;
                return;
            }
            catch(Exception e)
            {
                pingFail(e.getMessage());
                startingUpForIp = null;
                return;
            }
        }
        else
        {
            // The comm is the MbusSocketComm built by makeComm, so this cast relies on makeComm
            // not being changed.
            MbusSocketComm socketComm = (MbusSocketComm)getComm();
            if(socketComm.attemptDeviceIcmpPingAllowed())
            {
                // A failed ping faults the network only when pingPreConnect is on. With it off,
                // the ping result is ignored.
                if(getPingPreConnect() && !socketComm.icmpPing())
                {
                    setFaultCause("Could not ping TCP/IP gateway");
                    pingFail("Could not ping TCP/IP gateway");
                    return;
                }

                // A fault left by an earlier failed gateway ping is cleared once the ping is
                // allowed and has not failed. Other fault causes are kept.
                if(getNetwork().getFaultCause().startsWith("Could not ping TCP/IP gateway"))
                {
                    getNetwork().setFaultCause("");
                }
            }
        }

        try
        {
            // Points the shared MbusToolkit logger at this network's logger. Any error from this
            // step is ignored, so it never stops pingOk from being reported.
            if(MbusToolkit.getLogger().getName() != getNetwork().getLogger().getName())
            {
                MbusToolkit.setLogger(getNetwork().getLogger());
            }
        }
        catch(Throwable e)
        {
        }

        pingOk();
    }

    //endregion Type

    //region Implementation

    /**
     * This method starts the communication system unless it is already started. It will not start the comm
     * system until the entire network has booted and is ready.
     */
    private void startCommunicationSystem()
        throws Exception
    {
        // Three cases return without starting: no comm exists, the network has not reached
        // descendantsStarted, or the comm is already started. Only the last of these means the
        // comm is actually running afterwards.
        if(getComm() == null)
        {
            if(getLog().isTraceOn())
            {
                getLog().trace(getName() + " *** Comm request ignored - currently null comms link layer ***");
            }
            return;
        }

        if(!commsStartAllowed)
        {
            if(getLog().isTraceOn())
            {
                getLog().trace(getName() + " *** Comm start delayed until full network boot ***");
            }
            return;
        }

        if(getComm().isCommStarted())
        {
            return;
        }

        if(getLog().isTraceOn())
        {
            getLog().trace(getName() + " *** Starting Communication Handler - Socket Comm ***");
        }

        getComm().start();

        if(getLog().isTraceOn())
        {
            getLog().trace(getName() + " *** Started Communication Handler - Socket Comm ***");
        }
    }

    // Serializes startComm, stopComm and the status and address handling in changed, so that a
    // stop and a start do not interleave.
    private final Object startCommsLock = new Object();
    // False until descendantsStarted runs. Until then, startCommunicationSystem only logs and
    // returns.
    private volatile boolean commsStartAllowed = false;
    // Non-null while a comm start is in progress, holding the encoded address being connected to.
    // changed and doPing skip their own start attempts while it is set.
    private volatile String startingUpForIp = null;

    //endregion Implementation

    //region ISocketAddressHolder Interface

    @Override
    public BInternetAddress getInternetAddress()
    {
        // Supplies the ipAddress property to the socket comm as its connection target.
        return getIpAddress();
    }

    //endregion ISocketAddressHolder Interface
}
