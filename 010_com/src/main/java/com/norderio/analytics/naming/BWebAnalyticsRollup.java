/*
 * Resolves the webAnalyticsRollup ord scheme by running the inherited rollup resolution. Its
 * result is repackaged as a BAnalyticsStatusValue that also carries the base target's ord, the
 * seriesName facet, the context unit and the trend flags.
 */
package com.norderio.analytics.naming;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;

/**
 * Rollup scheme returning the rollup as a BAnalyticsStatusValue
 * carrying the ord, series name, unit and trend flags.
 *
 */
@NiagaraType(ordScheme = "webAnalyticsRollup")
@NiagaraSingleton
public class BWebAnalyticsRollup extends BRollupOrdScheme
{

  public static final BWebAnalyticsRollup INSTANCE = new BWebAnalyticsRollup();

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebAnalyticsRollup.class);

  public BWebAnalyticsRollup() { super("webAnalyticsRollup"); }

  @Override protected BStatusValue resolve(AnalyticContext cx)
  {
    // Relies on the inherited resolve returning a BAnalyticTrendFlagValue; any other result throws
    // ClassCastException here.
    BAnalyticTrendFlagValue bsValue = (BAnalyticTrendFlagValue) super.resolve(cx);
    BAnalyticsStatusValue analyticsStatusValue = new BAnalyticsStatusValue();
    // The same value fills both the value and the value slot, and it must be a BSimple for this
    // cast to succeed.
    analyticsStatusValue.setValue((BSimple) bsValue.getValueValue());
    analyticsStatusValue.setValueValue(bsValue.getValueValue());
    analyticsStatusValue.setStatus(bsValue.getStatus());
    // cx.getBase() must be an OrdTarget for this cast to succeed.
    analyticsStatusValue.setOrd(((OrdTarget) cx.getBase()).getOrd());
    analyticsStatusValue.setSeriesName(cx.getFacet("seriesName").toString());
    analyticsStatusValue.setUnit(cx.getUnit(true));
    analyticsStatusValue.setTrendFlags(bsValue.getTrendFlags());
    return analyticsStatusValue;
  }
}
