/*
 * Aggregate-mode variant of the multi-trend table that yields a single record. No cursor is built
 * at construction. Each cursor() call creates a new SingleValueCursor, so every iteration starts
 * afresh, unlike the parent's cached cursor. The column layout comes unchanged from the parent.
 */
package com.norderio.analytics.naming;

import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.MultiAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

/**
 * Table used to resolve multiple AnalyticTrends in aggMode.
 */
@NiagaraType
public class BAnalyticSingleValueResolver
  extends BAnalyticMultiTrendResolver
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticSingleValueResolver.class);

  public BAnalyticSingleValueResolver() { }

  public BAnalyticSingleValueResolver(AnalyticTrend trend, MultiAnalyticContext mcx, List<BFacets> trendFacets)
  {
    // cursorInit false, because this class never uses the parent's cached cursor.
    super(trend, mcx, trendFacets, false);
  }

  @Override
  public TableCursor<BAnalyticTrendRecord> cursor()
  {
    SingleValueCursor cursor = new SingleValueCursor(this, trend, trendFacets, mcx);
    return cursor;
  }
  
  class SingleValueCursor extends AnalyticMultiTrendCursor
  {

    public SingleValueCursor(BITable<BAnalyticTrendRecord> series, AnalyticTrend trend, List<BFacets> facetList, MultiAnalyticContext mcx)
    {
      super(series, trend, facetList, mcx);
      isFirstRecord = true;
    }

    @Override
    protected boolean advanceCursor()
    {
      // The first advance succeeds and every later one ends the iteration, giving exactly one
      // record.
      if(isFirstRecord)
      {
        isFirstRecord = false;
        return true;
      }
      else
      {
        return false;
      }
    }
  }
}
