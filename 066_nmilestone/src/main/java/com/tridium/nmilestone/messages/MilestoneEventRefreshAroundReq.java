package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.videoDriver.event.BRetrieveActionParam;

import java.io.OutputStream;
import java.io.PrintWriter;

import javax.baja.sys.BAbsTime;

/**
 * Asks the image server for the recorded alarms around a time (now when the time is null). The
 * reply is a MilestoneEventRefreshAroundRsp (methodname "alarms"), paired by its tag.
 */
public class MilestoneEventRefreshAroundReq
  extends MilestoneReq
{
  public Object getTag()
  {
    return "Unsolicited";
  }

  public void setRetrieveActionParam(BRetrieveActionParam param)
  {
    this.param = param;
  }

  public boolean toOutputStream(OutputStream out)
  {
    // setRetrieveActionParam must have run first. A null time asks for alarms around the current
    // time.
    BAbsTime time = param.getTime().isNull() ? BAbsTime.now() : param.getTime();
    PrintWriter buf = new PrintWriter(out);
    // Each request takes a fresh id from BMilestoneCamera. The time goes out as epoch
    // milliseconds, and count is the number of events asked for.
    buf.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodcall><requestid>" +
      BMilestoneCamera.getNextVideoRequestId() +
      "</requestid><methodname>alarms</methodname><time>" +
      time.getMillis() +
      "</time><count>" +
      param.getNumEvents() +
      "</count></methodcall>\r\n\r\n");
    buf.flush();
    return false;
  }

  BRetrieveActionParam param;
}
