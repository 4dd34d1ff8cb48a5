package com.tridium.nSnmp.point;

import com.tridium.nSnmp.BSnmpDevice;
import com.tridium.nSnmp.enums.BSnmpVariableTypeEnum;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.snmptypes.SnmpString;
import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.util.SnmpUtil;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy of one SNMP object of the device: polled while subscribed, written with a set request.
 */
@NiagaraType
public class BSnmpProxyExt
  extends BProxyExt
{
  public static final Property objectIdentifier = newProperty(0, "", null);
  public String getObjectIdentifier() { return getString(objectIdentifier); }
  public void setObjectIdentifier(String v) { setString(objectIdentifier, v, null); }

  /** The SNMP type written in set requests. */
  public static final Property variableType = newProperty(0, BSnmpVariableTypeEnum.integerType, null);
  public BSnmpVariableTypeEnum getVariableType() { return (BSnmpVariableTypeEnum)get(variableType); }
  public void setVariableType(BSnmpVariableTypeEnum v) { set(variableType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpProxyExt.class);

  /**
   * Subscription only sets a flag. Polling reads it through isCurrentlySubscribed().
   */
  public void readSubscribed(Context cx) { subscribed = true; }
  public void readUnsubscribed(Context cx) { subscribed = false; }
  public boolean isCurrentlySubscribed() { return subscribed; }

  /** No object identifier: the proxy cannot be polled. */
  public boolean isConfigFault() { return getObjectIdentifier().trim().isEmpty(); }

  /** A polled value, converted to the point's kind. */
  public void setValue(SnmpVar var)
  {
    BControlPoint pt = getParentPoint();
    // A proxy without a parent point drops the value.
    if (pt == null) return;
    // Working on a copy of the point's current out value keeps the status type matching the point.
    // readOk publishes it.
    BStatusValue v = (BStatusValue)pt.getOutStatusValue().newCopy();
    BFacets f = pt.getFacets();
    try
    {
      // Any RuntimeException from conversion, such as a failed cast of the range facet, becomes
      // readFail instead of propagating.
      if (v instanceof BStatusNumeric) ((BStatusNumeric)v).setValue(SnmpUtil.getNumeric(var));
      else if (v instanceof BStatusBoolean) ((BStatusBoolean)v).setValue(SnmpUtil.getBoolean(var, f));
      else if (v instanceof BStatusEnum) ((BStatusEnum)v).setValue(SnmpUtil.getEnum(var, (BEnumRange)f.get(BFacets.RANGE)));
      else if (v instanceof BStatusString) ((BStatusString)v).setValue(SnmpUtil.getString(var));
      readOk(v);
    }
    catch (RuntimeException e)
    {
      readFail(e.getMessage());
    }
  }

  public boolean write(Context cx)
    throws Exception
  {
    BStatusValue w = getWriteValue();
    BSnmpDevice dev = (BSnmpDevice)getDevice();
    // Returning false declines the write: there is no write value, no device, or no object
    // identifier.
    if (w == null || dev == null || isConfigFault()) return false;
    SnmpVar var;
    BSnmpVariableTypeEnum t = getVariableType();
    // The cast truncates toward zero: 3.7 is written as 3 and -2.9 as -2.
    if (w instanceof BStatusNumeric) var = SnmpUtil.number((long)((BStatusNumeric)w).getValue(), t);
    else if (w instanceof BStatusBoolean) var = SnmpUtil.getSnmpVar(((BStatusBoolean)w).getValue(), t, getParentPoint().getFacets());
    else if (w instanceof BStatusEnum) var = SnmpUtil.getSnmpVar(((BStatusEnum)w).getValue(), t);
    else var = new SnmpString(String.valueOf(((BStatusString)w).getValue()));
    // Here 0 means success, a negative value means no response, and a positive value is the
    // agent's error status.
    int err = dev.setVar(var, getObjectIdentifier());
    if (err == 0) writeOk(w);
    else writeFail(err < 0 ? "no response" : SnmpPDU.translateErrorStatus(err));
    // True means the write was attempted, even when it failed.
    return true;
  }

  /**
   * Volatile so that a poll on another thread sees the latest subscribe state.
   */
  private volatile boolean subscribed;
}
