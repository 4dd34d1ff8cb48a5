/*
 * Models a remote SNMP agent as a Niagara device, holding its address, community and SNMPv3 USM
 * settings as properties whose visibility flags change with the chosen version and security level.
 * Starting the device subscribes it to the network's poll scheduler, whose calls to doPoll gather
 * subscribed proxy points into batched requests and then poll every registered table. Each request
 * is an SnmpPDU for versions 1 and 2 and an SnmpV3Message for version 3; the former go through the
 * network's sendSyncMessage and the latter through SnmpV3Communicator. A version 3 ping first
 * discovers the agent's engine ID, stores it, and files a User credential snapshot under it in a
 * static table shared by every device. All traffic depends on snmpNet() finding a BSnmpNetwork
 * among the device's ancestors.
 */
package com.tridium.nSnmp;

import com.tridium.nSnmp.alarm.BSnmpAlarmDeviceExt;
import com.tridium.nSnmp.datatypes.BMibListTable;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.point.BSnmpPointDeviceExt;
import com.tridium.nSnmp.point.BSnmpProxyExt;
import com.tridium.nSnmp.point.agent.BSnmpAgentPointDeviceExt;
import com.tridium.nSnmp.snmptypes.SnmpNull;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;
import com.tridium.nSnmp.table.BSnmpTable;
import com.tridium.nSnmp.util.BSnmpWalkMibJob;
import com.tridium.nSnmp.version3.SnmpV3Communicator;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.securityModel.usm.BUsmSecurityLevel;
import com.tridium.nSnmp.version3.securityModel.usm.authentication.BUsmAuthenticationProtocol;
import com.tridium.nSnmp.version3.securityModel.usm.privacy.UsmPrivacyProtocol;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.util.ArrayUtil;

import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Remote SNMP device that is polled through the network scheduler, pinged to track its up or down
 * state, and used by tables and the MIB walk job for single get, get-next and set requests.
 */
@NiagaraType
@NiagaraProperties({
  // The v3-only slots below start with flags 4 (engineID with 5); changed() sets them to 0 or 1
  // when snmpVersion moves above 2 and back to 4 or 5 when it does not.
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 75,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
    override = true
  ),
  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.normal"
  ),
  @NiagaraProperty(
    name = "points",
    type = "BSnmpPointDeviceExt",
    defaultValue = "new BSnmpPointDeviceExt()"
  ),
  @NiagaraProperty(
    name = "traps",
    type = "BSnmpAlarmDeviceExt",
    defaultValue = "new BSnmpAlarmDeviceExt()"
  ),
  @NiagaraProperty(
    name = "snmpVersion",
    type = "int",
    defaultValue = "2",
    facets = @Facet("BFacets.makeInt(null, 1, 3)")
  ),
  @NiagaraProperty(
    name = "retryCount",
    type = "int",
    defaultValue = "2"
  ),
  @NiagaraProperty(
    name = "responseTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(2000)",
    facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.make(true))")
  ),
  @NiagaraProperty(
    name = "maxVariableBindingsPerRequest",
    type = "int",
    defaultValue = "10",
    facets = @Facet("BFacets.makeInt(null, 0, Integer.MAX_VALUE)")
  ),
  @NiagaraProperty(
    name = "ipAddress",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "port",
    type = "int",
    defaultValue = "SnmpConst.DEFAULT_SNMP_PORT",
    facets = @Facet("BFacets.makeInt(null, 0, 65535)")
  ),
  @NiagaraProperty(
    name = "community",
    type = "String",
    defaultValue = "public"
  ),
  @NiagaraProperty(
    name = "mib",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "userName",
    type = "String",
    defaultValue = "",
    flags = 4
  ),
  @NiagaraProperty(
    name = "securityLevel",
    type = "BUsmSecurityLevel",
    defaultValue = "BUsmSecurityLevel.noAuthNoPriv",
    flags = 4
  ),
  @NiagaraProperty(
    name = "authenticationProtocol",
    type = "BUsmAuthenticationProtocol",
    defaultValue = "BUsmAuthenticationProtocol.sha",
    flags = 4
  ),
  @NiagaraProperty(
    name = "authenticationPassphrase",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "privacyProtocol",
    type = "UsmPrivacyProtocol",
    defaultValue = "UsmPrivacyProtocol.aes128",
    flags = 4
  ),
  @NiagaraProperty(
    name = "privacyPassphrase",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "contextName",
    type = "String",
    defaultValue = "",
    flags = 4
  ),
  @NiagaraProperty(
    name = "engineID",
    type = "String",
    defaultValue = "",
    flags = 5
  )
})
@NiagaraAction(
  name = "walkMib",
  parameterType = "BMibListTable",
  defaultValue = "new BMibListTable()",
  returnType = "BOrd",
  flags = 4
)
/**
 * BSnmpDevice is the model for a remote SNMP device.
 *
 */
public class BSnmpDevice
  extends BNDevice
  implements BINPollable, IAccessNetwork
{

  /**
   * Slot for the {@code status} property.
   */
  public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  /**
   * Slot for the {@code points} property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BSnmpPointDeviceExt(), null);

  public BSnmpPointDeviceExt getPoints() { return (BSnmpPointDeviceExt)get(points); }

  public void setPoints(BSnmpPointDeviceExt v) { set(points, v, null); }

  /**
   * Slot for the {@code traps} property.
   * @see #getTraps
   * @see #setTraps
   */
  public static final Property traps = newProperty(0, new BSnmpAlarmDeviceExt(),
    null);

  public BSnmpAlarmDeviceExt getTraps() { return (BSnmpAlarmDeviceExt)get(traps); }

  public void setTraps(BSnmpAlarmDeviceExt v) { set(traps, v, null); }

  /**
   * Slot for the {@code snmpVersion} property.
   * @see #getSnmpVersion
   * @see #setSnmpVersion
   */
  public static final Property snmpVersion = newProperty(0, 2,
    BFacets.makeInt(null, 1, 3));

  // Raw configured value in the range 1 to 3; getVersion() maps it to the number written into
  // outgoing messages.
  public int getSnmpVersion() { return getInt(snmpVersion); }

  public void setSnmpVersion(int v) { setInt(snmpVersion, v, null); }

  /**
   * Slot for the {@code retryCount} property.
   * @see #getRetryCount
   * @see #setRetryCount
   */
  public static final Property retryCount = newProperty(0, 2, null);

  public int getRetryCount() { return getInt(retryCount); }

  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  /**
   * Slot for the {@code responseTimeout} property.
   * @see #getResponseTimeout
   * @see #setResponseTimeout
   */
  public static final Property responseTimeout = newProperty(0,
    BRelTime.make(2L * 1000L),
    BFacets.make("showMilliseconds", BBoolean.make(true)));

  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }

  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  /**
   * Slot for the {@code maxVariableBindingsPerRequest} property.
   * @see #getMaxVariableBindingsPerRequest
   * @see #setMaxVariableBindingsPerRequest
   */
  public static final Property maxVariableBindingsPerRequest = newProperty(0,
    10, BFacets.makeInt(null, 0, Integer.MAX_VALUE));

  // A value of 0 is allowed here, and updateInputs treats it as 1.
  public int getMaxVariableBindingsPerRequest() { return getInt(maxVariableBindingsPerRequest); }

  public void setMaxVariableBindingsPerRequest(int v) { setInt(maxVariableBindingsPerRequest, v, null); }

  /**
   * Slot for the {@code ipAddress} property.
   * @see #getIpAddress
   * @see #setIpAddress
   */
  public static final Property ipAddress = newProperty(0, "", null);

  public String getIpAddress() { return getString(ipAddress); }

  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  /**
   * Slot for the {@code port} property.
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(0, 161,
    BFacets.makeInt(null, 0, 65535));

  // Target UDP port copied into each get, get-next and set message through setRemotePort.
  public int getPort() { return getInt(port); }

  public void setPort(int v) { setInt(port, v, null); }

  // Simple Network Management Protocol Properties

  /**
   * Slot for the {@code community} property.
   * @see #getCommunity
   * @see #setCommunity
   */
  public static final Property community = newProperty(0, "public", null);

  // Copied into each get, get-next and set message through setCommunity.
  public String getCommunity() { return getString(community); }

  public void setCommunity(String v) { setString(community, v, null); }

  /**
   * Slot for the {@code mib} property.
   * @see #getMib
   * @see #setMib
   */
  public static final Property mib = newProperty(0, "", null);

  public String getMib() { return getString(mib); }

  public void setMib(String v) { setString(mib, v, null); }

  /**
   * Slot for the {@code userName} property.
   * @see #getUserName
   * @see #setUserName
   */
  public static final Property userName = newProperty(4, "", null);

  public String getUserName() { return getString(userName); }

  public void setUserName(String v) { setString(userName, v, null); }

  /**
   * Slot for the {@code securityLevel} property.
   * @see #getSecurityLevel
   * @see #setSecurityLevel
   */
  public static final Property securityLevel = newProperty(4,
    BUsmSecurityLevel.noAuthNoPriv, null);

  public BUsmSecurityLevel getSecurityLevel() { return (BUsmSecurityLevel)get(securityLevel); }

  public void setSecurityLevel(BUsmSecurityLevel v) { set(securityLevel, v, null); }

  /**
   * Slot for the {@code authenticationProtocol} property.
   * @see #getAuthenticationProtocol
   * @see #setAuthenticationProtocol
   */
  public static final Property authenticationProtocol = newProperty(4,
    BUsmAuthenticationProtocol.sha, null);

  public BUsmAuthenticationProtocol getAuthenticationProtocol() { return (BUsmAuthenticationProtocol)get(authenticationProtocol); }

  public void setAuthenticationProtocol(BUsmAuthenticationProtocol v) { set(authenticationProtocol, v, null); }

  /**
   * Slot for the {@code authenticationPassphrase} property.
   * @see #getAuthenticationPassphrase
   * @see #setAuthenticationPassphrase
   */
  public static final Property authenticationPassphrase = newProperty(4,
    BPassword.DEFAULT, null);

  public BPassword getAuthenticationPassphrase() { return (BPassword)get(authenticationPassphrase); }

  public void setAuthenticationPassphrase(BPassword v) { set(authenticationPassphrase, v, null); }

  /**
   * Slot for the {@code privacyProtocol} property.
   * @see #getPrivacyProtocol
   * @see #setPrivacyProtocol
   */
  public static final Property privacyProtocol = newProperty(4,
    UsmPrivacyProtocol.aes128, null);

  public UsmPrivacyProtocol getPrivacyProtocol() { return (UsmPrivacyProtocol)get(privacyProtocol); }

  public void setPrivacyProtocol(UsmPrivacyProtocol v) { set(privacyProtocol, v, null); }

  /**
   * Slot for the {@code privacyPassphrase} property.
   * @see #getPrivacyPassphrase
   * @see #setPrivacyPassphrase
   */
  public static final Property privacyPassphrase = newProperty(4,
    BPassword.DEFAULT, null);

  public BPassword getPrivacyPassphrase() { return (BPassword)get(privacyPassphrase); }

  public void setPrivacyPassphrase(BPassword v) { set(privacyPassphrase, v, null); }

  /**
   * Slot for the {@code contextName} property.
   * @see #getContextName
   * @see #setContextName
   */
  public static final Property contextName = newProperty(4, "", null);

  public String getContextName() { return getString(contextName); }

  public void setContextName(String v) { setString(contextName, v, null); }

  /**
   * Slot for the {@code engineID} property.
   * @see #getEngineID
   * @see #setEngineID
   */
  public static final Property engineID = newProperty(5, "",
    null);

  // Overwritten on each version 3 ping with the hex text from discovery, or with an empty string
  // when discovery gets no reply.
  public String getEngineID() { return getString(engineID); }

  public void setEngineID(String v) { setString(engineID, v, null); }

  /**
   * Slot for the {@code walkMib} action.
   * Write a complete list of object identifiers for this device
   * @see #walkMib(BMibListTable parameter)
   */
  public static final Action walkMib = newAction(4,
    new BMibListTable(), null);

  /**
   * Invoke the {@code walkMib} action.
   * Write a complete list of object identifiers for this device
   * @see #walkMib
   */
  public BOrd walkMib(BMibListTable parameter) {
    // The framework routes this invocation to doWalkMib, which returns the ord of the submitted
    // job.
    return (BOrd) invoke(walkMib, parameter, null);
  }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Type handle used by getType and by the framework's slot registration.
  public static final Type TYPE = Sys.loadType(BSnmpDevice.class);

  //endregion Type

  //region Implementation



  //region Construction and Initialization
  public Type getNetworkType()
  {
    // Tells the driver framework which network type this device must be placed under.
    return BSnmpNetwork.TYPE;
  }

  // super.started() runs before the subscription so the device is started when the scheduler first
  // calls doPoll.
  @Override
  public void started()
    throws
    Exception
  {
    super.started();
    getSnmpNetwork().getPollScheduler().subscribe(this); //subscribe for polling
  }

  @Override
  public void stopped()
    throws
    Exception
  {
    // The device leaves the scheduler before super.stopped() runs, so no poll starts against a
    // device that is shutting down.
    getSnmpNetwork().getPollScheduler().unsubscribe(this); //unsubscribe from polling
    super.stopped();
  }

  //endregion Construction and Initialization

  @Override
  public void changed(Property p, Context cx)
  {
    // The base class handles the change first; the branches below only adjust flags and
    // passphrases.
    super.changed(p, cx);

    /*
     when our status property changes, we need to update
     the registered tables
    */
    if (p == status)
    {
      // Tables copy the device status, so every change is pushed to them at once.
      updateMyStatus();
    }
    if (p == snmpVersion)
    {
      // Only version 3 reveals the USM slots; the auth and privacy slots stay as they are until
      // securityLevel changes, while the branch for versions 1 and 2 hides all of them.
      if (getSnmpVersion() > 2)  // v3
      {
        setFlags(userName, 0, cx);
        setFlags(securityLevel, 0, cx);
        setFlags(contextName, 0, cx);
        setFlags(engineID, 1, cx);
      }
      else
      {
        setFlags(userName, 4, cx);
        setFlags(securityLevel, 4, cx);
        setFlags(contextName, 4, cx);
        setFlags(engineID, 5, cx);
        setFlags(authenticationProtocol, 4, cx);
        setFlags(authenticationPassphrase, 4, cx);
        setFlags(privacyProtocol, 4, cx);
        setFlags(privacyPassphrase, 4, cx);
      }
    }
    if (p == securityLevel)
    {
      // The three checks are independent, and at most one of them can match the current level.
      if (getSecurityLevel() == BUsmSecurityLevel.noAuthNoPriv) {
        setFlags(authenticationProtocol, 4, cx);
        setFlags(authenticationPassphrase, 4, cx);
        setFlags(privacyProtocol, 4, cx);
        setFlags(privacyPassphrase, 4, cx);
      }
      // authNoPriv shows only the authentication slots and resets both passphrases to
      // BPassword.DEFAULT, so one entered under an earlier level is not kept.
      if (getSecurityLevel() == BUsmSecurityLevel.authNoPriv) {
        setFlags(authenticationProtocol, 0, cx);
        setFlags(authenticationPassphrase, 0, cx);
        setFlags(privacyProtocol, 4, cx);
        setFlags(privacyPassphrase, 4, cx);
        setPrivacyPassphrase(BPassword.DEFAULT);
        setAuthenticationPassphrase(BPassword.DEFAULT);
      }
      // authPriv shows the authentication and privacy slots and, as with authNoPriv, resets both
      // passphrases.
      if (getSecurityLevel() == BUsmSecurityLevel.authPriv) {
        setFlags(authenticationProtocol, 0, cx);
        setFlags(authenticationPassphrase, 0, cx);
        setFlags(privacyProtocol, 0, cx);
        setFlags(privacyPassphrase, 0, cx);
        setPrivacyPassphrase(BPassword.DEFAULT);
        setAuthenticationPassphrase(BPassword.DEFAULT);
      }
    }
    super.changed(p, cx);
  }

  // Does nothing until a table has registered, because tables stays null until registerTable first
  // runs.
  private void updateMyStatus()
  {
    //propagate status changes to the registered tables
    if (tables != null)
    {
      for (int i = 0; i < tables.size(); i++)
      {
        tables.elementAt(i).updateStatus();
      }
    }
  }

  // Queues an invocation of the ping action on the network rather than pinging on the caller's
  // thread, and returns null in every case.
  protected IFuture postPing()
  {
    if (snmpNet() != null)
    {
      snmpNet().postRequest(new Invocation(this, ping, null, null));
    }
    return null;
  }

  /**
   * Sends a discovery request and returns the authoritative engine id
   * of the remote agent as hex text, or an empty string if none was received.
   */
  private String discoveryEngineId(SnmpV3Message message){
    // Turns the supplied message into a discovery request with zero IDs, empty user name, zero
    // flags and no bindings, so the agent can answer before any credentials are known.
    message.setMsgID(0);
    message.setReqid(0);
    message.setDiscoveryMode(true);
    message.setUserSecurityName("");
    message.setMsgFlag((byte)0);
    message.setVariableBindings(new Vector<SnmpVarBind>());

    SnmpV3Message returnedMessage = null;
    String engineId="";
    try
    {
      // A null reply or any exception leaves engineId as an empty string.
      returnedMessage = (SnmpV3Message) snmpNet().sendSyncMessage(message);

      if(returnedMessage!=null){

        // The agent's authoritative engine ID comes back as raw bytes and is stored as uppercase
        // hex text, two digits per byte.
        engineId =  engineIdDisplay(returnedMessage.getMsgAuthoritativeEngineID());
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();

    }
    return engineId;
  }

  // Ping result comes from a get on one fixed OID: any non-null response counts as up through
  // pingOk, and a null response counts as down through pingFail.
  public void doPing()
  {
    // Disabled or faulted devices are not pinged, so their status stays as it is.
    if (isDisabled() || isFault())
    {
      return;
    }
    if (snmpNet() == null)
    {
      pingFail("No snmp network found");
      return;
    }
    SnmpPDU msg = null;
    if(getVersion() != 3){
      msg = new SnmpPDU(this, 160);
    }else{

      // Version 3 needs the engine ID before a real request can be authenticated, so discovery is
      // done on a separate message, and the request is then built fresh.
      SnmpV3Message discoveryMsg= new SnmpV3Message(this,160);
      String enginId = discoveryEngineId(discoveryMsg);
      setEngineID(enginId);

      if(getEngineID()!=null){
        // Stores a User snapshot of the current credentials in the static userTable, keyed by the
        // engine ID text and replacing any earlier entry for the same ID.
        userTable.put(getEngineID(),new User());

      }

      msg = new SnmpV3Message(this, 160);

    }
    SnmpOID oid = new SnmpOID("1.3.6.1.2.1.1.1.0");
    SnmpVarBind varBind = new SnmpVarBind(oid, new SnmpNull());
    msg.addVariableBinding(varBind);
    // The timeout is given through getSeconds() times 1000, with the device's retry count.
    msg.setResponseTimeOut(getResponseTimeout().getSeconds() * 1000);
    msg.setRetryCount(getRetryCount());
    SnmpPDU pdu = null;
    try
    {

      // Version 1 and 2 messages go straight to the network, while version 3 messages go through
      // the communicator that handles the USM layer.
      if(getVersion()!=3) {
        pdu = (SnmpPDU) snmpNet().sendSyncMessage(msg);
      }else {

        SnmpV3Communicator snmpCommunicator =SnmpV3Communicator.getBSnmpV3CommunicatorInstance(snmpNet());
        pdu = snmpCommunicator.sendMessage((SnmpV3Message)msg);
        if (pdu != null) {
          // In version 3 a reply with a non-zero error index is discarded, so the ping reports the
          // device as down.
          if (pdu.getErrindex() != 0) {
            pdu=null;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      //handle fault occurred
      pingFail(getLexicon().getText("pingFail"));
    }

    if (snmpNet().getSnmpLog().isLoggable(Level.FINE))
    {
      snmpNet().getSnmpLog().fine("ping(): " + "SnmpDevice "
        + getName() + "[" + getIpAddress() + "] is " + ((pdu == null) ?
          "down" : "up"));
    }

    if (pdu != null)
    {
      // Once the protocol status is decided, pingOk or pingFail updates the device's down state,
      // which isActive checks before each poll.
      pingOk();
    }
    else
    {
      pingFail(getLexicon().getText("pingFail"));
    }
  }

  //region BINPollable
  public void doPoll()
  {
    //poll all the subscribed children of the points extension
    if (!isActive() || !Sys.atSteadyState())
    {
      return;
    }

    // Only points whose proxy extension is a BSnmpProxyExt, is currently subscribed and has no
    // configuration fault are read; everything else is skipped for this cycle.
    BControlPoint[] points = getPoints().getPoints();
    //this array is where we will put the currently subscribed proxy points to poll
    Array<BSnmpProxyExt> proxies = new Array(BSnmpProxyExt.class);
    for (int i = 0; i < points.length; i++)
    {
      if (points[i].getProxyExt() instanceof BSnmpProxyExt)
      {
        BSnmpProxyExt pext = (BSnmpProxyExt)points[i].getProxyExt();
        if (pext.isCurrentlySubscribed() && !pext.isConfigFault())
        {
          proxies.add(pext);
        }
      }
    }

    if (proxies.size() > 0)
    {
      // trim() gives an array sized to the collected proxies, so updateInputs can index it by
      // position.
      updateInputs((BSnmpProxyExt[])proxies.trim());
    }

    //if this snmp device has one or more tables, lets poll them all.
    if (tables != null)
    {
      for (int i = 0; i < tables.size(); i++)
      {
        // Tables are polled after the proxy points, with one poll() call per registered table.
        tables.elementAt(i).poll();
      }
    }
  }

  //the device is active when it is enabled, up, not in fault and its network is communicating
  public boolean isActive()
  {
    // snmpNet() is checked last, so a disabled, down or faulted device is rejected before the
    // network lookup.
    return !isDisabled() && !isDown() && !isFault()  && snmpNet().isCommActive();

  }

  // Casts the framework's network reference; getNetworkType makes BSnmpNetwork the expected parent
  // type.
  public final BSnmpNetwork getSnmpNetwork()
  { return (BSnmpNetwork)getNetwork(); }

  //endregion BINPollable

  //Adds the input table to the tables vector for polling and updating ect.  If the vector does
  //not exist, it is created first.
  public void registerTable(BSnmpTable table)
  {
    // The vector is created lazily on first registration, and a table that is already present is
    // ignored, so each table appears once.
    if (tables == null)
    {
      tables = new Vector<BSnmpTable>();
    }
    if (tables.contains(table))
    {
      return;
    }

    tables.add(table);
  }

  public void unregisterTable(BSnmpTable table)
  {
    if (tables == null)
    {
      return;
    }
    // Safe to call before any registration or for a table that was never added; removeElement then
    // changes nothing.
    tables.removeElement(table);
  }

  //Return the device of the given point device extension
  public BDevice getAssociatedDevice(BSnmpAgentPointDeviceExt pointDeviceExt)
  {
    // The result depends only on the extension passed in and not on this device.
    return pointDeviceExt.getDevice();
  }

  // Shared by updateMyStatus, doPoll and the register methods; null means no table has ever
  // registered.
  Vector<BSnmpTable> tables = null;

  //region private
  private void updateInputs(BSnmpProxyExt[] proxies) {
    // Proxies go out in batches of at most maxBindings; with 25 proxies and a limit of 10 the
    // batches cover indexes 0 to 9, 10 to 19 and 20 to 24.
    int maxBindings = Math.max(1, getMaxVariableBindingsPerRequest());
    int curNdx = 0;
    while (curNdx < proxies.length) {
      SnmpPDU msg = null;
      if(getVersion() != 3){
        msg = new SnmpPDU(this, 160);
      }else{
        msg = new SnmpV3Message(this, 160);
      }
      // firstNdx marks where the current batch starts in proxies, so reply bindings and error
      // indexes can be mapped back to proxy positions.
      int firstNdx = curNdx;
      // A maxVariableBindingsPerRequest of 0, which the facet allows, is treated as 1, so each
      // request carries at least one binding and curNdx always advances.
      for (int i=0; i<maxBindings && curNdx<proxies.length; i++) {
        BSnmpProxyExt proxy = proxies[curNdx++];
        SnmpOID oid = new SnmpOID(proxy.getObjectIdentifier());
        SnmpVarBind varBind = new SnmpVarBind(oid, new SnmpNull());
        msg.addVariableBinding(varBind);
      }
      msg.setRetryCount(getRetryCount());
      msg.setResponseTimeOut(getResponseTimeout().getSeconds() * 1000);
      SnmpPDU pdu = null;
      try {

        if(getVersion()!=3) {
          pdu = (SnmpPDU) snmpNet().sendSyncMessage(msg);
        }else {
          SnmpV3Communicator snmpCommunicator =SnmpV3Communicator.getBSnmpV3CommunicatorInstance(snmpNet());
          pdu = snmpCommunicator.sendMessage((SnmpV3Message)msg);
        }
      } catch (Exception e) {
        e.printStackTrace();
        //handle fault occurred
        snmpNet().log().severe("poll failed in "+getName());
        // A send failure or a missing reply stops the whole cycle, and the remaining batches wait
        // until the next poll.
        return;
      }

      if (pdu == null) {
        //handle fault occurred
        snmpNet().log().severe("poll failed in "+getName());
        return;
      }

      int errorStatus = pdu.getErrstat();
      int errorIndex = pdu.getErrindex();
      // The error index is 1-based within the batch, so a valid value lies between 0 and the batch
      // size; anything outside that range stops the cycle.
      if (errorIndex < 0 || errorIndex > curNdx - firstNdx) {
        //handle fault occurred
        snmpNet().log().severe("poll failed in "+getName());
        return;
      }
      if (errorIndex != 0) {
        // drop the failing proxy.
        int ndx = firstNdx + errorIndex - 1;
        proxies[ndx].readFail(SnmpPDU.translateErrorStatus(errorStatus));
        proxies = (BSnmpProxyExt[])ArrayUtil.removeOne(proxies, ndx);
        // Rewinding to firstNdx resends the rest of the failed batch without the offending
        // binding, and the loop still ends because every retry removes one proxy.
        curNdx = firstNdx; // restart loop
        continue;
      }
      Vector <SnmpVarBind> vars = pdu.getVariableBindings();
      // Reply bindings are paired with proxies by position, and the pairing stops at whichever
      // runs out first, the reply or the batch.
      for (int i=0; i<vars.size() && firstNdx + i < curNdx; i++) {
        BSnmpProxyExt proxy = proxies[firstNdx + i];
        SnmpVarBind varBind = vars.elementAt(i);
        String oid = varBind.getObjectID().toString();
        // A value is kept only if the returned OID contains the proxy's OID; otherwise the
        // mismatch is logged and that proxy keeps its previous value.
        if (oid.lastIndexOf(proxy.getObjectIdentifier()) == -1) {
          snmpNet().log().severe("poll error: " +
            oid + "!=" + proxy.getObjectIdentifier());
        }
        else {
          proxy.setValue(varBind.getVariable());
        }
      }
    }
  }

  // Sends one request with command 161 for the given OID and returns the reply, or null when the
  // address does not resolve or a version 3 reply has a non-zero error index. Send exceptions
  // reach the caller.
  public SnmpPDU updateGetNext(String oidEntry)
    throws
    Exception
  {
    // A host that cannot be resolved gives null before any request ID is used.
    InetAddress inetAddr = getInetAddress();
    if (inetAddr == null)
    {
      return null;
    }
    SnmpPDU msg = null;
    if (getVersion() != 3) {
      msg = new SnmpPDU(this, 161);
    }
    else {
      msg = new SnmpV3Message(this, 161);
    }


    msg.setVersion(getVersion());
    // The request ID comes from the network's counter for this address.
    msg.setReqid(snmpNet().getNextReqid(inetAddr));
    msg.setCommand(161);
    msg.setRemotePort(getPort());
    msg.setDestinationIp(inetAddr);
    msg.setCommunity(getCommunity());
    msg.setRetryCount(getRetryCount());
    msg.setResponseTimeOut(getResponseTimeout().getSeconds() * 1000);

    SnmpOID oid = new SnmpOID(oidEntry);
    SnmpVarBind varBind = new SnmpVarBind(oid, new SnmpNull());
    msg.addVariableBinding(varBind);

    SnmpPDU pdu = null;

    if(getVersion()!=3) {
      pdu = (SnmpPDU) snmpNet().sendSyncMessage(msg);
    } else
    {
      SnmpV3Communicator snmpCommunicator =
        SnmpV3Communicator.getBSnmpV3CommunicatorInstance(snmpNet());
      pdu = snmpCommunicator.sendMessage((SnmpV3Message) msg);
      if (pdu != null)
      {
        if (pdu.getErrindex() != 0)
        {
          pdu = null;
        }
      }
    }

    return pdu;
  }

  // Single get with command 160 for one OID, synchronized on the device so that calls from
  // different threads do not overlap. Exceptions are printed and come back as null.
  public synchronized SnmpPDU updateGet(String oidEntry)
  {
    //make sure we can get using v3 if it is set.
    InetAddress inetAddr = getInetAddress();
    if (inetAddr == null)
    {
      return null;
    }

    // Unlike updateGetNext and setVar, this method does not set a timeout or retry count, so the
    // message keeps whatever its constructor set.
    SnmpPDU msg = null;
    if (getVersion() != 3) {
      msg = new SnmpPDU(this, 160);
    }
    else {
      msg = new SnmpV3Message(this, 160);
    }

    msg.setVersion(getVersion());
    msg.setReqid(snmpNet().getNextReqid(inetAddr));
    msg.setCommand(160);
    msg.setRemotePort(getPort());
    msg.setDestinationIp(inetAddr);
    msg.setCommunity(getCommunity());

    SnmpOID oid = new SnmpOID(oidEntry);
    SnmpVarBind varBind = new SnmpVarBind(oid, new SnmpNull());  //no value needed when GetRequest
    msg.addVariableBinding(varBind);

    SnmpPDU pdu = null;
    try {
      if(getVersion()!=3) {
        pdu = (SnmpPDU) snmpNet().sendSyncMessage(msg);
      } else
      {
        SnmpV3Communicator snmpCommunicator =
          SnmpV3Communicator.getBSnmpV3CommunicatorInstance(snmpNet());
        pdu = snmpCommunicator.sendMessage((SnmpV3Message) msg);
        if (pdu != null)
        {
          if (pdu.getErrindex() != 0)
          {
            pdu = null;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return pdu;
  }

  // Writes one variable with command 163 and returns the reply's error status, so 0 means
  // accepted; -1 means no reply, an exception, or a version 3 reply with a non-zero error index.
  public synchronized int setVar(SnmpVar var, String oid)
  {
    BSnmpNetwork network = snmpNet();
    SnmpPDU msg = null;
    if (getVersion() != 3) {
      msg = new SnmpPDU(this, 163);
    }
    else {
      msg = new SnmpV3Message(this, 163);
    }
    msg.setVersion(getVersion());
    msg.setReqid(network.getNextReqid(getInetAddress()));
    msg.setCommand(163);
    msg.setRemotePort(getPort());
    msg.setDestinationIp(getInetAddress());
    msg.setCommunity(getCommunity());

    // The binding carries the value to write, unlike the get paths, which send an SnmpNull.
    SnmpVarBind varBind = new SnmpVarBind(new SnmpOID(oid), var);
    msg.addVariableBinding(varBind);
    msg.setResponseTimeOut(getResponseTimeout().getSeconds() * 1000);
    msg.setRetryCount(getRetryCount());

    SnmpPDU pdu = null;

    try
    {
      if(getVersion()!=3) {
        pdu = (SnmpPDU) snmpNet().sendSyncMessage(msg);
      } else
      {
        SnmpV3Communicator snmpCommunicator =
          SnmpV3Communicator.getBSnmpV3CommunicatorInstance(snmpNet());
        pdu = snmpCommunicator.sendMessage((SnmpV3Message) msg);
        if (pdu != null)
        {
          if (pdu.getErrindex() != 0)
          {
            pdu = null;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (pdu == null)
    {
      return -1;
    }

    return pdu.getErrstat();
  }


  // Walks up from the parent until it finds a BSnmpNetwork and caches it in net, so later calls
  // skip the walk; the device must sit somewhere beneath such a network.
  @Override
  public BSnmpNetwork snmpNet()
  {
    if (net == null)
    {
      BComplex ancestor = getParent();
      while (!(ancestor instanceof BSnmpNetwork))
      {
        ancestor = ancestor.getParent();
      }
      net = (BSnmpNetwork) ancestor;
    }
    return net;
  }

  // Cached network found by snmpNet(); null until the first lookup.
  BSnmpNetwork net = null;

  // Resolves ipAddress through InetAddress.getByName, which also accepts a host name, and returns
  // null on any failure instead of throwing.
  public InetAddress getInetAddress() {
    try {
      return InetAddress.getByName(getIpAddress());
    } catch (Exception e) {
      return null;
    }
  }

  // Maps the configured version to the number carried in messages: 1 gives 0, 2 gives 1 and 3
  // gives 3. Callers choose the version 3 path by comparing the result with 3.
  public int getVersion() {
    if (getSnmpVersion() == 1) {
      return 0;
    }
    if (getSnmpVersion() == 2) {
      return 1;
    }
    if (getSnmpVersion() == 3) {
      return 3;
    }

    //default to v2c if an invalid value is set
    setSnmpVersion(2);
    return 1;
  }
  //endregion private

  //region Action Implementations

  public BOrd doWalkMib(BMibListTable mibList)
  {
    // Hands the requested MIB list to a background job and returns the job's ord right away
    // without waiting for the walk.
    return new BSnmpWalkMibJob(this, mibList).submit(null);
  }

  // Renders each byte as two uppercase hex digits, so bytes 0x80 and 0x0A give "800A"; an empty
  // array gives an empty string.
  private static String engineIdDisplay(byte[] bytes) {

    StringBuilder sb = new StringBuilder("");
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 0xFF turns a negative byte such as (byte)0x80 into 128, so it prints as "80"
      // and not as a sign-extended value.
      sb.append(String.format("%02X",0xFF & bytes[i]));
    }

    return sb.toString().trim();
  }

  //endregion Action Implementations

  public class User {

    /**
     * Each User copies the device's credentials when it is built, so later edits to the device
     * properties do not change a User already stored in userTable.
     */
    private String userName = BSnmpDevice.this.getUserName();
    private String authProtocol;
    private String privProtocol;
    private String authPass ;
    private String privPass;

    User(){

      authProtocol = BSnmpDevice.this.getAuthenticationProtocol().getTag();
      // The passphrase values are read inside doPrivileged, so the read runs with this code's own
      // permissions and not those of its callers.
      authPass = AccessController.doPrivileged(
        (PrivilegedAction<String>)BSnmpDevice.this.
          getAuthenticationPassphrase()::getValue);
      privProtocol = BSnmpDevice.this.getPrivacyProtocol().getTag();
      privPass = AccessController.doPrivileged(
        (PrivilegedAction<String>)BSnmpDevice.this.
          getPrivacyPassphrase()::getValue);

    }
    public String getUserName() {
      return userName;
    }

    public String getAuthProtocol() {
      return authProtocol;
    }

    public String getPrivProtocol() {
      return privProtocol;
    }

    public String getAuthPass() {
      return authPass;
    }

    public String getPrivPass() {
      return privPass;
    }

    @Override
    public int hashCode()
    {
      int result = 31;

      // The hash depends only on userName: 31 * 7 plus the name's own hash code.
      result = result * 7 + userName.hashCode();

      return result;
    }

    @Override
    public boolean equals (Object obj) {


      if (obj == null)
      {
        return false;
      }
      if (!(obj instanceof User))
      {
        return false;
      }


      User other = (User) obj;
      // Two users are equal when their names match ignoring case; protocols and passphrases are
      // not compared.
      if (other.userName.equalsIgnoreCase(userName) )
      {
        return true;
      }
      return false;


    }
  }


  // Static, so one map is shared by every device in the JVM and keyed by engine ID hex text;
  // doPing is the only method here that writes to it.
  public static Map<String, User> userTable  = new HashMap<String, User>();

}
