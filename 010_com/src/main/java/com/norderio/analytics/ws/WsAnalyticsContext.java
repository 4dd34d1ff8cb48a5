/*
 * Reads a request's argument map as an AnalyticContext: each getter parses a named argument into
 * its analytics type and either keeps it here or sets it on an inner context built from the same
 * Context. The inner context gets data, filter, node, series name and day-of-week only once the
 * matching getter has run, and that is all getAnalyticContext then exposes. Bad data or
 * day-of-week input adds an error map to the arguments rather than throwing.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Predicate;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;
import javax.baja.util.BDaysOfWeekBits;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

class WsAnalyticsContext extends AnalyticContext
{
  public WsAnalyticsContext()
  {

  }
  
  /**
   * If the unit name is unknown, the warning is logged and nothing is assigned to unit.
   */
  public WsAnalyticsContext(Amap args, Context cx)
  {
    super(cx);
    this.args = args;
    inner = new AnalyticContext(cx);

    String unitStr = getArg("unit");
    try
    {
      unit = BUnit.getUnit(unitStr);
    }
    catch(UnitException ue)
    {
      Utils.log().warning(ue.getMessage());
    }
  }



  /**
   * The data argument must split on a colon into exactly two parts for Id.newId; any other count
   * records an error and returns whatever the inner context already holds.
   */
  public Id getData()
  {
    if(data != null)
      return data;

    String val = getArg("data");
    String[] vals = val.split(":");
    if(vals.length == 2)
      inner.setData(Id.newId(vals[0], vals[1]));
    else
    {
      makeError(args, "Invalid Data Source", "Unknown method: " + val, null);
    }

    return inner.getData();
  }

  /**
   * With no cached filter and no dataFilter argument this returns null; otherwise the query string
   * is handed to the inner context.
   */
  public Predicate<Entity> getDataFilter()
  {
    if(this.dataFilter != null)
      return this.dataFilter;

    String query = getArg("dataFilter");
    if (query == null)
      return this.dataFilter;

    inner.setDataFilter(query);

    return inner.getDataFilter();
  }

  /**
   * Stores the built error under "error" in the given map and returns that same map.
   */
  static Amap makeError(Amap m, String id, String msg, Throwable details)
  {
    m.put("error", makeError(id, msg, details));
    return m;
  }

  static Amap makeError(String id, String msg, Throwable details)
  {
    Amap e = Aon.makeMap();

    if (id != null)
      e.put("id", id);
    if (msg != null)
      e.put("display", msg);
    if (details != null)
      e.put("details", details);

    return e;
  }

  public BINavNode getNode()
  {
    if(this.node != null)
      return this.node;

    // The node argument is an ord resolved against the local station; the component it names
    // becomes the inner context's node.
    BOrd o = BOrd.make(getArg("node"));
    BComponent comp = o.resolve(Sys.getStation()).getComponent();
    inner.setNode(comp);

    return inner.getNode();
  }

  public Combination getAggregation(boolean findDefault)
  {

    // Without an aggregation argument the data policy default is returned and not stored.
    String aggType = getArg("aggregation");
    if (aggType == null){
      return getDataPolicy().getDefaultAggregation();
    }else{
      this.aggregation = BCombination.make(aggType);
    }

    return this.aggregation;
  }

  public BString getSeriesName()
  {

    // Without a seriesName argument the format joins the node display name and the data name with
    // a dash.
    inner.setSeriesName(BFormat.make(
        args.get(SERIES_NAME) != null ? args.get(SERIES_NAME).toString() : "%node.navDisplayName%-%data.name%"));

    return inner.getSeriesName();
  }

  public Context getBase()
  {
    if (inner == null) return null;
    return inner.getBase();
  }

  public Interval getInterval(boolean findDefault)
  {

    String refInterval = getArg("interval");
    if (refInterval == null){
      return BInterval.fifteenMinutes;
    }else{
      this.interval = BInterval.make(refInterval);
    }

    return this.interval;
  }

  public Combination getRollup(boolean findDefault)
  {
    // Accepts "rollup" or "rollUp", and the lower-case key wins if both are present; getTimeRange
    // reads its two spellings the same way.
    String refRollup = getArg("rollup") == null ? getArg("rollUp") : getArg("rollup");
    if (refRollup == null)
      return getDataPolicy().getDefaultRollup();

    this.rollup = BCombination.make(refRollup);
    return this.rollup;
  }

  public TimeRange getTimeRange(boolean findDefault)
  {
    String refRange = getArg("timerange") == null ? getArg("timeRange") : getArg("timerange");

    if (refRange == null && findDefault){
      return BAnalyticTimeRange.today;
    }else{
      this.timeRange = BAnalyticTimeRange.make(refRange);
    }
    return this.timeRange;
  }

  /**
   * If this is null, it means that it wasn't set in the request args.
   */
  public BUnit getUnit(boolean findDefault)
  {
    // Order: the unit from the request, then, only with findDefault, the data policy's units
    // facet, and last BUnit.NULL.
    if (unit != null)
      return unit;
    if (!findDefault)
      return null;

    BUnit unit = (BUnit)(getDataPolicy().getFacets().get("units"));
    if (unit != null)
      return unit;

    return BUnit.NULL;

  }

  public BDaysOfWeekBits getDowInclusion()
  {
    if (dowInclusion != null)
      return dowInclusion;

    String dow = getArg("dow");
    if (dow != null){
      // Takes one to seven 0/1 characters and right-pads them with zeros to seven: "101" becomes
      // "1010000", binary 80.
      if (dow.matches("^[0-1]{1,7}$")){
        int bits = Integer.parseInt(String.format("%1$-7s", dow).replaceAll(" ", "0"), 2);
        BDaysOfWeekBits temp = BDaysOfWeekBits.make(bits);
        this.dowInclusion = temp;

        inner.setDowInclusion(temp);

      }else{
        makeError(args, "Invalid DOW inclusion format", "Using default value of 1111111", null);
      }
    }

    return this.inner.getDowInclusion();

  }

  public AnalyticContext getAnalyticContext()
  {
    return this.inner;
  }


  protected String getArg(String arg)
  {
    return args.getString(arg);
  }

  protected String getArg(String arg, String defVal)
  {
    return args.get(arg, defVal);
  }

  /**
   * A scalar gives a one-element array, a list gives its elements as strings, and a missing
   * argument or an empty list gives null.
   */
  protected String[] getArgs(String arg)
  {
    Aobj o = args.get(arg);
    if (o == null)
      return null;

    if (o.isList() == false)
    {
      return new String[] { o.toString() };
    }
    else
    {
      ArrayList<String> built = new ArrayList<String>();
      Iterator<Aobj> iter = o.toList().iterator();

      while (iter.hasNext())
        built.add(iter.next().toString());

      if (built.isEmpty())
        return null;
      return built.toArray(new String[0]);
    }
  }

  protected Amap args;
  private AnalyticContext inner;
}
