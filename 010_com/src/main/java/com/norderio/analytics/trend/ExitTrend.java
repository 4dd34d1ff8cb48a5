package com.norderio.analytics.trend;

import com.norderio.analytics.data.UnitConverter;
import com.norderio.analytics.time.TimeZoneConverter;

import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * This is used as a exit trend for all the queries. It uses context if present
 * to convert the units and time zone. The time zone is only converted when the
 * context is set to normalize time.
 */
public class ExitTrend
  extends AbstractTrendWrapper {
  
  public ExitTrend(AnalyticTrend trend, AnalyticContext cx) {
    // A null trend is replaced with an empty one so the wrapper always has an inner trend with a
    // context.
    super(trend == null ? new EmptyTrend(cx)
                        : trend);
    setContext(cx);

    init();
  }

  @Override
  protected AnalyticValue getNext() {
    if (!trend.hasNext()) {
      return null;
    }

    AnalyticValue next = trend.next();
    if (next == null) {
      return null;
    }
    
    long ts = next.getTimestamp();
    if (tzConvert != null) {
      ts = tzConvert.convert(ts);
      next.setTimestamp(ts);
    }

    // a 'real' fetch has an inclusive end time. In this case, filter out any
    // values at or beyond the end time (useful when interpolating)
    if (ts >= endTime) {
      return null;
    }

    if (unitConvert != null) {
      double val = unitConvert.convert(next.toNumeric());  

      // Numeric values take the converted value through AnalyticNumeric; others go through the
      // general setter.
      if (next instanceof AnalyticNumeric) {
        ((AnalyticNumeric)next).setValue(val);
      }
      else {
        next.setValue(val);
      }
    }
    
    return next;
  }  
  
  ///////////////////////////////////////////////////////////////////////////
  //  Protected Methods
  ///////////////////////////////////////////////////////////////////////////
  
  protected void init() {
    // we need the end time to detect and prevent going beyond
    // note that because this is the ExitTrend, this MUST use
    // the inner context (trend) to get the time, not mine
    endTime = trend.getContext().getEndTime();
    if (endTime <= 0) {
      // try again from mine
      endTime = getContext().getEndTime();
      if (endTime <= 0) {
        endTime = System.currentTimeMillis();
      }
    }

    AnalyticContext inner = trend.getContext();
    AnalyticContext mine = getContext();

    // Time zone conversion only happens when normalizing time; otherwise timestamps pass through
    // unchanged.
    if (cx.getNormalizeTime()) {
      tzConvert = TimeZoneConverter.make(inner.getTimeZone(), mine.getTimeZone());
      if (tzConvert != null) {
        endTime = tzConvert.convert(endTime);
      }
    }
    
    BUnit from = inner.getInnermostUnit();
    BUnit to = UnitConverter.getConversionUnit(from, mine.getUnit(false), mine);
    // This context's unit is always set, either to the converted unit or to the inner unit, so
    // callers see the unit the values are in.
    if (to != null) {
      unitConvert = UnitConverter.make(from, to);
      mine.setUnit(to);
    }
    else {
      mine.setUnit(from);
    }
  }

  //
  // Fields
  //

  private long endTime;
  private TimeZoneConverter tzConvert;
  private UnitConverter unitConvert;
}
