/*
 * Resolves the analyticValue ord scheme to a single status value. resolve reads the context's
 * value through Analytics.getValue and converts it with Values.getStatusValue. Unlike the rollup
 * and trend schemes, it leaves the thread priority unchanged.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.data.Values;

import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType(ordScheme = "analyticValue")
@NiagaraSingleton
public class BValueOrdScheme extends BAnalyticOrdScheme
{
  public static final BValueOrdScheme INSTANCE = new BValueOrdScheme();

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueOrdScheme.class);

  private BValueOrdScheme() { super("analyticValue"); }

  @Override protected BValue resolve(AnalyticContext cx)
  { 
    BValue ret = null;
    try
    { 
      // Checked exceptions from the lookup are rethrown wrapped in a RuntimeException, and runtime
      // exceptions pass through unchanged.
      ret = Values.getStatusValue(Analytics.getValue(cx));
      return ret;
    }
    catch (RuntimeException x) { throw x; }
    catch (Exception x) { throw new RuntimeException(x); }
  }

  /**
   * resolve returns a value directly, so this hook returns null.
   */
  @Override protected BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend)
  {
    return null;
  }

}
