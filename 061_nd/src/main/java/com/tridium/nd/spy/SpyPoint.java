package com.tridium.nd.spy;

import com.tridium.nd.point.BNiagaraProxyExt;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * Spy page of one client proxy point: its remote point id, subscription and last read.
 */
public class SpyPoint
  extends Spy
{
  public SpyPoint(BNiagaraProxyExt ext)
  {
    this.ext = ext;
  }

  public void write(SpyWriter out)
    throws Exception
  {
    // Rows are headed by the slot path of the ext's parent point, so the page names the point
    // rather than its proxy ext.
    out.startProps(ext.getParentPoint().getSlotPath().toString());
    out.prop("pointId", ext.getPointId());
    out.prop("messageId", ext.getMessageId());
    out.prop("subscription", ext.getSubscriptionState());
    out.prop("subscriptionError", ext.getSubscriptionError());
    // Last-read ticks are taken from the ext's tuning, not from the ext itself.
    out.prop("lastReadTicks", ext.getTuning().getLastReadTicks());
    out.prop("status", ext.getStatus());
    out.endProps();
  }

  public final BNiagaraProxyExt ext;
}
