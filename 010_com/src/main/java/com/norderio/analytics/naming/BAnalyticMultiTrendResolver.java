/*
 * Presents several analytic trends, one per series of a MultiAnalyticContext, as a single table
 * whose records are read through an AnalyticMultiTrendCursor. In aggregate mode the table has a
 * timestamp plus one value, status and flags column. Otherwise each series gets its own numbered
 * triple of columns, titled from the series name. Table facets come from the first series' facets,
 * with a multi-trend marker and series count added outside aggregate mode.
 */
package com.norderio.analytics.naming;

import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.util.Utils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.MultiAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

/**
 * Table used to resolve multiple AnalyticTrends.
 */
@NiagaraType
public class BAnalyticMultiTrendResolver
  extends BAbstractTrendResolver
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticMultiTrendResolver.class);

  /**
   * Leaves trend, context, facets and cursor all null.
   */
  public BAnalyticMultiTrendResolver() { }

  public BAnalyticMultiTrendResolver(AnalyticTrend trend, MultiAnalyticContext mcx, List<BFacets> trendFacets)
  {
    this(trend, mcx, trendFacets, true);
  }
  
  /**
   * With cursorInit false, building the cursor is deferred until the first cursor() call.
   */
  public BAnalyticMultiTrendResolver(AnalyticTrend trend, MultiAnalyticContext mcx, List<BFacets> trendFacets, boolean cursorInit)
  {
    this.trend = trend;
    this.mcx = mcx;
    this.trendFacets = trendFacets;
    if(cursorInit)
    {
      this.cursor = new AnalyticMultiTrendCursor(this, trend, trendFacets, mcx);
    }
  }

  @Override
  public TableCursor<BAnalyticTrendRecord> cursor()
  {
    // The cursor is cached, so every call returns the same instance and shares its position.
    if( cursor != null ) { return cursor; }
    cursor = new AnalyticMultiTrendCursor(this, trend, trendFacets, mcx);
    return cursor;
  }

  /*- Methods -*/

  @Override
  public ColumnList getColumns()
  {
    // One column triple per facets entry, or a single triple in aggregate mode, plus the timestamp
    // column. For example, three series give 1 + 3 * 3 = 10 columns.
    int valColCount = (!mcx.getAggMode()) ? trendFacets.size() : 1;
    Lexicon lex = Lexicon.make("analytics", mcx);
    GenericColumn[] cols = new GenericColumn[1 + valColCount * 3];
    int counter = 0;
    cols[counter++] = new GenericColumn("timestamp", lex.get("trendTable.timestamp"), BAbsTime.DEFAULT.getType(), 0, Utils.timeFacets);
    if(mcx != null && mcx.getAggMode())
    {
      cols[counter++] = new GenericColumn("value", lex.get("trendTable.value"), BValue.TYPE, 0, BFacets.NULL);
      cols[counter++] = new GenericColumn("status", lex.get("trendTable.status"), BValue.TYPE, 0, BFacets.NULL);
      cols[counter++] = new GenericColumn("trendFlags", lex.get("trendTable.interpolationTrendFlags"), BValue.TYPE, 0, BFacets.NULL);
    }    
    else
    {
      // Per-series columns come from the node contexts, which need no cursor, so a resolver built
      // with cursorInit false reads no trend value here.
      List<AnalyticContext> roots = mcx.getMultiParams().stream().filter(Objects::nonNull)
        .map(args -> AnalyticContext.make(args, mcx, Optional.of(mcx))).collect(Collectors.toList());
      // Each index reads the matching non-null parameter set, so there must be at least as many of
      // those as facets entries.
      for(int i = 0; i < valColCount; i++)
      {
        String seriesName = roots.get(i).getSeriesName().getString();
        // A blank or empty series name falls back to the node's display name.
        if(seriesName == null || "".equals(seriesName.trim())) { seriesName = roots.get(i).getNode().getNavDisplayName(null); }
        cols[counter++] = new GenericColumn("value" + (i + 1), seriesName, BValue.TYPE, 0, BFacets.NULL);
        cols[counter++] = new GenericColumn("status" + (i + 1), seriesName + " status", BStatus.ok.toDataValue().getType(), 0, BFacets.NULL);
        cols[counter++] = new GenericColumn("tf" + (i + 1), seriesName + " tf", BInterpolationTrendFlags.DEFAULT.toDataValue().getType(), 0, BFacets.NULL);
      }
    }

    return new GenericColumnList(cols);
  }

  @Override
  public BFacets getTableFacets()
  {
    // Requires a non-empty facets list. Outside aggregate mode, "mt" is set to true and "tc" holds
    // the series count, for example tc=3 for three series.
    BFacets facets = trendFacets.get(0);
    if(mcx != null && !mcx.getAggMode()) 
    { 
      BFacets add = BFacets.make("mt", BBoolean.TRUE, 
                                 "tc", BInteger.make(trendFacets.size()));
      facets =  BFacets.make(facets, add);
    }
    return facets;  
  }

/*- Fields -*/

  protected MultiAnalyticContext mcx;
  protected List<BFacets> trendFacets;
  /**
   * Built lazily by cursor() or eagerly by the four-argument constructor, then reused.
   */
  private AnalyticMultiTrendCursor cursor;
}
