package com.tridium.ace.point;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.datatypes.BAcePrimitive;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.message.AceMessage;
import com.tridium.ace.message.AceObjPropValue;
import com.tridium.ace.message.AceRead;
import com.tridium.ace.message.AceReadResponse;
import com.tridium.ndriver.poll.BINPollable;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy of one property of one controller object: read by poll and COV, written through the device's write worker.
 */
@NiagaraType
public class BAceProxyExt
  extends BProxyExt
  implements BINPollable, BIPollable
{
  public static final Property compId = newProperty(0, 0, null);
  public int getCompId() { return getInt(compId); }
  public void setCompId(int v) { setInt(compId, v, null); }

  public static final Property propId = newProperty(0, 0, null);
  public int getPropId() { return getInt(propId); }
  public void setPropId(int v) { setInt(propId, v, null); }

  public static final Property primType = newProperty(0, BAcePrimitiveTypeEnum.sf64, null);
  public BAcePrimitiveTypeEnum getPrimType() { return (BAcePrimitiveTypeEnum)get(primType); }
  public void setPrimType(BAcePrimitiveTypeEnum v) { set(primType, v, null); }

  public static final Property mode = newProperty(0, BReadWriteMode.readonly, null);
  public BReadWriteMode getMode() { return (BReadWriteMode)get(mode); }
  public void setMode(BReadWriteMode v) { set(mode, v, null); }

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceProxyExt.class);

  public BAceDevice getAceDevice() { return (BAceDevice)getDevice(); }

  /**
   * Subscribing starts both the poll and the COV registration; readUnsubscribed undoes the same
   * two.
   */
  public void readSubscribed(Context cx) throws Exception
  {
    getAceDevice().getAceNetwork().getPollScheduler().subscribe(this);
    getAceDevice().getCovReg().add(this);
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
    getAceDevice().getAceNetwork().getPollScheduler().unsubscribe(this);
    getAceDevice().getCovReg().delete(this);
  }

  /**
   * A poll is an immediate read of this one property.
   */
  public void doPoll() { forceUpdate(); }

  /** Reads the value from the controller now. */
  public void forceUpdate()
  {
    try
    {
      // One property per request.
      AceRead req = AceRead.make(getCompId(), getPropId());
      req.setAddress(getAceDevice().getAddress());
      AceMessage resp = (AceMessage)getAceDevice().comm().sendRequest(req);
      // An error response, or any response that is not a read response, marks the read failed and
      // changes no value.
      if (resp.isError() || !(resp instanceof AceReadResponse)) { readFail("read refused"); return; }
      // Each returned value is applied in turn, without comparing its ids to this proxy's.
      for (AceObjPropValue pv : ((AceReadResponse)resp).getPropVals()) update(pv);
    }
    catch (Exception e)
    {
      // Any exception, including a null response, ends as a failed read instead of propagating to
      // the poll scheduler.
      readFail("comm error");
    }
  }

  /** Takes a value the controller reported. */
  public void update(AceObjPropValue pv)
  {
    // The point is executed after readOk so it recomputes with the new value.
    readOk(pv.getValue().toStatusValue());
    executePoint();
  }

  /** Has the device register (or drop) this proxy's COV report again. */
  public void reassertCov()
  {
    getAceDevice().getCovReg().add(this);
  }

  /** The value that gives up the station's command: the write type with the null status. */
  public BAcePrimitive getRelinquishValue()
  {
    // sbool gets a boolean false and every other type gets a numeric 0, both with the null status
    // so the controller sees no command.
    BAcePrimitiveTypeEnum t = getPrimType();
    BStatusValue v = t == BAcePrimitiveTypeEnum.sbool ? new javax.baja.status.BStatusBoolean(false, BStatus.nullStatus)
      : new javax.baja.status.BStatusNumeric(0, BStatus.nullStatus);
    return BAcePrimitive.make(t, v);
  }

  public boolean write(Context cx) throws Exception
  {
    // Returns false, writing nothing, when the proxy is not writable or has no pending write
    // value.
    if (!getMode().isWrite() || getWriteValue() == null) return false;
    // Work on a copy so setting the status leaves the point's own write value untouched.
    BStatusValue v = (BStatusValue)getWriteValue().newCopy();
    // Forced to ok so the controller sees a commanded value, unlike the null status of
    // getRelinquishValue.
    v.setStatus(BStatus.ok);
    // Returns true once the write has been handed to the device's write worker.
    getAceDevice().getWriteWorker().write(getCompId(), getPropId(), BAcePrimitive.make(getPrimType(), v), this);
    return true;
  }
}
