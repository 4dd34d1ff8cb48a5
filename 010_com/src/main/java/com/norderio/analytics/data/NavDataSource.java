/*
 * Turns a nav node (a history, a history extension, a control point or another component) into
 * analytic trends and current values. getTrend puts the node on the context, finds a history
 * through getHistory and layers trend wrappers around the raw history. Those layers are the status
 * and raw-value filters plus optional linear interpolation from getFinalRawTrend, then delta,
 * interval with optional KNN, baseline and one-count. getValue reads the last history record or
 * the node's own value, then converts it with a unit found by getUnit. The history, unit and
 * hasTrend answer are cached in fields after their first lookup.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.algorithm.outlier.BRawDataFilter;
import com.norderio.analytics.data.substitute.KNNAnalyticTrend;
import com.norderio.analytics.trend.AbstractTrend;
import com.norderio.analytics.trend.BaselineAnalyticTrend;
import com.norderio.analytics.trend.DeltaTrend;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.trend.FilteredNiagaraTrend;
import com.norderio.analytics.trend.IntervalTrend;
import com.norderio.analytics.trend.LIAnalyticTrend;
import com.norderio.analytics.trend.NiagaraTrend;
import com.norderio.analytics.trend.OneCountTrend;
import com.norderio.analytics.trend.RawDataFilterTrend;
import com.norderio.analytics.trend.StatusFilterTrend;
import com.norderio.analytics.util.Histories;
import com.norderio.analytics.util.Tagging;
import com.norderio.analytics.util.Utils;

import java.util.Optional;
import java.util.function.Predicate;

import javax.baja.control.BControlPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Retrieves trends for the BINavNode that is acting as a data source.
 *
 */
public class NavDataSource
    implements AnalyticConstants, AnalyticDataSource
{
  public NavDataSource(BINavNode node)
  {
    this.node = node;
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // Setting the node on a wrapped context lets the data filter and every trend built below see
    // this source's node.
    cx = new AnalyticContextWrapper(cx).setNode(node);
    // A rejected node yields null, while a node without a history yields an EmptyTrend instead.
    if(! isDataFilterApplicable(cx)) return null;
    
    // Get the raw Niagara trend
    BIHistory his = getHistory(cx);
    if(his == null)
    {
      String warning = Utils.lex("dataSourceHasNoHistory") + ": " + node.getNavOrd().toString(null);
      Utils.log().warning(warning);
      return new EmptyTrend(cx);
    }

    BMissingDataStrategy strategy = cx.getMissingDataStrategy(true);
    NiagaraTrend nt = new NiagaraTrend(his, cx);
    
    AnalyticTrend ret = getFinalRawTrend(strategy, nt, cx);
    
    // Each wrapper encloses the previous trend, so this order fixes what each layer sees; for
    // example, the baseline works on interval output when both apply. Totalized histories become
    // deltas, except under aggregation ordinal 2, which later routes to OneCountTrend.
    if(cx.getHisTotEnabled() && nt.isTotalized() && (cx.getAggregation(true).getOrdinal() != 2)) 
      ret = new DeltaTrend(ret);
    
    // Any nonzero interval ordinal adds an IntervalTrend carrying the raw trend's COV flag; KNN
    // substitution happens only inside this branch, when interpolation ordinal is 2.
    if(cx.getInterval(true).getOrdinal() != 0)
    {
      ret = new IntervalTrend(ret, cx).setCov(nt.isCov());
      if(strategy != null && strategy.getEnabled())
      {
        int intpAlgOrdinal = strategy.getInterpolationAlgorithm().getOrdinal();    
        if(intpAlgOrdinal == 2)
          ret = new KNNAnalyticTrend(ret, strategy, cx.getDowInclusion());
      }
    }  
     
    if(cx.isBaseline().getBoolean())
      ret = new BaselineAnalyticTrend(ret, cx);
    
    if(cx.getAggregation(true).getOrdinal() == 2)
      return new OneCountTrend(ret);
    else
      return ret;
  }
    
  /**
   * Passes when there is no filter or the node is not an Entity; only an Entity the filter rejects
   * is logged and refused.
   */
  private boolean isDataFilterApplicable(AnalyticContext cx)
  {
    Predicate<Entity> filter = cx.getDataFilter();
    if(filter == null || !(node instanceof Entity) || filter.test((Entity)node))
      return true;
    
    Utils.log().warning("DataFilter: " + filter.toString() + " does not match for the tags on: " +
      node.getNavOrd());
    return false;
  }  
  
  private FilteredNiagaraTrend getFinalRawTrend(BMissingDataStrategy strategy, 
                                                NiagaraTrend nt,
                                                AnalyticContext cx)
  {
    // Wrap the Niagara trend with filter trends as required.
    AbstractTrend finalRawTrend = null;
    // Each optional layer passes the previous trend through when unused. With no status filter, no
    // raw-data limits and no linear interpolation, the result is just nt wrapped in
    // FilteredNiagaraTrend.
    AbstractTrend statusFilterTrend = null;
    AbstractTrend rawDataFilterTrend = null;
    
    if(cx.getStatusFilter() != null)    
      statusFilterTrend = new StatusFilterTrend(nt);
    else
      statusFilterTrend = nt;
    
    BRawDataFilter rawDataFilter = cx.getRawDataFilter();
    // The raw-data filter is skipped when both its high and low limits are unspecified; one
    // specified limit is enough to add it.
    if(rawDataFilter == null || 
     (rawDataFilter.getHighLimit().getUnspecified() &&
      rawDataFilter.getLowLimit().getUnspecified()))
      rawDataFilterTrend = statusFilterTrend;
    else    
      rawDataFilterTrend = new RawDataFilterTrend(statusFilterTrend);
    
    if(strategy != null && strategy.getEnabled() && applyLinearInterpolation(strategy))
        finalRawTrend = new LIAnalyticTrend(rawDataFilterTrend, strategy);
    
    if(finalRawTrend == null)
      finalRawTrend = rawDataFilterTrend;
    
    FilteredNiagaraTrend filteredTrend = new FilteredNiagaraTrend(finalRawTrend);
    
    return filteredTrend;
  }  
  
  private boolean applyLinearInterpolation(BMissingDataStrategy strategy)
  {
    return strategy.getInterpolationAlgorithm().getOrdinal() == 1;
  }
  
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    cx = new AnalyticContextWrapper(cx).setNode(node);            
    Predicate<Entity> filter = cx.getDataFilter();
    // Unlike getTrend, a rejected node returns null here without logging a warning.
    if(filter != null && (node instanceof Entity) && !filter.test((Entity)node))
      return null;
    
    if(node instanceof BComponent)
      cx.subscribe(node);
        
    AnalyticValue ret = null;      
    if(node instanceof BIHistory)
    {
      if(history == null)
        history = (BIHistory)node;

      // For a history node the current value is its last stored record, read through the context's
      // database connection.
      ret = Values.make(Histories.getDbConnection(cx).getLastRecord(history));
    } else {
      ret = Values.make(node);
    }

    // Under aggregation ordinal 2 the value becomes 1, so each reading counts once. Otherwise it
    // is converted from the source unit to the context unit when UnitConverter.make returns a
    // converter.
    if(cx.getAggregation(true).getOrdinal() != 2)
    { 
      UnitConverter converter = UnitConverter.make(getUnit(cx), cx.getUnit(true));
      if(converter != null)
      {
        // Numeric values take the converted double directly; other value types receive it as a
        // BDouble through setValue(Object).
        double d = converter.convert(ret.toNumeric());
        if(ret instanceof AnalyticNumeric)
          ((AnalyticNumeric)ret).setValue(d);
        else
          ret.setValue(BDouble.make(d));
      }
    } else {
      ret.setValue(one);
    }
              
    // The timestamp is always replaced with the current time, even when the value came from a
    // stored history record.
    ret.setTimestamp(System.currentTimeMillis());
    return ret;
  }
  
  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    Predicate<Entity> filter = cx.getDataFilter();
    if(filter != null && (node instanceof Entity) && !filter.test((Entity)node))
      return false;
    
    // The answer is cached on first use, so later calls skip the history and permission check; the
    // data filter, though, is re-tested on every call.
    if(hasTrend == null)
    {
      if(getHistory(cx) != null)
        hasTrend = Boolean.TRUE;
      else
        hasTrend = Boolean.FALSE;
    }      

    return hasTrend;
  }
  
  private BIHistory getHistory(AnalyticContext cx)
  {
    // The history is searched for in this order: the n:history tag, formatted against the node and
    // context; the node itself; a BHistoryExt node; then the first BHistoryExt among the nav
    // children filtered by the base context.
    if(history == null && (node instanceof Taggable))
    {
      // Attempt to extract history id from tags.
      Optional<BIHistory> hid = ((Taggable)node).tags().get(nHistory)
                    .map(p -> BHistoryId.make(BFormat.format(p.toString(null), node, cx) )
                    ).map(p -> Histories.getHistory(p, cx));                                
         
      if(hid != null && hid.isPresent())                    
        history = hid.get();
    } 
    
    if(history == null && (node instanceof BIHistory))
      history = (BIHistory)node;
    else if(history == null)
    {
      if(node instanceof BHistoryExt)
      {
        history = ((BHistoryExt)node).getHistory();
        
      } else if(node.hasNavChildren()) {
        
        BINavNode[] kids = node.getNavChildren();
        if(cx != null)       
          kids = Utils.filter(kids, cx.getBase());
        
        int len = kids.length;       
        for(int i=0; i<len; i++)
        {
          if(kids[i] instanceof BHistoryExt)
          {
            history = ((BHistoryExt)kids[i]).getHistory();
            break;
          }
        }
      }
    }
    
    if(history == null)
      return null;
    
    // The operator-read check runs on every call, even for a cached history; with a null context
    // it is skipped.
    if(cx != null)
    {
      // Determine if operator can at least read the history
      if(! history.getPermissions(cx.getBase()).hasOperatorRead()) 
        return null;
    }
    
    return history;
  }
  
  private BUnit getUnit(AnalyticContext cx)
  {
    // Units are searched in this order: the node's hs:unit tag, the history's hs:unit tag, control
    // point facets, the history's valueFacets, the component's facets property and the parent's
    // slot facets; the first non-null unit is cached.
    if(unit != null) 
      return unit;
    
    // First check the hs:unit tag
    unit = (BUnit)Tagging.valueOf(node, hsUnit).orElse(null);
       
    if(unit != null)
      return unit;
    
    unit = (BUnit)Tagging.valueOf(getHistory(cx), hsUnit).orElse(null);
    if(unit != null)
      return unit;
            
    if(node instanceof BControlPoint)
      unit = (BUnit)((BControlPoint)node).getFacets().get("units");
    
    if(unit != null)
      return unit;
            
    // If a history was found, retrieve units from its value facets.   
    if(history != null)
    {
      // This reads the history field, which the getHistory call above fills when a history can be
      // found.
      BFacets facets = (BFacets)history.getConfig().get("valueFacets");
      if(facets != null)     
        unit = (BUnit)facets.get("units");
    }        
       
    if(unit != null)
      return unit;
        
    if(node instanceof BComponent)
    {
      BComponent comp = (BComponent)node;
      BFacets facets = (BFacets)comp.get("facets");
   
      if(facets != null)
        unit = (BUnit)facets.get("units");
      
      if(unit != null)
        return unit;
      
      /* Try getting units from the Facet of the property of the parent,  
         only if this component is a property
      */
      facets = null;
      
      // Only a component held as a property of its parent has a property slot; otherwise p is null
      // and no parent facets are consulted.
      Property p = comp.getPropertyInParent();
      
      if(p !=null)
        facets = comp.getParent().getSlotFacets(p);
      
      if(facets != null)
        unit = (BUnit)facets.get("units");
    }
       
    if(unit != null)
      return unit;
    else
      return null;
  }
  
  private static final Id hsUnit = Id.newId("hs:unit");
  private static final Id nHistory = Id.newId("n:history");
  /**
   * This is the value given to every reading under aggregation ordinal 2 in getValue.
   */
  private static final BDouble one = BDouble.make(1);
        
  /**
   * A Boolean rather than a boolean, so null marks that hasTrend has not yet been computed.
   */
  private Boolean hasTrend;
  private BIHistory history;
  private BINavNode node;
  private BUnit unit;
}
