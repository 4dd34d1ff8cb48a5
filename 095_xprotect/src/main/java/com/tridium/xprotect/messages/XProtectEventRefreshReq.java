package com.tridium.xprotect.messages;

import com.tridium.videoDriver.event.BRetrieveActionParam;

import javax.baja.sys.BAbsTime;

/**
 * Asks the image server for the recorded alarms of the connected camera before a time (now when
 * the time is null); the reply is an XProtectEventRefreshRsp.
 */
public class XProtectEventRefreshReq
  extends XProtectReq
{
  public Object getTag() { return XProtectRsp.TAG; }

  /**
   * Must be set before the request is written, since getParameters reads it.
   */
  public void setRetrieveActionParam(BRetrieveActionParam param)
  {
    this.param = param;
  }

  protected String getMethodName() { return "alarms"; }

  protected String getParameters()
  {
    // A null time asks for the alarms before the current moment; the time goes as epoch
    // milliseconds.
    BAbsTime time = param.getTime().isNull() ? BAbsTime.now() : param.getTime();
    return "<time>" + time.getMillis() + "</time><count>" + param.getNumEvents() + "</count>";
  }

  BRetrieveActionParam param;
}
