/*
 * Registers the analyticDegreeDayTrend ord scheme as a singleton that resolves degree-day trends.
 * Ord arguments and base become a degree-day context wrapper. Resolved trends are wrapped in
 * BDegreeDayTrendResolver, whose units are replaced with degree days celsius or fahrenheit to
 * match the base temperature unit.
 */
package com.norderio.analytics.naming;

import java.util.Map;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.DegreeDayAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType (
  ordScheme = "analyticDegreeDayTrend"
)
@NiagaraSingleton
public class BDegreeDayTrendOrdScheme extends BTrendOrdScheme
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BDegreeDayTrendOrdScheme INSTANCE = new BDegreeDayTrendOrdScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDegreeDayTrendOrdScheme.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private BDegreeDayTrendOrdScheme()
  {
    // The scheme id passed to the parent matches the ordScheme in the type annotation.
    super("analyticDegreeDayTrend");
  }
  
  @Override
  public AnalyticContext getAnalyticContext(OrdTarget base, Map<String, String> args)
  {
    // This must return the wrapper type, because BDegreeDayTrendResolver casts the context to it
    // when adjusting unit facets.
    return DegreeDayAnalyticContext.DegreeDayAnalyticContextWrapper.make(args, base);
  }
  
  @Override
  protected BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend) {
    return new BDegreeDayTrendResolver(trend, cx);
  }

}
