/*
 * Resolves the analyticRollup ord scheme to one status value. resolve computes the context's
 * rollup synchronously and converts it with Values.getAdvancedStatusValue. Inside a station it
 * runs at the analytic service's thread priority. Subclasses reuse resolve through the name-taking
 * constructor.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.Values;

import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType(ordScheme = "analyticRollup")
@NiagaraSingleton
public class BRollupOrdScheme extends BAnalyticOrdScheme
{

  public static final BRollupOrdScheme INSTANCE = new BRollupOrdScheme();

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRollupOrdScheme.class);

  public BRollupOrdScheme() { super("analyticRollup"); }

  /**
   * Lets a subclass register under its own scheme name while inheriting resolve, as
   * BWebAnalyticsRollup does.
   */
  public BRollupOrdScheme(String name) { super(name);}

  @Override protected BValue resolve(AnalyticContext cx)
  { 
    // Saved so the finally block restores it even when the rollup throws.
    int currPrio = Thread.currentThread().getPriority();
    BValue ret = null;
    try
    {
      if (Sys.isStation()) {
        Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
      }     
      ret = Values.getAdvancedStatusValue(Analytics.getRollup(cx));
    }
    catch (RuntimeException x) { throw x; }
    catch (Exception x) { throw new RuntimeException(x); }
    finally { Thread.currentThread().setPriority(currPrio); }
    return ret;
  }

  /**
   * resolve returns a value directly and no trend resolver is involved, so this hook returns null.
   */
  @Override protected BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend)
  {
    return null;
  }

}
