package com.tridium.xprotect.messages;

import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.xprotect.util.XProtectTcpUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.xml.XElem;

/**
 * The recorded alarms: &lt;methodresponse&gt;&lt;alarms&gt;&lt;alarm&gt;&lt;time&gt;...&lt;/time&gt;
 * &lt;type&gt;motion|event&lt;/type&gt;&lt;description&gt;...&lt;/description&gt;&lt;/alarm&gt;...
 */
public class XProtectEventRefreshRsp
  extends XProtectRsp
{
  public XProtectEventRefreshRsp(InputStream in)
  {
    super(in);
  }

  /**
   * Reads at most maxEvents alarms into video events.
   */
  public void fromInputStream(int maxEvents)
    throws Exception
  {
    // Rewinds the stream the message factory already read to find the method name.
    in.reset();
    XElem alarmsElem = XProtectTcpUtil.getElem(in, "methodresponse").elem("alarms");
    List<BVideoEvent> list = new ArrayList<>();
    // A reply without alarms yields no events, and a maxEvents of zero or less yields none either.
    XElem[] alarms = alarmsElem == null ? new XElem[0] : alarmsElem.elems("alarm");
    for (int i = 0; i < alarms.length && list.size() < maxEvents; i++)
    {
      XElem type = alarms[i].elem("type");
      // Any type other than exactly motion, a missing type included, becomes a custom event.
      boolean motion = type != null && type.text() != null && "motion".equals(type.text().string());
      BVideoEvent e = BVideoEvent.make(motion ? BVideoEventTypesEnum.motionStarted : BVideoEventTypesEnum.customEvent, false);
      // A missing or unparsable time throws and abandons the whole reply; videoEvents then keeps
      // its earlier value.
      e.setTimestamp(XProtectTcpUtil.getTime(alarms[i], "time"));
      XElem d = alarms[i].elem("description");
      e.setDescription(d == null || d.text() == null ? "" : d.text().string());
      list.add(e);
    }
    videoEvents = list.toArray(new BVideoEvent[0]);
  }

  public BVideoEvent[] getVideoEvents()
  {
    return videoEvents;
  }

  BVideoEvent[] videoEvents = new BVideoEvent[0];
}
