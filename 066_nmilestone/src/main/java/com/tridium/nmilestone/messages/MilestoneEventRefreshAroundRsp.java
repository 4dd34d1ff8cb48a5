package com.tridium.nmilestone.messages;

import com.tridium.nmilestone.util.MilestoneReqUtil;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.xml.XElem;

/**
 * The image server's list of recorded alarms:
 * &lt;methodresponse&gt;&lt;methodname&gt;alarms&lt;/methodname&gt;&lt;alarms&gt;&lt;alarm&gt;
 * &lt;time&gt;yyyy-mm-dd hh:mm:ss&lt;/time&gt;&lt;type&gt;motion|event&lt;/type&gt;
 * &lt;description&gt;...&lt;/description&gt;&lt;/alarm&gt;...&lt;/alarms&gt;&lt;/methodresponse&gt;
 */
public class MilestoneEventRefreshAroundRsp
  extends MilestoneRsp
{
  public MilestoneEventRefreshAroundRsp(InputStream in)
  {
    this.in = in;
  }

  /**
   * Reads at most maxEvents alarms from the reply into video events.
   */
  public void fromInputStream(int maxEvents)
    throws Exception
  {
    // Rewinds to the stream's mark so the reply is parsed from its start.
    in.reset();
    XElem methodResponse = MilestoneReqUtil.getMilestoneMethodResponseElem(in);
    // An alarms element without alarm children gives an empty array.
    XElem[] alarms = MilestoneReqUtil.getElem(methodResponse, "alarms").elems("alarm");
    List<BVideoEvent> events = new ArrayList<>();
    // Stops at maxEvents: zero or less gives no events, and alarms beyond the limit are ignored.
    // For example, 5 alarms with maxEvents 3 give the first 3.
    for (int i = 0; i < alarms.length && events.size() < maxEvents; i++)
    {
      // Only the type "motion" becomes motionStarted; any other type, or none, becomes
      // customEvent.
      boolean motion = "motion".equals(MilestoneReqUtil.getText(alarms[i], "type"));
      BVideoEvent event = BVideoEvent.make(motion ? BVideoEventTypesEnum.motionStarted : BVideoEventTypesEnum.customEvent, false);
      event.setTimestamp(MilestoneReqUtil.getTime(alarms[i], "time"));
      event.setDescription(MilestoneReqUtil.getText(alarms[i], "description"));
      events.add(event);
    }
    videoEvents = events.toArray(new BVideoEvent[0]);
  }

  public BVideoEvent[] getVideoEvents()
  {
    return videoEvents;
  }

  public InputStream in;
  /**
   * Empty rather than null until a reply has been read.
   */
  BVideoEvent[] videoEvents = new BVideoEvent[0];
}
