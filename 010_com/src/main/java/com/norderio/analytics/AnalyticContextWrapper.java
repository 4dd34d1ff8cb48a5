/*
 * Layers per-call overrides on top of an existing AnalyticContext without changing it. Each getter
 * returns the value set on this wrapper through the inherited setters and otherwise asks the
 * wrapped context. Overriding data, node, time range or time zone also makes the values derived
 * from them come from the superclass's own resolution. These derived values are aggregation, data
 * policy, rollup, unit, node target and start and end time, so they follow the overridden inputs
 * rather than the inner context's. Wrappers can be stacked, and getInner exposes the wrapped
 * context.
 */
package com.norderio.analytics;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.AnalyticDataPolicy;

import java.util.TimeZone;
import java.util.function.Predicate;

import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.util.BDaysOfWeekBits;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

public class AnalyticContextWrapper extends AnalyticContext
{
  /**
   * The given context is kept by reference and read on every delegated call, so later changes to
   * it show through any getter this wrapper has no override for.
   */
  public AnalyticContextWrapper(AnalyticContext context)
  {
    inner = context;
  }

  @Override
  public Combination getAggregation(boolean resolve)
  {
    if (aggregation != null)
    {
      return aggregation;
    }
    // With data overridden, the aggregation is resolved by the superclass against the new data id
    // instead of being taken from the inner context, whose aggregation belongs to different data.
    if (data != null)
    {
      return super.getAggregation(resolve);
    }
    return inner.getAggregation(resolve);
  }

  @Override
  public Context getBase()
  {
    if (inner == null)
    {
      return null;
    }
    return inner.getBase();
  }

  @Override
  public Id getData()
  {
    if (data != null)
    {
      return data;
    }
    return inner.getData();
  }

  @Override
  public Predicate<Entity> getDataFilter()
  {
    if (dataFilter != null)
    {
      return dataFilter;
    }
    return inner.getDataFilter();
  }

  @Override
  public AnalyticDataPolicy getDataPolicy()
  {
    if (data != null)
    {
      return super.getDataPolicy();
    }
    return inner.getDataPolicy();
  }

  @Override
  public long getEndTime()
  {
    // When either the time range or the time zone is overridden, the end time is recomputed by the
    // superclass rather than taken from the inner context, whose value reflects its own range and
    // zone.
    if (timeRange != null || timeZone != null)
    {
      return super.getEndTime();
    }
    return inner.getEndTime();
  }

  @Override
  public Interval getInterval(boolean resolve)
  {
    if (interval != null)
    {
      return interval;
    }
    return inner.getInterval(resolve);
  }

  @Override
  public boolean getLeadingDeltas()
  {
    if (leadingDeltas != null)
    {
      return leadingDeltas.getBoolean();
    }
    return inner.getLeadingDeltas();
  }

  @Override
  public BINavNode getNode()
  {
    if (node != null)
    {
      return node;
    }
    return inner.getNode();
  }

  @Override
  public OrdTarget getNodeTarget()
  {
    // The node target is resolved by the superclass for an overridden node, so it refers to that
    // node and not to the inner context's.
    if (node != null)
    {
      return super.getNodeTarget();
    }
    return inner.getNodeTarget();
  }

  @Override
  public boolean getNormalizeTime()
  {
    if (normalizeTime != null)
    {
      return normalizeTime.getBoolean();
    }
    return inner.getNormalizeTime();
  }

  @Override
  public Combination getRollup(boolean resolve)
  {
    if (rollup != null)
    {
      return rollup;
    }
    // A rollup derived from overridden data is requested with resolve set to true, whatever the
    // caller passed.
    if (data != null)
    {
      return super.getRollup(true);
    }
    return inner.getRollup(resolve);
  }

  @Override
  public long getStartTime()
  {
    // Same rule as getEndTime: an overridden range or zone means the start is recomputed here.
    if (timeRange != null || timeZone != null)
    {
      return super.getStartTime();
    }
    return inner.getStartTime();
  }

  @Override
  public TimeRange getTimeRange(boolean resolve)
  {
    if (timeRange != null)
    {
      return timeRange;
    }
    return inner.getTimeRange(resolve);
  }

  @Override
  public TimeZone getTimeZone()
  {
    if (timeZone != null)
    {
      return timeZone;
    }
    return inner.getTimeZone();
  }

  @Override
  public BUnit getUnit(boolean resolve)
  {
    if (unit != null)
    {
      return unit;
    }
    if (data != null)
    {
      return super.getUnit(resolve);
    }
    return inner.getUnit(resolve);
  }

  @Override
  public BUnit getInnermostUnit()
  {
    if (inner != null)
    {
      return inner.getInnermostUnit();
    }
    return unit;
  }

  @Override
  public boolean getUseCache()
  {
    if (useCache != null)
    {
      return useCache.getBoolean();
    }
    return inner.getUseCache();
  }

  @Override
  public AnalyticContext subscribe(BINavNode comp)
  {
    // Subscription is handed to the wrapped context; returning the wrapper keeps chained calls on
    // the overriding view.
    inner.subscribe(comp);
    return this;
  }

  @Override
  public BDaysOfWeekBits getDowInclusion()
  {
    // Like getInnermostUnit, the inner context wins over this wrapper's own value.
    if (inner != null)
    {
      return inner.getDowInclusion();
    }
    return dowInclusion;
  }

  @Override
  public boolean getHisTotEnabled()
  {
    // With no override and no inner context, totalizing defaults to true.
    if (hisTotEnabled != null)
    {
      return hisTotEnabled.getBoolean();
    }
    else if (inner != null)
    {
      return inner.getHisTotEnabled();
    }
    return true;
  }

  @Override
  public BBoolean isBaseline()
  {
    if (isBaseline != null)
    {
      return isBaseline;
    }
    else if (inner != null && inner.isBaseline() != null)
    {
      // An inner context that returns null falls through to FALSE, so this method never returns
      // null.
      return inner.isBaseline();
    }
    else
    {
      return BBoolean.FALSE;
    }
  }

  @Override
  public BMissingDataStrategy getMissingDataStrategy(boolean force)
  {
    if (mdhStrategy != null)
    {
      return mdhStrategy;
    }
    if (inner != null)
    {
      return inner.getMissingDataStrategy(force);
    }
    return BMissingDataStrategy.DEFAULT;
  }

  @Override
  public BBoolean getHistory()
  {
    if (history != null)
    {
      return history;
    }
    if (inner != null)
    {
      return inner.getHistory();
    }
    return BBoolean.TRUE;
  }

  public AnalyticContext getInner()
  {
    return inner;
  }
  /**
   * Holds the context that unset values are delegated to.
   */
  private AnalyticContext inner;
}
