/*
 * Presents one analytic trend as a table of BAnalyticTrendRecord rows. The constructor works out
 * the value facets, caches the trend, and reads the first record through a short-lived cursor to
 * fix the value column's type, which getColumns depends on later. Each cursor() call replays the
 * cache through a new AnalyticTrendCursor and keeps it. getTableFacets reads the first and last
 * records from that kept cursor, so its output depends on whether and when cursor() was called.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.util.CachedTrend;
import com.tridium.collection.GenericColumnList;

import java.util.HashMap;
import java.util.Map;

import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.BCombination;

/**
 * Analytic Trend Resolver
 * 
 * Provides access to the BAnalyticTrendRecord BITable
 * 
 */
@NiagaraType
public class BAnalyticTrendResolver 
  extends BAbstractTrendResolver
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticTrendResolver.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * No argument constructor required for serialization
   */
  public BAnalyticTrendResolver() { 
    super(); 
  }

  /**
   * Construct a new instance.
   * 
   */
  public BAnalyticTrendResolver(AnalyticTrend trend, AnalyticContext context) {
    this.trend = trend;
    // This runs before the null check and is an overridable call, so a subclass override such as
    // the degree-day one decides the facets during construction.
    this.valueFacets = adjustUnitFacets(context);
    if (trend != null) {
      // The trend is read once into a cache that each cursor plays back afresh.
      cache = CachedTrend.make(trend);
      // The probe cursor is closed at once by try-with-resources; it exists only to learn the
      // value type.
      try (AnalyticTrendCursor cursor = new AnalyticTrendCursor(this, cache.newTrend(), this.valueFacets)) {
        valueType = setValueType(cursor);
      }
    }
  }

  /**
   * An empty trend gives BValue.TYPE, so the value column falls back to the generic value type.
   */
  private Type setValueType(AnalyticTrendCursor cursor) {
    if (cursor.getFirstRecord() != null) {
      return cursor.getFirstRecord().getValue().getType();
    } else {
      return BValue.TYPE;
    }
  }

  @Override
  public TableCursor<BAnalyticTrendRecord> cursor() {
    // Each call replaces the kept cursor, so the table facets reflect the most recently opened
    // one.
    this.cursor = new AnalyticTrendCursor(this, cache.newTrend(), valueFacets);
    return this.cursor;
  }

  @Override
  public ColumnList getColumns() {
    return defaultColumnList(trend.getContext());
  }

  @Override
  public BFacets getTableFacets() {
    AnalyticContext cx = trend.getContext();
    Map<String,BIDataValue> tableFacets = new HashMap<>();
    tableFacets.put("startTime",BString.make(BAbsTime.make(cx.getStartTime()).toString()));
    tableFacets.put("endTime",BString.make(BAbsTime.make(cx.getEndTime()).toString()));
    // Before any cursor() call only the start and end times are set; the first and last entries
    // hold the records' string forms.
    if (cursor != null) {
      BAnalyticTrendRecord firstRec = cursor.getFirstRecord();
      BAnalyticTrendRecord lastRec  = cursor.getLastRecord();
      if (firstRec != null) {
        tableFacets.put("firstTimestamp",BString.make(firstRec.toString()));
      }
      if (lastRec != null) {
        tableFacets.put("lastTimestamp",BString.make(lastRec.toString()));
      }
    }
    return BFacets.make(valueFacets, BFacets.make(tableFacets));
  }

  /**
   * Units are removed for a null unit and for count or load factor combinations.
   *  
   */
  protected BFacets adjustUnitFacets (AnalyticContext cx) {
    BFacets facets = cx.getFacets();
    BUnit unit = cx.getUnit(false);
    
    // Every branch removes the same key, so the order of the branches does not change the result.
    // For example, a non-null unit with aggregation neither count nor loadFactor and rollup count
    // falls to the last branch and loses its units.
    if (unit != null && unit.isNull()) {
      facets = BFacets.makeRemove(facets, "units");
    } else if (cx.getAggregation(false) == BCombination.count || cx.getAggregation(false) == BCombination.loadFactor) {
      facets = BFacets.makeRemove(facets, "units");
    } else if (cx.getRollup(false) == BCombination.count || cx.getRollup(false) == BCombination.loadFactor) {
      facets = BFacets.makeRemove(facets, "units");
    }
    
    return facets;
  }

  /**
   * Form a default column list
   */
  protected GenericColumnList defaultColumnList(AnalyticContext cx) {
    return BAnalyticTrendTable.defaultColumnList(this.valueType,cx);
  }

  private BFacets valueFacets = BFacets.NULL;
  private Type valueType;
  private AnalyticTrendCursor cursor = null;
  private CachedTrend cache;
}
