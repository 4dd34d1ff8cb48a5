package com.tridium.nSnmp.export;

import com.tridium.nSnmp.BSnmpNetwork;
import com.tridium.nSnmp.enums.BSnmpVariableTypeEnum;
import com.tridium.nSnmp.mib.table.PointContainer;
import com.tridium.nSnmp.mib.table.PointEntry;
import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.util.SnmpUtil;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A station point exported to SNMP managers as one scalar object of the agent's MIB.
 */
@NiagaraType
public abstract class BSnmpExportObject
  extends BComponent
  implements PointEntry
{
  public static final Property objectIdentifier = newProperty(0, "", null);
  public String getObjectIdentifier() { return getString(objectIdentifier); }
  public void setObjectIdentifier(String v) { setString(objectIdentifier, v, null); }

  public static final Property objectOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getObjectOrd() { return (BOrd)get(objectOrd); }
  public void setObjectOrd(BOrd v) { set(objectOrd, v, null); }

  public static final Property variableType = newProperty(0, BSnmpVariableTypeEnum.integerType, null);
  public BSnmpVariableTypeEnum getVariableType() { return (BSnmpVariableTypeEnum)get(variableType); }
  public void setVariableType(BSnmpVariableTypeEnum v) { set(variableType, v, null); }

  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  /**
   * Transient and read-only, set only through setOk and setFail, so it reads ok again after a
   * restart.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpExportObject.class);

  /** The point's value as an SNMP variable. */
  public abstract SnmpVar getValue();

  /** Sets the point from a manager's value; the new value, or null when it failed. */
  public abstract SnmpVar setValue(SnmpVar value);

  /** Throws when the value cannot be decoded for this point. */
  public abstract void tryDecodeForSet(SnmpVar var) throws Exception;

  public void setOk()
  {
    set(status, BStatus.ok, null);
    setString(faultCause, "", null);
  }

  public void setFail(String cause)
  {
    set(status, BStatus.fault, null);
    // A null cause is stored as an empty string.
    setString(faultCause, cause == null ? "" : cause, null);
  }

  public boolean isSettablePoint()
  {
    // Any failure to resolve the ord counts as not settable. The export then registers as an
    // output, and sets on it fail as not writable.
    try
    {
      BObject p = getObjectOrd().get(getComponentSpace());
      return p instanceof BControlPoint && ((BControlPoint)p).isWritablePoint();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public void started()
    throws Exception
  {
    PointContainer c = container();
    // An export without an OID gets the next number under its folder's OID or the table's base.
    // With base B and children B.1 and B.3, that is B.4.
    if (getObjectIdentifier().isEmpty())
      setObjectIdentifier(BSnmpExportTable.nextOid(c instanceof BISnmpExportFolder ? ((BISnmpExportFolder)c).getObjectIdentifier()
        : ((BSnmpExportTable)c).getBaseOid(), (BComponent)c));
    // The table puts the export among inputs or outputs from isSettablePoint at this moment. A
    // later change to the ord does not move it until it restarts.
    c.registerIoObject(this);
    BSnmpNetwork net = (BSnmpNetwork)SnmpUtil.getParent(this, BSnmpNetwork.TYPE);
    // Reported only once the station runs, so startup does not announce every export.
    if (net != null && Sys.isStationStarted()) net.mibChanged();
  }

  public void stopped()
    throws Exception
  {
    PointContainer c = container();
    if (c != null) c.unregisterIoObject(this);
  }

  private PointContainer container()
  {
    // The nearest container above wins, so exports in nested folders register with the closest
    // one.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof PointContainer) return (PointContainer)p;
    return null;
  }
}
