/*
 * Resolves the analyticTrend ord scheme. resolve fetches the context's trend synchronously, at the
 * analytic service's thread priority when inside a station. It then passes the trend to
 * getResolver, which wraps it in a BAnalyticTrendResolver. Subclasses can change the scheme name
 * through the protected constructor, and change the result by overriding getResolver.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;

import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType(ordScheme = "analyticTrend")
@NiagaraSingleton
public class BTrendOrdScheme 
  extends BAnalyticOrdScheme implements AnalyticConstants
{
  private BTrendOrdScheme()
  {
   super("analyticTrend");
  }
  
  protected BTrendOrdScheme(String scheme)
  {
    super(scheme);
  }

  public static final BTrendOrdScheme INSTANCE = new BTrendOrdScheme();
  
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendOrdScheme.class);
  
  
  @Override protected BObject resolve(AnalyticContext cx)
  { 
    // Restored in finally on every exit, including a failed trend fetch.
    int currPrio = Thread.currentThread().getPriority();
    try
    {
      if (Sys.isStation()) {
        Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
      }
      AnalyticTrend trend = Analytics.getTrend(cx);
      return getResolver(cx, trend);
    }
    catch (RuntimeException x) { throw x; }
    catch (Exception x) { throw new RuntimeException(x); }
    finally { Thread.currentThread().setPriority(currPrio); }
  }

  /**
   * Called from resolve with the freshly fetched trend; the returned resolver is the object the
   * ord resolves to.
   */
  @Override protected BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend)
  {
    return new BAnalyticTrendResolver(trend, cx);
  }

}
