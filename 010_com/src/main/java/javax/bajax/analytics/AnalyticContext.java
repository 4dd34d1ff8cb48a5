package javax.bajax.analytics;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.algorithm.outlier.BDeltaValues;
import com.norderio.analytics.algorithm.outlier.BRawDataFilter;
import com.norderio.analytics.data.AnalyticDataPolicy;
import com.norderio.analytics.data.BAnalyticDataDefinition;
import com.norderio.analytics.data.DefaultPolicy;
import com.norderio.analytics.util.NeqlPredicate;

import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.user.BUser;
import javax.baja.util.BDaysOfWeekBits;
import javax.baja.util.BFormat;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

/**
 * AnalyticContext is one analytic request: the node and data asked for, the
 * time range, interval, combinations and unit, and the caller's context.
 * Unset settings resolve from the data policy of the data, or to defaults.
 */
public class AnalyticContext
  implements Context, AnalyticConstants
{
  public AnalyticContext() {}

  public AnalyticContext(Context base)
  {
    this.base = base;
  }

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  /** A context from ord query arguments, against the base target. */
  public static AnalyticContext make(Map<String, String> args, OrdTarget base)
  {
    AnalyticContext ret = new AnalyticContext(base);
    ret.load(args, base);
    return ret;
  }

  /**
   * A context from the arguments of one series of a multi request: what the
   * series leaves out it takes from the parent.
   */
  public static AnalyticContext make(Map<String, String> args, AnalyticContext parent, Optional<MultiAnalyticContext> multi)
  {
    // The copy takes every setting of the parent but its series name, so a series names itself
    // unless it gives a name. Its arguments resolve against the parent's base.
    AnalyticContext ret = parent.newCopy();
    ret.seriesName = null;
    ret.load(args, parent.getBase());
    return ret;
  }

  /** Reads the arguments that are present into this context. */
  protected void load(Map<String, String> args, Context cx)
  {
    String s;
    if ((s = arg(args, "node")) != null)
    {
      // The node ord resolves from the base target's object when there is one, else from the
      // station.
      BObject root = cx instanceof OrdTarget && ((OrdTarget)cx).get() != null ? ((OrdTarget)cx).get() : Sys.getStation();
      BObject obj = BOrd.make(s).get(root, cx);
      // An ord that resolves to something other than a nav node leaves the node unset.
      if (obj instanceof BINavNode) setNode((BINavNode)obj);
    }
    if ((s = arg(args, "data")) != null) setData(Id.newId(s));
    // Each setting accepts its listed spellings; the first that is present and non-empty wins.
    if ((s = arg(args, "timeRange", "timerange")) != null) setTimeRange(BAnalyticTimeRange.make(s));
    if ((s = arg(args, "interval")) != null) setInterval(BInterval.make(s));
    if ((s = arg(args, "aggregation")) != null) setAggregation(BCombination.make(s));
    if ((s = arg(args, "rollup", "rollUp")) != null) setRollup(BCombination.make(s));
    if ((s = arg(args, "unit", "units")) != null) setUnit(BUnit.getUnit(s));
    if ((s = arg(args, "timeZone")) != null) setTimeZone(TimeZone.getTimeZone(s));
    if ((s = arg(args, "dataFilter")) != null) setDataFilter(s);
    // Any value but "true" (in any case) sets these flags false rather than leaving them unset.
    if ((s = arg(args, "normalizeTime")) != null) normalizeTime = BBoolean.make(Boolean.parseBoolean(s));
    if ((s = arg(args, "leadingDeltas")) != null) leadingDeltas = BBoolean.make(Boolean.parseBoolean(s));
    if ((s = arg(args, "useCache")) != null) setUseCache(Boolean.parseBoolean(s));
    if ((s = arg(args, "totalize", "hisTotEnabled")) != null) setHisTotEnabled(Boolean.parseBoolean(s));
    // The dow value is 1 to 7 binary digits, padded on the right with zeros and read as base 2:
    // "11" becomes "1100000", that is 96. Any other value is ignored.
    if ((s = arg(args, "dow")) != null && s.matches("^[0-1]{1,7}$"))
      setDowInclusion(BDaysOfWeekBits.make(Integer.parseInt(String.format("%1$-7s", s).replace(' ', '0'), 2)));
    if ((s = arg(args, SERIES_NAME)) != null) setSeriesName(BFormat.make(s));
  }

  private static String arg(Map<String, String> args, String... names)
  {
    for (String n : names)
    {
      String v = args.get(n);
      // An empty value counts as absent.
      if (v != null && v.length() > 0) return v;
    }
    return null;
  }

  /** A plain context holding the same settings. */
  public AnalyticContext newCopy()
  {
    // The copy is a plain AnalyticContext whatever the class of this one. Unresolved getters keep
    // unset settings unset, so the copy still resolves them from its own data policy; the flags
    // are copied as their resolved values.
    AnalyticContext ret = new AnalyticContext(getBase());
    ret.aggregation = getAggregation(false);
    ret.data = getData();
    ret.dataFilter = getDataFilter();
    ret.interval = getInterval(false);
    ret.leadingDeltas = BBoolean.make(getLeadingDeltas());
    ret.node = getNode();
    ret.normalizeTime = BBoolean.make(getNormalizeTime());
    ret.rollup = getRollup(false);
    ret.timeRange = getTimeRange(false);
    // An unset zone stays unset, so the copy keeps following the JVM default zone.
    ret.timeZone = timeZone == null ? null : getTimeZone();
    ret.unit = getUnit(false);
    ret.useCache = BBoolean.make(getUseCache());
    ret.dowInclusion = getDowInclusion();
    ret.hisTotEnabled = BBoolean.make(getHisTotEnabled());
    ret.isBaseline = isBaseline();
    ret.mdhStrategy = mdhStrategy;
    ret.history = getHistory();
    ret.seriesName = seriesName;
    return ret;
  }

////////////////////////////////////////////////////////////////
// Settings
////////////////////////////////////////////////////////////////

  public Combination getAggregation(boolean resolve)
  {
    // Unresolved, only the explicit setting is returned; resolved, an unset one falls back to the
    // data policy's default.
    if (aggregation != null || !resolve) return aggregation;
    return getDataPolicy().getDefaultAggregation();
  }

  public AnalyticContext setAggregation(Combination v) { aggregation = v; return this; }

  public Combination getRollup(boolean resolve)
  {
    if (rollup != null || !resolve) return rollup;
    return getDataPolicy().getDefaultRollup();
  }

  public AnalyticContext setRollup(Combination v) { rollup = v; return this; }

  public Id getData() { return data; }

  public AnalyticContext setData(Id v) { data = v; return this; }

  /** The policy registered for the data, else a default one. */
  public AnalyticDataPolicy getDataPolicy()
  {
    Id id = getData();
    BAnalyticService svc = BAnalyticService.getInstance();
    // Without the service or a data id, or with no registered policy, a new DefaultPolicy is made
    // on every call.
    AnalyticDataPolicy ret = svc == null || id == null ? null : svc.getDataPolicy(id, true);
    return ret == null ? new DefaultPolicy(id) : ret;
  }

  public Predicate<Entity> getDataFilter() { return dataFilter; }

  public AnalyticContext setDataFilter(Predicate<Entity> v) { dataFilter = v; return this; }

  /** A neql filter on the tags of the data sources. */
  public AnalyticContext setDataFilter(String neql)
  {
    // A null string clears the filter.
    dataFilter = neql == null ? null : new NeqlPredicate(neql);
    return this;
  }

  public Interval getInterval(boolean resolve)
  {
    if (interval != null || !resolve) return interval;
    return BInterval.none;
  }

  public AnalyticContext setInterval(Interval v) { interval = v; return this; }

  public TimeRange getTimeRange(boolean resolve)
  {
    if (timeRange != null || !resolve) return timeRange;
    return BAnalyticTimeRange.DEFAULT;
  }

  public AnalyticContext setTimeRange(TimeRange v) { timeRange = v; return this; }

  /**
   * An unset zone follows the JVM default at the time of each call.
   */
  public TimeZone getTimeZone() { return timeZone == null ? TimeZone.getDefault() : timeZone; }

  public AnalyticContext setTimeZone(TimeZone v) { timeZone = v; return this; }

  /** The start of the time range, in the context's time zone. */
  public long getStartTime() { return getTimeRange(true).getStart(System.currentTimeMillis(), getTimeZone()); }

  /** The end of the time range, exclusive. */
  public long getEndTime() { return getTimeRange(true).getEnd(System.currentTimeMillis(), getTimeZone()); }

  /** The unit asked for; resolved, the unit of the data policy or the null unit. */
  public BUnit getUnit(boolean resolve)
  {
    if (unit != null || !resolve) return unit;
    // The policy's "units" facet is cast, so when present it must hold a BUnit.
    BUnit u = (BUnit)getDataPolicy().getFacets().get("units");
    return u == null ? BUnit.NULL : u;
  }

  public AnalyticContext setUnit(BUnit v) { unit = v; return this; }

  /** The unit of the innermost context of a chain of wrappers. */
  public BUnit getInnermostUnit() { return unit; }

  public BINavNode getNode() { return node; }

  /**
   * Setting the node drops the cached target so the next getNodeTarget builds it again.
   */
  public AnalyticContext setNode(BINavNode v) { node = v; nodeTarget = null; return this; }

  /** The target of the node, for permission checks. */
  public OrdTarget getNodeTarget()
  {
    BINavNode n = getNode();
    // The cache is also rebuilt when the node field was changed directly. The target's parent is
    // the base only when the base is an OrdTarget; a node that is not a BObject has no target.
    if (nodeTarget == null || nodeTarget.get() != n)
      nodeTarget = n instanceof BObject ? new OrdTarget(base instanceof OrdTarget ? (OrdTarget)base : null, (BObject)n) : null;
    return nodeTarget;
  }

  /**
   * Unset leading deltas and normalize time mean false.
   */
  public boolean getLeadingDeltas() { return leadingDeltas != null && leadingDeltas.getBoolean(); }

  public boolean getNormalizeTime() { return normalizeTime != null && normalizeTime.getBoolean(); }

  /**
   * Unset useCache and hisTotEnabled mean true.
   */
  public boolean getUseCache() { return useCache == null || useCache.getBoolean(); }

  public AnalyticContext setUseCache(boolean v) { useCache = BBoolean.make(v); return this; }

  public BDaysOfWeekBits getDowInclusion() { return dowInclusion == null ? BDaysOfWeekBits.DEFAULT : dowInclusion; }

  public AnalyticContext setDowInclusion(BDaysOfWeekBits v) { dowInclusion = v; return this; }

  public boolean getHisTotEnabled() { return hisTotEnabled == null || hisTotEnabled.getBoolean(); }

  public AnalyticContext setHisTotEnabled(boolean v) { hisTotEnabled = BBoolean.make(v); return this; }

  public BBoolean isBaseline() { return isBaseline == null ? BBoolean.FALSE : isBaseline; }

  public AnalyticContext setIsBaseline(BBoolean v) { isBaseline = v; return this; }

  /** Whether values may be read from histories; FALSE asks for live values. */
  public BBoolean getHistory() { return history == null ? BBoolean.TRUE : history; }

  public AnalyticContext setHistory(boolean v) { history = BBoolean.make(v); return this; }

  /**
   * The strategy set on the context, else the one of the data definition
   * when it is enabled; forced, the service's strategy.
   */
  public BMissingDataStrategy getMissingDataStrategy(boolean force)
  {
    // Order: the strategy set here, then the data definition's enabled one, then, only when
    // forced, the service's, or the default when no service runs.
    if (mdhStrategy != null) return mdhStrategy;
    AnalyticDataPolicy p = getDataPolicy();
    if (p instanceof BAnalyticDataDefinition && ((BAnalyticDataDefinition)p).getMissingDataStrategy().getEnabled())
      return ((BAnalyticDataDefinition)p).getMissingDataStrategy();
    if (!force) return null;
    BAnalyticService svc = BAnalyticService.getInstance();
    return svc == null ? BMissingDataStrategy.DEFAULT : svc.getMissingDataStrategy();
  }

  public AnalyticContext setMissingDataStrategy(BMissingDataStrategy v) { mdhStrategy = v; return this; }

  /** The status bits that the data definition's outlier handling rejects, or null. */
  public BStatus getStatusFilter()
  {
    AnalyticDataPolicy p = getDataPolicy();
    return p instanceof BAnalyticDataDefinition ? ((BAnalyticDataDefinition)p).getOutlier().getStatus() : null;
  }

  public BRawDataFilter getRawDataFilter()
  {
    AnalyticDataPolicy p = getDataPolicy();
    return p instanceof BAnalyticDataDefinition ? ((BAnalyticDataDefinition)p).getOutlier().getRawDataFilter() : null;
  }

  public BDeltaValues getDeltaValues()
  {
    AnalyticDataPolicy p = getDataPolicy();
    return p instanceof BAnalyticDataDefinition ? ((BAnalyticDataDefinition)p).getOutlier().getDeltaValues() : null;
  }

  /** The name of the series, formatted against this context ("%node.navDisplayName%" by default). */
  public BString getSeriesName()
  {
    BFormat f = seriesName == null ? BFormat.make("%node.navDisplayName%") : seriesName;
    // Without a node the name is empty; the format reads from this context as both target and
    // context.
    return BString.make(getNode() == null ? "" : f.format(this, this));
  }

  public AnalyticContext setSeriesName(BFormat v) { seriesName = v; return this; }

  /** An id for a request of the name made with this context's settings. */
  public String makeRequestIdentifier(String name) { return name + "?" + this; }

  /** Keeps the node subscribed while its live value is read. */
  public AnalyticContext subscribe(BINavNode comp) { return this; }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  @Override
  public Context getBase() { return base; }

  /** The caller's user; a request without one (an alert, a poller) runs as the station's admin. */
  @Override
  public BUser getUser()
  {
    // Only inside a station does a missing user fall back to the admin; a failing user service
    // lookup yields null.
    BUser ret = getBase() == null ? null : getBase().getUser();
    if (ret != null || !Sys.isStation()) return ret;
    try
    {
      return javax.baja.user.BUserService.getService().getAdmin();
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /** The facets of the data, with the series name and the unit asked for. */
  @Override
  public BFacets getFacets()
  {
    // The series name facet is always added; the unit replaces the policy's only when one was set
    // and is not the null unit.
    BFacets f = BFacets.make(getDataPolicy().getFacets(), SERIES_NAME, getSeriesName());
    BUnit u = getUnit(false);
    if (u != null && !u.isNull()) f = BFacets.make(f, "units", u);
    return f;
  }

  @Override
  public BObject getFacet(String name) { return getFacets().get(name); }

  @Override
  public String getLanguage() { return getBase() == null ? java.util.Locale.getDefault().getLanguage() : getBase().getLanguage(); }

  /** The request's settings, used as its cache key. */
  @Override
  public String toString()
  {
    BINavNode n = getNode();
    // Time range and interval appear resolved, while aggregation, rollup and unit appear only as
    // set. useCache, the series name and the missing data strategy are not part of the string, so
    // requests differing only in them give the same string.
    return "node=" + (n == null ? "" : n.getNavOrd()) + "&data=" + getData()
      + "&timeRange=" + getTimeRange(true) + "&interval=" + getInterval(true)
      + "&aggregation=" + getAggregation(false) + "&rollup=" + getRollup(false)
      + "&unit=" + getUnit(false) + "&timeZone=" + getTimeZone().getID()
      + "&totalize=" + getHisTotEnabled() + "&baseline=" + isBaseline()
      + "&dataFilter=" + getDataFilter() + "&dow=" + getDowInclusion()
      + "&normalizeTime=" + getNormalizeTime() + "&leadingDeltas=" + getLeadingDeltas()
      + "&history=" + getHistory();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected Combination aggregation;
  protected Id data;
  protected Predicate<Entity> dataFilter;
  protected Interval interval;
  protected BBoolean leadingDeltas;
  protected BINavNode node;
  protected BBoolean normalizeTime;
  protected Combination rollup;
  protected TimeRange timeRange;
  protected TimeZone timeZone;
  protected BUnit unit;
  protected BBoolean useCache;
  protected BDaysOfWeekBits dowInclusion;
  protected BBoolean hisTotEnabled;
  protected BBoolean isBaseline;
  protected BMissingDataStrategy mdhStrategy;
  protected BBoolean history;
  protected BFormat seriesName;
  private Context base;
  /**
   * Cached target of the node; cleared by setNode and checked against the node on each read.
   */
  private OrdTarget nodeTarget;
}
