/*
 * Shows the subscription entries held by the point extension's server worker, sorted, with one row
 * per entry. It also resolves "h"-prefixed message ids to an object spy of the entry's component.
 * The title compares the worker's subscription count with its number of entries.
 */
package com.tridium.nd.spy;

import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.ServerEntry;
import com.tridium.nd.point.ServerWorker;

import java.io.IOException;

import javax.baja.nre.util.SortUtil;
import javax.baja.spy.ObjectSpy;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;

public class SpyPointsServer
  extends SpyDir
{
  public SpyPointsServer(BNiagaraPointDeviceExt points)
  {
    this.points = points;
  }

  public Spy find(String name)
  {
    // The first character is dropped, so "h42" looks up handle 42, matching the "h"+messageId
    // links in the table. An unparsable name throws NumberFormatException.
    int handle = Integer.parseInt(name.substring(1));
    ServerEntry entry = points.serverWorker.getEntry(handle);
    return new ObjectSpy(entry.component);
  }

  public void write(SpyWriter out)
    throws IOException
  {
    ServerWorker sw = points.serverWorker;
    // Without a server worker the page stays empty.
    if (sw == null) return;
    int subCount = sw.getSubscriptionCount();
    ServerEntry[] entries = sw.getAllEntries();
    // For example, 5 subscriptions and 5 entries give "5 matched", while 5 subscriptions and 4
    // entries give "unmatched 5 != 4".
    String countStr = (subCount == entries.length) ? "" + subCount + " matched" :
                        "unmatched " + subCount + " != " + entries.length;

    SortUtil.sort(entries);

    out.startTable(true);
    // The title spans 11 columns to match the header cells on the next line.
    out.trTitle("Subscriptions [" + countStr + "]", 11);

    out.w("<tr>").th("MsgId").th("Component").th("PathIn").th("Type").th("MinSend").th("MaxSend").th("LastSent").th("SubDuration").th("Changed").th("Permissions").th("Match").w("</tr>\n");

    for (int i=0; i<entries.length; ++i)
    {
      ServerEntry e = entries[i];
      BComponent c = e.component;

      out.w("<tr>");
      out.td(String.valueOf(e.messageId));
      out.td().a("h"+e.messageId, c.toPathString()).endTd();
      out.td(e.pathToString());
      out.td(c.getType());
      out.td(BRelTime.toString(e.minSendTime));
      out.td(BRelTime.toString(e.maxSendTime));
      out.td(e.lastSentToString());
      out.td(e.subscribeDurationToString());
      out.td(String.valueOf(e.changed));
      out.td(String.valueOf(e.permissions));
      // This column shows whether the worker itself reports the component as subscribed.
      out.td(String.valueOf(sw.isSubscribed(c)));
      out.w("</tr>");
    }

    out.endTable();
  }

  public final BNiagaraPointDeviceExt points;

}
