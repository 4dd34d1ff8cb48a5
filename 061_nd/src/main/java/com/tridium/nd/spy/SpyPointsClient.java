/*
 * Tabulates the control points under a point device extension, together with details from their
 * proxy extensions, and resolves a dotted path to a spy page for one point's proxy extension. Each
 * table link is the point's slot path relative to the extension, with slashes replaced by dots.
 * find splits that path on dots and walks child slots down from the extension to reach the same
 * point.
 */
package com.tridium.nd.spy;

import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.BNiagaraProxyExt;

import java.io.IOException;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BColor;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

public class SpyPointsClient
  extends SpyDir
{
  public SpyPointsClient(BNiagaraPointDeviceExt points)
  {
    this.points = points;
  }

  public Spy find(String name)
  {
    // For example, "folder1.pt2" resolves as points.get("folder1").get("pt2"). A missing slot or a
    // non-component along the way fails with an exception, and the final component must be a
    // BControlPoint whose proxy extension is a BNiagaraProxyExt.
    String[] path = TextUtil.split(name, '.');
    BComponent c = points;
    for (int i=0; i<path.length; i++)
      c = (BComponent)c.get(path[i]);
    BControlPoint pt = (BControlPoint)c;
    BNiagaraProxyExt ext = (BNiagaraProxyExt)pt.getProxyExt();
    return new SpyPoint(ext);
  }

  public void write(SpyWriter out)
    throws IOException
  {
    out.startTable(true);
    out.w("<tr>");
    out.thTitle("Path");
    out.thTitle("Value");
    out.thTitle("PointId");
    out.thTitle("MsgId");
    out.thTitle("Tuning");
    out.thTitle("LastRead");
    out.thTitle("Subscribed");
    out.thTitle("Subscription");
    out.thTitle("SubError");
    out.w("</tr>");

    String base = points.getSlotPath().toString();
    BControlPoint[] points = this.points.getPoints();
    for (int i=0; i<points.length; i++)
    {
      BControlPoint pt = points[i];

      // path
      String path = pt.getSlotPath().toString();
      // This drops the base path and its separating slash. For example, base "/a/pts" and point
      // "/a/pts/f/p1" give "f/p1", which assumes every point sits below the extension.
      path = path.substring(base.length()+1);

      // ext
      BNiagaraProxyExt ext = (BNiagaraProxyExt)pt.getProxyExt();

      // background color
      Object bg = pt.getStatus().getBackgroundColor(null);

      // lastRead
      String lastReadDur = "-";
      // Zero ticks means the point has never been read and shows "-". Otherwise the elapsed ticks
      // since the last read are formatted as a relative time.
      long lastReadTicks = ext.getTuning().getLastReadTicks();
      if (lastReadTicks != 0)
      {
        lastReadDur = BRelTime.toString(Clock.ticks()-lastReadTicks);
      }

      out.w("<tr");
      // With a null default, a status that has no color adds no bgcolor attribute.
      if (bg != null) out.w(" bgcolor='").w(colorToHtmlString(bg)).w('\'');
      out.w(">");

      out.td().a(path.replace('/', '.'), path).endTd();
      out.td(pt.getOutStatusValue().toString(pt.getFacets()));
      out.td(ext.getPointId());
      out.td(Integer.toString(ext.getMessageId()));
      out.td(ext.getTuningPolicyName());
      out.td(lastReadDur);
      // The cell shows the subscribed flag, the knob count and the subscriber count, for example
      // "true/2/1".
      out.td(pt.isSubscribed() + "/" + pt.getKnobCount() + "/" + pt.getSubscribers().length);
      out.td(ext.getSubscriptionState());
      out.td(ext.getSubscriptionError());

      out.w("</tr>\n");
    }
    out.endTable();
  }

  /**
   * The caller must pass a BColor, or the cast throws ClassCastException.
   */
  final static String colorToHtmlString(Object color)
  {
    return ((BColor)color).toHtmlString();
  }
///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  public final BNiagaraPointDeviceExt points;

}
