/*
 * Models the local SNMP agent inside an SNMP network, holding the agent point extension, the
 * export table and a MIB web servlet child. On start it renames the servlet's display name from
 * "Mip Server" to "Mib Server" and then pings. A ping only marks the agent ok when it is enabled
 * and not in fault. checkAdd allows at most one of each SNMPv3 VACM and USM table as a child and
 * registers each accepted table with SnmpVACMTablesFactory. The createMib action passes this agent
 * and its parameters to LocalToMib.createMib and returns the text as a BString.
 */
package com.tridium.nSnmp;

import com.tridium.nSnmp.datatypes.BCreateMibParameters;
import com.tridium.nSnmp.export.BSnmpExportTable;
import com.tridium.nSnmp.point.agent.BSnmpAgentPointDeviceExt;
import com.tridium.nSnmp.util.LocalToMib;
import com.tridium.nSnmp.util.SnmpUtil;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUserTable;
import com.tridium.nSnmp.version3.vacm.BVacmAccessTable;
import com.tridium.nSnmp.version3.vacm.BVacmContextTable;
import com.tridium.nSnmp.version3.vacm.BVacmGroupTable;
import com.tridium.nSnmp.version3.vacm.BVacmViewTreeTable;
import com.tridium.nSnmp.version3.vacm.SnmpVACMTablesFactory;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;

@NiagaraType
/*
 This is the Snmp Agent used for exporting points from the nre.
 */
@NiagaraProperties
({
  // The points slot overrides the inherited one so the agent's default is a
  // BSnmpAgentPointDeviceExt, while exports and mipServer are new slots; the hand-written Property
  // fields below mirror these declarations with the same defaults and flags.
  @NiagaraProperty(
    name = "points",
    type = "BPointDeviceExt",
    defaultValue = "new BSnmpAgentPointDeviceExt()",
    override = true
  ),
  @NiagaraProperty(
    name = "exports",
    type = "BSnmpExportTable",
    defaultValue = "new BSnmpExportTable()"
  ),
  @NiagaraProperty(
    name = "mipServer",
    type = "BSnmpMibServer",
    defaultValue = "new BSnmpMibServer()"
  )
})

@NiagaraAction(
  name = "createMib",
  parameterType = "BCreateMibParameters",
  defaultValue = "new BCreateMibParameters()",
  returnType="BString",
  flags = 4
)

public class BSnmpAgent
  extends BSnmpNetworkObject
  implements IAccessNetwork
{

  ///////////////////////////////////////////////////////////////
  // Properties
  ///////////////////////////////////////////////////////////////
  

////////////////////////////////////////////////////////////////
// Property "points"
////////////////////////////////////////////////////////////////

  public static final Property points = newProperty(0, new BSnmpAgentPointDeviceExt(), null);

////////////////////////////////////////////////////////////////
// Property "exports"
////////////////////////////////////////////////////////////////

/*
 The table of exported points.
*/
  public static final Property exports = newProperty(0, new BSnmpExportTable(), null);

  public BSnmpExportTable getExports() { return (BSnmpExportTable)get(exports); }

  public void setExports(BSnmpExportTable v) { set(exports, v, null); }


////////////////////////////////////////////////////////////////
// Property "MIP Server"
////////////////////////////////////////////////////////////////

/*
 This property enables MIB download over HTTP
*/
  public static final Property mipServer = newProperty(0, new BSnmpMibServer(), null);

  public BSnmpMibServer getMipServer() { return (BSnmpMibServer)get(mipServer); }

  public void setMipServer(BSnmpMibServer v) { set(mipServer, v, null); }

  ///////////////////////////////////////////////////////////////
  // Action
  ///////////////////////////////////////////////////////////////
  
////////////////////////////////////////////////////////////////
// Action "createMib"
////////////////////////////////////////////////////////////////

/*
 This action generates a MIB file based on the exports.
*/
  public static final Action createMib = newAction(4, new BCreateMibParameters(), null);

  // Invoking through the action framework routes to doCreateMib, so the result is the string
  // produced by LocalToMib.createMib, wrapped as a BString.
  public BString createMib(BCreateMibParameters parameter) { return (BString)invoke(createMib, parameter, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpAgent.class);

  ///////////////////////////////////////////////////////////////
  // Overrides
  ///////////////////////////////////////////////////////////////
  
  public BSnmpNetwork snmpNet() { return (BSnmpNetwork)getNetwork(); }
  

  public void started()
    throws Exception {
    // The inherited start-up runs before the display name change and the ping.
    super.started();
    
    // change default name for MIB Server Servlet for SNMP_Agent display
    if ("Mip Server".equals(getDisplayName(mipServer,null)))
      setDisplayName(mipServer, BFormat.make("Mib Server"), null);

    // Pinging at start sets the ping state as soon as the agent starts, provided it is neither
    // disabled nor in fault.
    doPing();
  }

  /**
   * Only the SNMPv3 VACM and USM tables are checked; each of them may
   * be added at most once.
   */
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    // Values of any other type return here, so neither the inherited check nor table registration
    // runs for them.
    if (!(value instanceof BVacmContextTable) && !(value instanceof BVacmAccessTable)
        && !(value instanceof BVacmGroupTable) && !(value instanceof BVacmViewTreeTable)
        && !(value instanceof BUsmUserTable))
      return;

    // If the inherited check throws, the duplicate scan and the registration below never run.
    super.checkAdd(name, value, flags, facets, context);
    BComponent[] components = getChildComponents();
    // Each test pairs one table type with itself, so a new table conflicts only with an existing
    // child of the same type; for example, adding a second BVacmGroupTable throws
    // addVacmGroupTableError before anything is registered.
    for (int index = 0; index < components.length; index++)
    {
      if (components[index] instanceof BVacmContextTable && value instanceof BVacmContextTable)
        throw new LocalizableRuntimeException("nSnmp", "addVacmContextTableError");
      if (components[index] instanceof BVacmAccessTable && value instanceof BVacmAccessTable)
        throw new LocalizableRuntimeException("nSnmp", "addVacmAccessTableError");
      if (components[index] instanceof BVacmGroupTable && value instanceof BVacmGroupTable)
        throw new LocalizableRuntimeException("nSnmp", "addVacmGroupTableError");
      if (components[index] instanceof BVacmViewTreeTable && value instanceof BVacmViewTreeTable)
        throw new LocalizableRuntimeException("nSnmp", "addVacmViewTreeTableError");
      if (components[index] instanceof BUsmUserTable && value instanceof BUsmUserTable)
        throw new LocalizableRuntimeException("nSnmp", "addUsmUserTableError");
    }

    // The table is registered only once no existing child has refused it.
    SnmpVACMTablesFactory.setTableComponent(value);
    // A USM user table is also stored through BUsmUserTable.setUsmUserTable, after the factory
    // registration above.
    if (value instanceof BUsmUserTable)
      BUsmUserTable.setUsmUserTable((BUsmUserTable)value);
  }
  
  /**
   * doCreateMib.
   * @param p the parameters for the mib file create request.
   * @see com.tridium.nSnmp.util.LocalToMib#createMib
   */
  public BString doCreateMib(BCreateMibParameters p) {
    // The agent itself goes along with the request parameters, and the returned String is wrapped
    // unchanged.
    String rtn = LocalToMib.createMib(this, p);
    return BString.make(rtn);
  }
  

  public int getEnterprise() {
    // The enterprise comes from the owning network through snmpNet(), whose cast fails if the
    // agent's network is not a BSnmpNetwork.
    return SnmpUtil.getIndex(snmpNet().getEnterprise());
  }

  // Pings synchronously on the calling thread, so the work is done by the time it returns, and it
  // hands back no future.
  protected IFuture postPing() {
      doPing();
    return null;
  }

  /**
   * Marks the ping ok when the agent is neither disabled nor in fault.
   */
  public void doPing() {
    // No real device connection is made here.
    if ( !isDisabled() && !isFault() )
      pingOk();
  }
  
  ///////////////////////////////////////////////////////////////
  // Overrides
  ///////////////////////////////////////////////////////////////
  /**
   * Icon.
   */
  public BIcon getIcon() { return icon; }
  
  
  // A single static icon shared by every agent instance.
  private static final BIcon icon = BIcon.std("deviceLocal.png");
}
